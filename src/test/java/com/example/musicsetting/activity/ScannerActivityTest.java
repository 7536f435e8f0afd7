/*
 * Checks ScannerActivity against the TestMusic library: the counts shown on opening, a scan
 * started from internal storage, and the close once the scan is done. The whole scan finishes
 * within a single idle of the main looper.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.example.musicsetting.TestMusic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scanCountsTheLibraryAndStepsThroughItToTheEnd() throws Exception {
        TestMusic.install(TestMusic.writeLibrary(tmp.newFolder("music")));
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Four songs in three albums by two artists, counted as soon as the screen opens.
        assertEquals("Songs: 4", scanner.songsCountText.getText().toString());
        assertEquals("Albums: 3", scanner.albumsCountText.getText().toString());
        assertEquals("Artists: 2", scanner.artistsCountText.getText().toString());

        scanner.internalStorageLayout.performClick();
        assertEquals(View.VISIBLE, scanner.scanAnimationLayout.getVisibility());
        // Starting the scan hides the start image, and once the looper idles the done layout shows
        // the number of songs found.
        scanner.startScanImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, scanner.doneLayout.getVisibility());
        assertEquals(View.GONE, scanner.startScanImage.getVisibility());
        assertEquals("•    Get 4 Songs", scanner.getSongText.getText().toString());

        // The done image closes the screen.
        scanner.scanCompleteImage.performClick();
        assertTrue(scanner.isFinishing());
    }
}
