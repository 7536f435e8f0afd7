/*
 * Gives screens two exits: finish closes only the calling activity, while finishAffinity also
 * closes the activities beneath it in the same task.
 */
package app.ads.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that carry ads and the ways out of the app.
 */
public class BaseActivity extends AppCompatActivity {

    // Back on the home screen when there is no trending-apps list: leaves the app.
    public void finishWithAds() {
        finish();
    }

    // The close button of the trending-apps exit screen: leaves the app, closing the home screen
    // below it too, whose back press would open the exit screen again.
    public void closeScreen() {
        finishAffinity();
    }
}
