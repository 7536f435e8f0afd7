/*
 * Shows the app's bundled privacy policy page in a WebView, with a back button. onCreateView
 * inflates the layout, finds the WebView and the back button, and wires the button to pop the
 * fragment back stack and unlock the main activity's drawer. It then calls configureWebView, which
 * styles the WebView and loads the HTML asset.
 */
package app.album.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class PrivacyPolicyFragment extends Fragment {


    /**
     * Assigned in onCreateView, and configureWebView reads it, so that method must run after the
     * assignment.
     */
    public WebView webView;
    public ImageView backButton;
    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }


    public final void configureWebView() {
        webView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setBuiltInZoomControls(false);

        WebSettings settings = webView.getSettings();
        // The default font size comes from the font_size integer resource, so it can differ by
        // resource qualifier such as screen size.
        int fontSize = getResources().getInteger(R.integer.font_size);
        settings.setDefaultFontSize(fontSize);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.loadUrl("file:///android_asset/privacyPolicy.html");

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_privacy, container, false);

        webView = rootView.findViewById(R.id.webView);

        backButton = rootView.findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                // Unlocking lets the drawer open again after leaving this screen.
                if (getActivity() instanceof MusicMainActivity){

                    ((MusicMainActivity)getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });
        // Runs only after webView has been found above; calling it earlier would dereference a
        // null field.
        this.configureWebView();

        return rootView;
    }




}
