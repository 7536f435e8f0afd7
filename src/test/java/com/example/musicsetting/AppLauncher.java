/*
 * Runs the app's start sequence outside the test suite. main checks the music.folder property,
 * runs the nested Launch class through JUnitCore so that Robolectric sets up its sandbox, prints
 * any failures and exits with a status code. Launch prepares music, permissions and providers,
 * resolves the launcher activity, then loops: it builds each in-app activity from the intent that
 * started it, settles the looper, and taps the onboarding buttons when nothing new starts. When
 * neither step starts an activity, it prints the view tree of the last screen and of every dialog
 * still showing.
 */
package com.example.musicsetting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as its host does, under Robolectric, from a plain main(): gives it the device's
 * music (the media library stand-in over a folder of Genre/Artist/Album/Title.wav files, each file
 * playable by the MediaPlayer shadow), grants the runtime permissions PermissionActivity asks for,
 * creates the Application from the manifest, starts the manifest's providers, launches the
 * launcher activity and follows the activities the start chain opens, with the clock running,
 * tapping through the onboarding screens as a first-time user does.
 * It then prints the screen reached (the visible views with their texts) and exits.
 * Robolectric's sandbox is only set up by its JUnit runner, so main() drives that runner.
 *
 *   mvn -q test-compile exec:exec@run-app -Dmusic.folder=/path/to/music
 */
public class AppLauncher {

    public static void main(String[] args) {
        // The property defaults to empty, so a missing folder fails the check below.
        String folder = System.getProperty("music.folder", "");
        // Rejects an empty value, a value still in ${...} form, and any path that is not an
        // existing directory. Exit code 2 marks a usage error, apart from 1 for a failed run.
        if (folder.isEmpty() || folder.startsWith("${") || !new File(folder).isDirectory()) {
            System.err.println("usage: mvn -q test-compile exec:exec@run-app -Dmusic.folder=/path/to/music"
                    + " (a folder of Genre/Artist/Album/Title.wav files)");
            System.exit(2);
        }
        // JUnitCore honours Launch's @RunWith, which is what creates the Robolectric sandbox.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "AppLauncher: OK" : "AppLauncher: FAILED");
        // Robolectric's sandbox leaves a non-daemon "SDK 35 Main Thread" behind: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Not a test: the entry point Robolectric's runner needs. Nested, so surefire skips it. */
    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // System properties are shared across the JVM, so the folder checked in main is read
            // again inside the sandbox.
            File folder = new File(System.getProperty("music.folder"));
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName() + " package " + app.getPackageName());
            // Music is installed before any activity starts, so the first screens already see the
            // library.
            TestMusic.install(folder);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // the host starts the manifest's providers; Robolectric doesn't
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            // providers is null when the manifest declares none.
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    // Each provider class is loaded by its manifest name and created, so queries
                    // against its authority work once activities run.
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
                }
            }

            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // Resolves the activity carrying the MAIN action and LAUNCHER category within this
            // package; null means the manifest declares none.
            ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
            if (launcher == null) {
                throw new IllegalStateException("The manifest names no launcher activity");
            }
            intent.setClassName(app, launcher.activityInfo.name);
            ActivityController<? extends Activity> current = null;
            while (intent != null) {
                ComponentName component = intent.getComponent();
                // An explicit component is used as it is; an implicit intent is resolved through
                // the package manager.
                ResolveInfo target = component == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
                if (target != null) {
                    component = new ComponentName(target.activityInfo.packageName, target.activityInfo.name);
                }
                // An intent that resolves to nothing or to another package is only printed; the
                // current activity stays and the loop settles again.
                if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                    System.out.println("Leaves the app: " + intent);
                } else {
                    System.out.println("Activity: " + component.getClassName());
                    if (current != null) {
                        // The previous activity is paused and stopped, and destroyed only if it
                        // finished, so activities still on the back stack stay created.
                        current.pause().stop();
                        if (current.get().isFinishing()) {
                            current.destroy();
                        }
                    }
                    current = Robolectric.buildActivity(
                            Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
                }
                // If settling starts nothing, the onboarding taps are tried; the loop ends when
                // both return null.
                intent = settle(app);
                if (intent == null) {
                    intent = tapOnboarding(app, current.get());
                }
            }
            System.out.println("Screen: " + current.get().getClass().getName());
            dump(current.get().getWindow().getDecorView(), 0);
            // getShownDialogs also lists dialogs already dismissed, so only those still showing
            // are printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog:");
                    dump(dialog.getWindow().getDecorView(), 1);
                }
            }
        }

        /** The onboarding screens wait for the user's tap on "Start" and on the permission grant. */
        static Intent tapOnboarding(Application app, Activity activity) throws InterruptedException {
            // Button ids are looked up by name at run time, and only the first visible one is
            // tapped in each pass.
            for (String name : new String[] {"btnStartApp", "img_access_permission"}) {
                View button = activity.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
                if (button != null && button.isShown()) {
                    System.out.println("Taps: " + name);
                    button.performClick();
                    return settle(app);
                }
            }
            return null;
        }

        /** Runs the main looper, the clock going on for up to 10 s, until an activity is started (returned) or none is. */
        static Intent settle(Application app) throws InterruptedException {
            // Advances the looper clock in 100 steps of 100 ms, 10 s in all, and checks for a
            // started activity after each step.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
                // lets background work (loaders, query handlers) post back
                Thread.sleep(10);
            }
            return null;
        }

        /** Prints the visible views: class, id name, bounds and text. */
        static void dump(View v, int depth) {
            // A view that is not VISIBLE is skipped together with all its children.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getName());
            if (v.getId() != View.NO_ID) {
                try {
                    // Ids with no resource entry name, such as generated ones, fall back to hex.
                    sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Resources.NotFoundException e) {
                    sb.append(" id=0x").append(Integer.toHexString(v.getId()));
                }
            }
            // Left and top are relative to the parent view, followed by width x height.
            sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                    .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            }
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                // Children are printed one level deeper, in drawing order.
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
