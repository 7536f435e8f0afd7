/*
 * Drives the app's ads, rating prompt and daily notifications from a shared config that
 * setAdConfig stores in a static field and that many methods read. Call counters and rotation
 * indexes in the my_pref_av preferences decide which call shows a fullscreen ad, a native ad or
 * the rate dialog, and which network type comes next from a comma-separated order. Before a screen
 * opens, an app open ad or an interstitial may be shown; the intent then starts an activity or
 * replaces a fragment. Notification hours become JSON slots that are reset once a day and checked
 * from a job and a repeating alarm.
 */
package app.ads.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ads.interstitial.InterstitialLoader;
import app.audio.player.ads.helper.nativeads.NativeAdLoader;
import app.audio.player.ads.helper.screen.ScreenAdLauncher;
import app.album.ui.AlbumsFragment;
import app.album.ui.ArtistFragment;
import app.album.ui.FavouriteFragment;
import app.album.ui.FolderFragment;
import app.album.ui.GenreFragment;
import app.album.ui.PlaylistMusicFragment;
import app.album.ui.QueueFragment;
import app.album.ui.RecentQueueFragment;
import app.album.ui.RingtoneSelectFragment;
import app.album.ui.SleepTimerFragment;
import app.album.ui.SongListFragment;
import app.album.ui.WidgetFragment;

import androidx.appcompat.app.AppCompatActivity;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.PermissionActivity;
import com.example.musicsetting.alladsmanage.manage.AppOpenManager;
import com.example.musicsetting.alladsmanage.notification.MyReceiver;
import com.example.musicsetting.alladsmanage.notification.NotificationService;
import com.example.musicsetting.alladsmanage.trandinapp.GetStartedActivity;
import com.example.musicsetting.fragment.SettingFragment;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsHelper {

    /**
     * Extra names put on the Intent that showAdThenLaunch and openFragmentOrActivity receive.
     * FRAGMENT_REPLACE chooses fragment replacement, the next three carry its tag, container id
     * and class name, and FINISH_SCREEN closes the caller after startActivity.
     */
    public static   String fragmentReplaceKey = "FRAGMENT_REPLACE";
    public static   String fragmentTagKey = "FRAGMENT_TAG";
    public static   String frameIdKey = "FRAME_ID";
    public static   String fragmentNameKey = "FRAGMENT_NAME";
    public static   String finishScreenKey = "FINISH_SCREEN";
    public static   String fromGiftKey = "FROM_GIFT";
    public static boolean unityShowWanted, intentOpened;
    /**
     * Held statically so cancelTimer can stop it from anywhere; it is set back to null once
     * cancelled.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Must be set through setAdConfig before the order, id and app open methods run, because they
     * read it without a null check.
     */
    public static AdsConfig adConfig;
    /**
     * Only one loading dialog is tracked: showLoadingDialog replaces it and dismissLoadingDialog
     * closes whichever is current.
     */
    public static Dialog loadingDialog;
    /**
     * Id under which scheduleNotificationJob registers the NotificationService job, and by which
     * isJobScheduled recognises it among pending jobs.
     */
    public static int jobId = 121;

    // The id strings may hold several ids separated by "@"; one of them is picked at random.
    public static String pickRandomGoogleFullscreenId(String ids, Activity activity) {
        // A null input, or one without "@" so that split yields one part, comes back unchanged.
        // "x@y@z" splits into three parts, and nextInt(3) picks index 0, 1 or 2.
        if (ids == null || ids.split("@").length <= 1) {
            return ids;
        }
        String[] parts = ids.split("@");
        return parts[new Random().nextInt(parts.length)];
    }

    
    /**
     * Same "@" rule as pickRandomGoogleFullscreenId; getGoogleNativeId passes it either the
     * bundled native id or the server id.
     */
    public static String pickRandomGoogleNativeId(String ids, Activity activity) {
        if (ids == null || ids.split("@").length <= 1) {
            return ids;
        }
        String[] parts = ids.split("@");
        return parts[new Random().nextInt(parts.length)];
    }

    /**
     * Same "@" rule for app open ids; showAppOpenAdOrFallback passes it either the bundled
     * resource or the server id from the config.
     */
    public static String pickRandomAppOpenId(String ids) {
        if (ids == null || ids.split("@").length <= 1) {
            return ids;
        }
        String[] parts = ids.split("@");
        return parts[new Random().nextInt(parts.length)];
    }

    
    /**
     * Returns the type at the index that getNextPreloadAdType last recorded, without advancing
     * anything, so the ad shown matches the one preloaded. For order "G,F,A", lowercased to
     * "g,f,a", a stored index of 1 gives "f", and an index of 3 or more falls back to "g". Entries
     * are not trimmed, so "g, f" yields " f".
     */
    public static String getShowPreLoadFullscreenAdType(Activity activity) {
        String[] types;
        String order = getAdConfig().getFullscreenOrder().toLowerCase();
        if (order != null && !order.equals("")
                && (types = order.split(",")) != null) {
            // A non-empty order made only of commas, such as ",,", splits into zero entries
            // because trailing empty strings are dropped, so empty text is returned.
            if (types.length <= 0) {
                return "";
            }
            int position = getPrefInt(activity, "Show_Pre_Load_FullscreenAdPosition", 0);
            if (position < types.length) {
                String adType = types[position];
                logDebug("OnlyAdsCallMethod", "getShowPreLoadFullscreenLoadAd Load: " + adType);
                return adType;
            }
            // An index past the end, for example one left over after the order got shorter, falls
            // back to the first type.
            String adType = types[0];
            logDebug("OnlyAdsCallMethod", "getShowPreLoadFullscreenLoadAd Load: " + adType);
            return adType;
        }
        return "";
    }


    // Looks up the value for a key in a comma-separated list of "key-value" entries.
    public static String getMappedValue(String key) {
        AdsConfig config = getAdConfig();
        String noValue = "";
        if (config == null) {
            return noValue;
        }

        if (config.getKeyValueList() != null) {
            // Example: for the list "a-1,b-2" and the key " b ", the result is "2". The key is
            // trimmed but entry keys are not, so an entry written as " b-2" after a comma and
            // space never matches.
            String[] entries = config.getKeyValueList().split(",");
            if (entries != null) {
                for (String entry : entries) {
                    // Entries whose trimmed length is 0 or 1 are skipped, since they cannot hold a
                    // key, a dash and a value.
                    if (entry != null && entry.trim().length() > 1) {
                        // Splitting on "-" keeps only the text between the first and second dash
                        // as the value, so "k-1-2" maps k to "1". When a key repeats, the first
                        // matching entry wins.
                        String[] parts = entry.split("-");
                        if (parts != null && parts.length > 1) {
                            String entryKey = parts[0];
                            String value = parts[1];
                            if (entryKey.equals(key.trim())) {
                                return value != null ? value : noValue;
                            }
                        }
                    }
                }
                return noValue;
            }
        }
        return noValue;
    }

    /**
     * Same lookup as getMappedValue, run over the extra key-value list instead.
     */
    public static String getExtraMappedValue(String key) {
        AdsConfig config = getAdConfig();
        String noValue = "";
        if (config == null) {
            return noValue;
        }

        if (config.getExtraKeyValueList() != null) {
            String[] entries = config.getExtraKeyValueList().split(",");
            if (entries != null) {
                for (String entry : entries) {
                    if (entry != null && entry.trim().length() > 1) {
                        String[] parts = entry.split("-");
                        if (parts != null && parts.length > 1) {
                            String entryKey = parts[0];
                            String value = parts[1];
                            if (entryKey.equals(key.trim())) {
                                return value != null ? value : noValue;
                            }
                        }
                    }
                }
                return noValue;
            }
        }
        return noValue;
    }

    public static int getCurrentHour24() {
        // Hour from 0 to 23 in the device's default time zone; checkNotificationSlotDue compares
        // it with slot bounds through isHourInRange.
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
        logDebug("AdsCallMethod", "getcurrentHour24Format: " + hour);
        return hour;
    }


    public static boolean isNetworkConnected(Activity activity) {
        // "connectivity" is the ConnectivityManager service name. With no active network the
        // result is offline, and a network that is still connecting already counts as online.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        return activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Clears the slots' done flags once per calendar day, keyed by the date text stored under
     * RESET_DATE.
     */
    public static void resetDailySlotsIfNewDay(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        // On first use the stored date is seeded with today, so no reset happens that day; the
        // first call on a later day triggers one.
        if (getPrefString(context, "RESET_DATE", "0").equals("0")) {
            String today = dateFormat.format(Calendar.getInstance().getTime());
            putPrefString(context, "RESET_DATE", today);
        }
        String resetDate = getPrefString(context, "RESET_DATE", "0");
        if (resetDate == null || resetDate.length() <= 0) {
            return;
        }

        // Dates compare as dd-MMM-yyyy text in the default locale. Any change of day, including a
        // clock set back, counts as a new day, and so does a locale change that alters the month
        // name.
        String today = dateFormat.format(Calendar.getInstance().getTime());
        if (today.equals(resetDate)) {
            logDebug("AdsCallMethod", "isRestAllSlot: false");
        } else {
            putPrefString(context, "RESET_DATE", today);
            logDebug("AdsCallMethod", "isRestAllSlot: true");
            resetAllNotificationSlots(context);
        }
    }

    
    // Cancels pending jobs with other ids until the notification job is found.
    public static boolean isJobScheduled(Context context) {
        boolean scheduled = false;
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Returns false when no job with jobId is pending. Only the jobs examined before the match
        // are cancelled; those after it are left alone because the loop stops.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                scheduled = true;
                break;
            } else {
                Log.e("OnlyAdsCallMethod", "Job_Service_Off: " + jobInfo.getId());
                jobScheduler.cancel(jobInfo.getId());
            }
        }
        return scheduled;
    }

    public static void initAppOpenManager() {
        new AppOpenManager(MainApplication.getInstance());
    }

    public static AdsConfig getAdConfig() {
        return adConfig;
    }

    
    public static void setAdConfig(AdsConfig config) {
        adConfig = config;
    }

    
    /**
     * Every call with a positive fullscreen priority advances the counter through
     * shouldShowFullscreenAd, and only the n-th call tries an ad; otherwise the intent opens at
     * once. With a missing or blank fullscreen order the target also opens directly. Screen ad
     * type "1" hands the intent to ScreenAdLauncher, and any other value hands it to
     * InterstitialLoader.
     */
    public static void showAdThenLaunch(Activity activity, Intent intent) {
        if (shouldShowFullscreenAd(activity)) {
            if (getAdConfig() == null || getAdConfig().getFullscreenOrder() == null || getAdConfig().getFullscreenOrder().trim().length() <= 0) {
                openFragmentOrActivity(activity, intent);
            } else if (getAdConfig().getScreenAdType().equals("1")) {
                ScreenAdLauncher.launch(activity, intent);
            } else {
                InterstitialLoader.loadInterstitial(activity, intent);
            }
        } else {
            openFragmentOrActivity(activity, intent);
        }
    }

    
    /**
     * Replaces a fragment inside the given activity or starts an activity, depending on the
     * FRAGMENT_REPLACE extra; a null intent does nothing.
     */
    public static void openFragmentOrActivity(final Context context, Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra(fragmentReplaceKey, false)) {
                String tag = intent.getStringExtra(fragmentTagKey);
                int frameId = intent.getIntExtra(frameIdKey, 0);
                Fragment fragment;
                // FRAGMENT_NAME must be present when FRAGMENT_REPLACE is true, because it is read
                // without a null check. matches treats the class name as a regular expression over
                // the whole string, so a dot also matches any other character in that position.
                // Unknown names fall back to SongListFragment.
                if (intent.getStringExtra(fragmentNameKey).matches(SongListFragment.class.getName())) {
                    fragment = new SongListFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(AlbumsFragment.class.getName())) {
                    fragment = new AlbumsFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(ArtistFragment.class.getName())) {
                    fragment = new ArtistFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(GenreFragment.class.getName())) {
                    fragment = new GenreFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(RecentQueueFragment.class.getName())) {
                    fragment = new RecentQueueFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(FavouriteFragment.class.getName())) {
                    fragment = new FavouriteFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(FolderFragment.class.getName())) {
                    fragment = new FolderFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(PlaylistMusicFragment.class.getName())) {
                    fragment = new PlaylistMusicFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(QueueFragment.class.getName())) {
                    fragment = new QueueFragment();
                } else if (intent.getStringExtra(fragmentNameKey).matches(RingtoneSelectFragment.class.getName())) {
                    fragment = RingtoneSelectFragment.newInstance();
                } else if (intent.getStringExtra(fragmentNameKey).matches(WidgetFragment.class.getName())) {
                    fragment = WidgetFragment.newInstance();
                } else if (intent.getStringExtra(fragmentNameKey).matches(SleepTimerFragment.class.getName())) {
                    fragment = SleepTimerFragment.newInstance();
                } else if (intent.getStringExtra(fragmentNameKey).matches(SettingFragment.class.getName())) {
                    fragment = SettingFragment.newInstance();
                } else {
                    fragment = new SongListFragment();
                }
                // The screen shown is the one MusicMainActivity.onBackPressed must step back in.
                com.example.musicsetting.activity.MusicMainActivity.currentFragment = fragment;
                // A context that is not an AppCompatActivity throws here; the exception is caught and logged,
                // and no navigation happens.
                try {
                    androidx.fragment.app.FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    // The four animations are enter, exit, pop-enter and pop-exit, so pressing
                    // back plays the last two.
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_out_up);
                    // The tag names both the back stack entry and the fragment, so the fragment
                    // can later be found or popped by it. frameId is 0 when the extra is missing.
                    transaction.addToBackStack(tag);
                    transaction.replace(frameId, fragment, tag);
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // With FINISH_SCREEN set, the caller closes after the start, which requires the
            // context to be an Activity for this cast.
            context.startActivity(intent);
            if (intent.getBooleanExtra(finishScreenKey, false)) {
                ((Activity) context).finish();
            }
        }
    }

    
    /**
     * A visible dialog is dismissed on the calling thread, then a new non-cancelable one is built
     * on the UI thread and stored in loadingDialog. Since back cannot close it, only
     * dismissLoadingDialog does.
     */
    public static void showLoadingDialog(final Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new Dialog(activity);
                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                loadingDialog.setContentView(R.layout.ad_dialog);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    /**
     * Shows nothing when the config or its trending apps list is missing or empty; otherwise one
     * app is drawn at random and shown when it is a JSON object.
     */
    public static void showCustomAdDialog(Activity activity) {
        if (getAdConfig() == null || getAdConfig().getTrendingApps() == null || getAdConfig().getTrendingApps().length() <= 0) {
            logDebug("OnlyAdsCallMethod", "showCustomAdDialog: No Any Trending_Apps.");
            return;
        }
        JSONObject app = pickRandomTrendingApp(getAdConfig().getTrendingApps());
        if (app != null) {
            showTrendingAppDialog(app, activity);
        }
    }

    /**
     * Returns null for a null or empty array, or when the drawn element is not a JSON object. With
     * three apps, nextInt(3) yields index 0, 1 or 2; the guard keeps the bound at least 1.
     */
    public static JSONObject pickRandomTrendingApp(JSONArray apps) {
        if (apps == null || apps.length() <= 0) {
            return null;
        }
        int count = 1;
        if (apps.length() > 1) {
            count = apps.length();
        }
        return apps.optJSONObject(new Random().nextInt(count));
    }

    /**
     * Start screen type "1" opens GetStartedActivity and any other value opens PermissionActivity.
     * With app open enabled as 1 the ad is tried first with the configured id; otherwise the
     * screen starts at once and the caller finishes. Without a config nothing happens.
     */
    public static void openStartScreen(Activity activity) {
        if (getAdConfig() != null) {
            if (getAdConfig().getStartScreenType().equals("1")) {
                Intent intent = new Intent(activity, GetStartedActivity.class);
                if (getAdConfig().getAppOpenEnabled() == 1) {
                    showAppOpenAdThenLaunch(activity, intent, getAdConfig().getAppOpenId());
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Intent intent = new Intent(activity, PermissionActivity.class);
                if (getAdConfig().getAppOpenEnabled() == 1) {
                    showAppOpenAdThenLaunch(activity, intent, getAdConfig().getAppOpenId());
                } else {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    // Keeps every second character of the given text and Base64-decodes the result.
    public static void storeBaseUrl(Context context, String text) {
        if (text != null && text.length() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                if (i % 2 != 0) {
                    sb.append(text.charAt(i));
                }
            }
            // The decoded bytes are read as UTF-8 and saved under BASE_URL, which
            // showTrendingAppDialog puts in front of image names.
            if (sb.toString() != null && sb.toString().length() > 0) {
                byte[] decoded = Base64.decode(sb.toString(), Base64.DEFAULT);
                String baseUrl = "";
                try {
                    baseUrl = new String(decoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                putPrefString(context, "BASE_URL", baseUrl);
            }
        }
    }

    /**
     * Builds a full-width, non-cancelable promotion dialog from one trending-app object. Tapping
     * the main view dismisses it and opens the Play Store page for app_id.
     */
    public static void showTrendingAppDialog(final JSONObject app, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView logo = dialog.findViewById(R.id.imgLogo);
        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView description = dialog.findViewById(R.id.txtDescription);
        TextView noThanksButton = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainView = dialog.findViewById(R.id.mainView);
        String imageUrl = "";
        // The image is app_icon when set, else ads_image, each placed after BASE_URL and the
        // half_url string; with neither, the empty URL is handed to Glide.
        if (app == null || app.optString("app_icon") == null || app.optString("app_icon").equals(imageUrl)) {
            if (app != null && app.optString("ads_image") != null && !app.optString("ads_image").equals(imageUrl)) {
                imageUrl = getPrefString(activity, "BASE_URL", imageUrl) + activity.getResources().getString(R.string.half_url) + app.optString("ads_image");
            }
        } else {
            imageUrl = getPrefString(activity, "BASE_URL", imageUrl) + activity.getResources().getString(R.string.half_url) + app.optString("app_icon");
        }
        com.bumptech.glide.Glide.with(activity).load(imageUrl).into(logo);
        title.setText(app.optString("app_name"));
        description.setText(app.optString("app_description"));
        // When is_redirect is "1" the No thanks button is hidden, and because the dialog cannot be
        // cancelled, tapping the main view is then the only way to close it.
        if (app.optString("is_redirect").equals("1")) {
            noThanksButton.setVisibility(View.GONE);
        } else {
            noThanksButton.setVisibility(View.VISIBLE);
        }
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openPlayStoreListing(activity, app.optString("app_id"));
            }
        });
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers the Play Store page of this package. With forceUpdate equal to 1 there is no Cancel
     * button and the dialog is not cancelable, so Update App is the only choice. Otherwise Cancel
     * dismisses the dialog and resumes startup through openStartScreen.
     */
    public static void showUpdateDialog(final Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle("Update App");
        builder.setMessage("A new version of " + activity.getResources().getString(R.string.app_name) + " is available. Please update to latest version");
        builder.setCancelable(false);
        builder.setPositiveButton("Update App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                openPlayStoreListing(activity, activity.getPackageName());
            }
        });
        if (getAdConfig() == null || getAdConfig().getForceUpdate() != 1) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    openStartScreen(activity);
                }
            });
        }
        builder.create().show();
    }

    /**
     * Opens the https details page for the package and restricts the intent to the Play Store app
     * package.
     */
    public static void openPlayStoreListing(Activity activity, String packageName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        intent.setPackage("com.android.vending");
        activity.startActivity(intent);
    }

    /**
     * Writes the message at error level under the given tag only when debugMode is "1". Otherwise
     * the message is dropped and a fixed line is written under OnlyAdsCallMethod.
     */
    public static void logDebug(String tag, String message) {
        if (getAdConfig() == null || getAdConfig().getDebugMode() == null || !getAdConfig().getDebugMode().equals("1")) {
            Log.e("OnlyAdsCallMethod", "showToast Hidden");
        } else {
            Log.e(tag, message);
        }
    }

    
    /**
     * Loads a portrait app open ad with a fresh request. AppOpenLoadCallback shows it once loaded,
     * and the intent opens after the ad is dismissed or fails to show. A null or blank id skips
     * loading and goes straight to the fallback.
     */
    public static void showAppOpenAdThenLaunch(final Activity activity, final Intent intent, String adId) {
        if (adId == null || adId.trim().length() <= 0) {
            showAppOpenAdOrFallback(activity, intent, adId);
            return;
        }
        logDebug("OnlyAdsCallMethod", "AppOpenAd: 3409");


        com.google.android.gms.ads.appopen.AppOpenAd.load(activity, adId, new com.google.android.gms.ads.AdRequest.Builder().build(),
                com.google.android.gms.ads.appopen.AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenLoadCallback(activity, intent, adId));
    }

    
    // After a first failure the app open ad is retried once with the configured second network.
    public static void showAppOpenAdOrFallback(final Activity activity, final Intent intent, String adId) {
        // Reads adConfig directly, so the config must be set; once this reports true, the intent
        // opens after the usual delay with no further attempt.
        if (adConfig.isAppOpenFailedTwice()) {
            showToast(activity, "Two time fail");
            logDebug("OnlyAdsCallMethod", "AppOpenAd: Two time fail");
            startActivityDelayed(activity, intent);
            return;
        }
        // The loading flag stays true while a second load is in flight and is cleared here only
        // when the attempts are given up.
        adConfig.setAppOpenLoading(true);
        // A retried load that fails comes back here through AppOpenLoadCallback.onAdFailedToLoad.
        // Attempts therefore end only on a successful load, once isAppOpenFailedTwice reports
        // true, or when the second network matches neither AdNetwork.g's nor AdNetwork.gs's name.
        if (getAdConfig() != null && getAdConfig().getSecondLoadNetwork().trim().length() > 0 && getAdConfig().getSecondLoadNetwork().equals(AdNetwork.g.name())) {
            logDebug("OnlyAdsCallMethod", "AppOpenAd: second time load: 3412");
            // A match on AdNetwork.g's name retries with an id drawn from the bundled app open
            // resource.
            showAppOpenAdThenLaunch(activity, intent, pickRandomAppOpenId(activity.getResources().getString(R.string.admob_app_open_id)));
            return;
        } else if (getAdConfig() != null && getAdConfig().getSecondLoadNetwork().trim().length() > 0 && getAdConfig().getSecondLoadNetwork().equals(AdNetwork.gs.name())) {
            logDebug("OnlyAdsCallMethod", "AppOpenAd: second time load: 3413");
            // A match on AdNetwork.gs's name retries with an id drawn from the server id in the
            // config.
            showAppOpenAdThenLaunch(activity, intent, pickRandomAppOpenId(adConfig.getAppOpenServerId()));
            return;
        } else {
            // No usable second network: launch without an ad, and nothing is loading any more.
            adConfig.setAppOpenLoading(false);
            startActivityDelayed(activity, intent);
        }
    }

    
    /**
     * Waits 500 ms on the main thread, then starts the intent and finishes the activity. The
     * posted runnable keeps the activity referenced until it runs.
     */
    public static void startActivityDelayed(final Activity activity, final Intent intent) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
                activity.finish();
            }
        }, 500);
    }

    /**
     * Toasts only when debugMode is "1"; otherwise only a fixed log line is written.
     */
    public static void showToast(Context context, String message) {
        if (getAdConfig() == null || getAdConfig().getDebugMode() == null || !getAdConfig().getDebugMode().equals("1")) {
            Log.e("OnlyAdsCallMethod", "showToast Hidden");
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the integer versionCode of this package, or 2 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 2;
        }
    }

    /**
     * Reads Settings.Secure ANDROID_ID; a null result becomes the fixed text "Device Issue".
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (androidId != null) {
            return androidId;
        }
        return "Device Issue";
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static void putPrefInt(Context context, String key, int value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is not
        // checked. The same holds for putPrefString.
        getPrefEditor(context).putInt(key, value).commit();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        getPrefEditor(context).putString(key, value).commit();
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        // The pending count is kept in the separate "counters" file.
        return context.getSharedPreferences("my_pref_av", Context.MODE_PRIVATE);
    }

    /**
     * Advances the native counter through shouldShowNativeAd and hands the container to
     * NativeAdLoader only on the n-th call; small is passed through unchanged.
     */
    public static void showNativeSequenceAd(Activity activity, LinearLayout container, boolean small) {
        if (shouldShowNativeAd(activity)) {
            Log.e("vv", "showNativeSequnceAd: Load");
            NativeAdLoader.loadNativeSequence(activity, container, small);
        }
    }

    /**
     * Round-robin over the lowercased fullscreen order, with the next index kept under
     * FullscreenAdPosition. For "g,f": a stored 0 returns "g" and stores 1, 1 returns "f" and
     * stores 2, and 2 is past the end, so "g" is returned and 1 stored. An empty order returns
     * empty text and leaves the index alone.
     */
    public static String getNextFullscreenAdType(Context context) {
        String[] types;
        String order = getAdConfig().getFullscreenOrder().toLowerCase();
        if (order != null && !order.equals("") && (types = order.split(",")) != null && types.length > 0) {
            int position = getPrefInt(context, "FullscreenAdPosition", 0);
            if (position < types.length) {
                String adType = types[position];
                logDebug("OnlyAdsCallMethod", "getNextFullscreenLoadAd Load: " + adType);
                putPrefInt(context, "FullscreenAdPosition", position + 1);
                return adType;
            }
            String adType = types[0];
            putPrefInt(context, "FullscreenAdPosition", 1);
            logDebug("OnlyAdsCallMethod", "getNextFullscreenLoadAd Load: " + adType);
            return adType;
        }
        return "";
    }


    /**
     * Works like getNextFullscreenAdType on its own index, but also records the index it returns
     * under Show_Pre_Load_FullscreenAdPosition for getShowPreLoadFullscreenAdType. For "g,f" with
     * 1 stored: "f" is returned, 1 is recorded for showing and 2 is stored; the next call wraps to
     * "g", recording 0 and storing 1.
     */
    public static String getNextPreloadAdType(Activity activity) {
        String[] types;
        String order = getAdConfig().getFullscreenOrder().toLowerCase();
        if (order != null && !order.equals("") && (types = order.split(",")) != null && types.length > 0) {
            int position = getPrefInt(activity, "Pre_Load_FullscreenAdPosition", 0);
            if (position < types.length) {
                String adType = types[position];
                logDebug("OnlyAdsCallMethod", "getNextPreLoadFullscreenLoadAd Load: " + adType);
                putPrefInt(activity, "Show_Pre_Load_FullscreenAdPosition", position);
                putPrefInt(activity, "Pre_Load_FullscreenAdPosition", position + 1);
                return adType;
            }
            String adType = types[0];
            putPrefInt(activity, "Show_Pre_Load_FullscreenAdPosition", 0);
            putPrefInt(activity, "Pre_Load_FullscreenAdPosition", 1);
            logDebug("OnlyAdsCallMethod", "getNextPreLoadFullscreenLoadAd Load: " + adType);
            return adType;
        }
        return "";
    }


    /**
     * Same round-robin over the lowercased native order, kept under NativeAdPosition; after the
     * last type it wraps to the first and stores 1.
     */
    public static String getNextNativeAdType(Activity activity) {
        String[] types;
        String order = getAdConfig().getNativeOrder().toLowerCase();
        if (order != null && !order.equals("") && (types = order.split(",")) != null && types.length > 0) {
            int position = getPrefInt(activity, "NativeAdPosition", 0);
            if (position < types.length) {
                String adType = types[position];
                logDebug("OnlyAdsCallMethod", "getNextNativeAd Load: " + adType);
                putPrefInt(activity, "NativeAdPosition", position + 1);
                return adType;
            }
            String adType = types[0];
            putPrefInt(activity, "NativeAdPosition", 1);
            logDebug("OnlyAdsCallMethod", "getNextNativeAd Load: " + adType);
            return adType;
        }
        return "";
    }


    // Counts calls and returns true on every n-th one, n being the configured priority.
    public static boolean shouldShowFullscreenAd(final Activity activity) {
        // A missing config or a priority of 0 or less never shows an ad and leaves the stored
        // count untouched.
        if (getAdConfig() != null && getAdConfig().getFullscreenPriority() > 0) {
            // Example with priority 3: a stored 0 becomes 1 and returns false, 1 becomes 2 and
            // returns false, and 2 becomes 3, which matches, so the count resets to 0 and true is
            // returned.
            int count = getPrefInt(activity, "FullscreenAdPriority", 0) + 1;
            logDebug("OnlyAdsCallMethod", "getRandomNumber: " + count);
            if (count == getAdConfig().getFullscreenPriority()) {
                putPrefInt(activity, "FullscreenAdPriority", 0);
                return true;
            }
            // A stored count above the priority, say 5 after the priority dropped to 3, becomes 6
            // and resets to 0 instead of never matching again.
            putPrefInt(activity, "FullscreenAdPriority", count > getAdConfig().getFullscreenPriority() ? 0 : count);
        }
        return false;
    }

    
    /**
     * Same n-th-call counter as shouldShowFullscreenAd, kept under NativeAdPriority and compared
     * with the native priority.
     */
    public static boolean shouldShowNativeAd(final Activity activity) {
        if (getAdConfig() != null && getAdConfig().getNativePriority() > 0) {
            int count = getPrefInt(activity, "NativeAdPriority", 0) + 1;
            logDebug("OnlyAdsCallMethod", "getNativePriority: " + count);
            if (count == getAdConfig().getNativePriority()) {
                putPrefInt(activity, "NativeAdPriority", 0);
                return true;
            }
            putPrefInt(activity, "NativeAdPriority", count > getAdConfig().getNativePriority() ? 0 : count);
        }
        return false;
    }

    
    public static void showRateDialogIfDue(Activity activity) {
        if (getAdConfig() == null || getAdConfig().getRateAlertCount() <= 0) {
            logDebug("OnlyAdsCallMethod", "showRateDialog: Show_rate not Match");
        } else if (shouldShowRateAlert(activity) && getPrefInt(activity, "RATE_APP", 0) == 0) {
            showRateDialog(activity);
        } else {
            logDebug("OnlyAdsCallMethod", "showRateDialog: One Time Rate Done");
        }
    }

    /**
     * Rate us sets RATE_APP to 1 for good and opens the store page. The close icon only dismisses,
     * so the dialog can return on a later cycle.
     */
    public static void showRateDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView closeButton = dialog.findViewById(R.id.iv_close);
        dialog.findViewById(R.id.tv_rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putPrefInt(activity, "RATE_APP", 1);
                openPlayStoreListing(activity, activity.getPackageName());
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Counter under RateAlertPosition with the same n-th-call rule as shouldShowFullscreenAd,
     * using the rate alert count as n.
     */
    public static boolean shouldShowRateAlert(final Activity activity) {
        if (getAdConfig() != null && getAdConfig().getRateAlertCount() > 0) {
            int count = getPrefInt(activity, "RateAlertPosition", 0) + 1;
            logDebug("OnlyAdsCallMethod", "showPriorityBaseRateDialog: getShow_rate " + getAdConfig().getRateAlertCount() + " ->> " + count + "  RATE CLICK " + getPrefInt(activity, "RATE_APP", 0));
            if (count == getAdConfig().getRateAlertCount()) {
                putPrefInt(activity, "RateAlertPosition", 0);
                return true;
            }
            putPrefInt(activity, "RateAlertPosition", count > getAdConfig().getRateAlertCount() ? 0 : count);
        }
        return false;
    }

    /**
     * Sets a repeating wake-up alarm to MyReceiver, first due at 6:30 today in local time with the
     * current seconds kept, then every 36,000,000 ms, which is 10 hours. If that time has already
     * passed, AlarmManager fires right away. Request code 0 with the same intent replaces an
     * earlier alarm.
     */
    public static void scheduleRepeatingAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class), 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 30);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 36000000, pendingIntent);
    }

    /**
     * When isJobScheduled finds the job, this returns early and the alarm is not set again.
     * Otherwise the job runs about 5 s later, because minimum latency and deadline are both 5000
     * ms, and then the alarm is set.
     */
    public static void scheduleNotificationJob(Context context) {
        if (isJobScheduled(context)) {
            logDebug("AdsCallMethod", "JobService already running: ");
            return;
        }
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, NotificationService.class));
        builder.setMinimumLatency(5000);
        builder.setOverrideDeadline(5000);
        jobScheduler.schedule(builder.build());
        scheduleRepeatingAlarm(context);
    }

    /**
     * Clears noti_done on every stored slot so each can fire again. An empty list writes nothing
     * back, and stored text that is not a JSON array is left unchanged.
     */
    public static void resetAllNotificationSlots(Context context) {
        try {
            JSONArray slots = new JSONArray(getPrefString(context, "TIME_SLOT", "[]"));
            if (slots.length() > 0) {
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject slot = slots.optJSONObject(i);
                    slot.put("noti_done", false);
                    slots.put(i, slot);
                    logDebug("AdsCallMethod", "resetAllNotificationSlot: " + i + "   " + slot.optBoolean("noti_done"));
                }
                putPrefString(context, "TIME_SLOT", slots.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
    // Builds slots from the "|"-separated hours; each slot runs to the next hour, the last wraps to the first.
    public static void storeNotificationSlots(Context context) {
        try {
            String notiTime = getPrefString(context, "NOTI_TIME", "");
            // Example: NOTI_TIME "8|14|20" gives the slots 8-14, 14-20 and 20-8, the last running
            // past midnight.
            if (notiTime.split("\\|").length > 0) {
                String[] hours = notiTime.split("\\|");
                JSONArray slots = new JSONArray(getPrefString(context, "TIME_SLOT", "[]"));
                for (int i = 0; i < hours.length; i++) {
                    if (i + 1 < hours.length) {
                        float fromHour = Float.parseFloat(hours[i]);
                        float toHour = Float.parseFloat(hours[i + 1]);
                        // An existing slot at the same index keeps its done flag and only gets new
                        // bounds, while slots beyond the new count stay as they were.
                        JSONObject slot = slots.optJSONObject(i);
                        if (slot != null) {
                            slot.put("fromhour", fromHour);
                            slot.put("tohour", toHour);
                            // optString stores the flag as text, "true" or "false", which
                            // optBoolean in checkNotificationSlotDue still reads as a boolean.
                            slot.put("noti_done", slot.optString("noti_done"));
                            slots.put(i, slot);
                        } else {
                            JSONObject newSlot = new JSONObject();
                            newSlot.put("fromhour", fromHour);
                            newSlot.put("tohour", toHour);
                            newSlot.put("noti_done", false);
                            slots.put(i, newSlot);
                        }
                    } else {
                        float fromHour = Float.parseFloat(hours[i]);
                        float toHour = Float.parseFloat(hours[0]);
                        JSONObject slot = slots.optJSONObject(i);
                        if (slot != null) {
                            slot.put("fromhour", fromHour);
                            slot.put("tohour", toHour);
                            slot.put("noti_done", slot.optString("noti_done"));
                            slots.put(i, slot);
                        } else {
                            JSONObject newSlot = new JSONObject();
                            newSlot.put("fromhour", fromHour);
                            newSlot.put("tohour", toHour);
                            newSlot.put("noti_done", false);
                            slots.put(i, newSlot);
                        }
                    }
                }
                putPrefString(context, "TIME_SLOT", slots.toString());
                logDebug("AdsCallMethod", "showNotificationSlotFound: ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks and reports the first slot that holds the current hour and is not yet done, saving the
     * list and stopping the search; with the screen off, pendingCount in counters also grows by
     * one. Bounds are inclusive, so at hour 14 slot 8-14 is met before 14-20. A slot already done
     * still reports due while the screen is on and pendingCount is above 0, and the loop goes on
     * to later slots.
     */
    public static boolean checkNotificationSlotDue(Context context) {
        boolean due = false;
        try {
            int currentHour24 = getCurrentHour24();
            JSONArray slots = new JSONArray(getPrefString(context, "TIME_SLOT", "[]"));
            for (int i = 0; i < slots.length(); i++) {
                JSONObject slot = slots.optJSONObject(i);
                if (isHourInRange(currentHour24, (float) slot.optDouble("fromhour"), (float) slot.optDouble("tohour"))) {
                    // isScreenOn tells whether the device is interactive; it decides whether the
                    // notification counts as pending.
                    boolean isScreenOn = ((PowerManager) context.getSystemService("power")).isScreenOn();
                    if (!slot.optBoolean("noti_done")) {
                        int pendingCount = getPendingCount(context);
                        if (!isScreenOn) {
                            pendingCount++;
                            savePendingCount(context, pendingCount);
                            logDebug("AdsCallMethod", "add pendingCount: " + pendingCount);
                        }
                        slot.put("noti_done", true);
                        slots.put(i, slot);
                        putPrefString(context, "TIME_SLOT", slots.toString());
                        due = true;
                        break;
                    }
                    if (isScreenOn && getPendingCount(context) > 0) {
                        due = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new androidx.browser.customtabs.CustomTabsIntent.Builder().setShowTitle(false);
        return due;
    }

    /**
     * Both ends are inclusive: for 8-14, hours 8 and 14 match; for 20-8, hours 22 and 8 match but
     * hour 9 does not.
     */
    public static boolean isHourInRange(int hour, float fromHour, float toHour) {
        // A slot whose end is below its start wraps past midnight, e.g. 20-8.
        return fromHour <= toHour ? hour >= fromHour && hour <= toHour : hour >= fromHour || hour <= toHour;
    }

    
    /**
     * Picks one of the "|"-separated texts in NOTI_TEXT. An empty stored text splits into one
     * empty entry, which is returned; the default title is used only when the text holds nothing
     * but separators, since split then gives no entries.
     */
    public static String getRandomNotificationText(Context context) {
        String[] texts = getPrefString(context, "NOTI_TEXT", "").split("\\|");
        if (texts.length > 0) {
            return texts[new Random().nextInt(texts.length)];
        }
        return context.getResources().getString(R.string.notification_default_title);
    }

    /**
     * checkNotificationSlotDue raises this count when a slot fires with the screen off, and a
     * positive value keeps later checks due while the screen is on.
     */
    public static void savePendingCount(Context context, int count) {
        context.getSharedPreferences("counters", Context.MODE_PRIVATE).edit().putInt("pendingCount", count).commit();
    }

    public static int getPendingCount(Context context) {
        return context.getSharedPreferences("counters", Context.MODE_PRIVATE).getInt("pendingCount", 0);
    }

    /**
     * The field is set to null after cancelling, so a second call does nothing.
     */
    public static void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    
    /**
     * The field stays set after dismissing; the next showLoadingDialog replaces it.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A type equal to AdNetwork.as's name selects the server id from the config; AdNetwork.a's
     * name and any other type select the bundled interstitial resource. The context must be an
     * Activity because of the cast.
     */
    public static String getApplovinFullscreenId(Context context, String adType) {
        if (adType.equals(AdNetwork.a.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:ApplovinFullscreen Local ID");
            return pickRandomApplovinId(context.getResources().getString(R.string.applovin_interstitial_id), (Activity) context);
        } else if (adType.equals(AdNetwork.as.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:ApplovinFullscreen Server ID");
            return pickRandomApplovinId(adConfig.getApplovinServerId(), (Activity) context);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:ApplovinFullscreen Local ID");
            return pickRandomApplovinId(context.getResources().getString(R.string.applovin_interstitial_id), (Activity) context);
        }
    }

    /**
     * Same choice with AdNetwork.fs's name for the config's server id and AdNetwork.f's name or
     * any other type for the bundled facebook_interstitial_id; the context must be an Activity.
     */
    public static String getFacebookFullscreenId(Context context, String adType) {
        if (adType.equals(AdNetwork.f.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookFullscreen Local ID");
            return pickRandomFacebookId(context.getResources().getString(R.string.facebook_interstitial_id), (Activity) context);
        } else if (adType.equals(AdNetwork.fs.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookFullscreen Server ID");
            return pickRandomFacebookId(adConfig.getFacebookServerId(), (Activity) context);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookFullscreen Local ID");
            return pickRandomFacebookId(context.getResources().getString(R.string.facebook_interstitial_id), (Activity) context);
        }
    }

    /**
     * Same choice with AdNetwork.gs's name for the config's server id and AdNetwork.g's name or
     * any other type for the bundled admob_interstitial_id; the context must be an Activity.
     */
    public static String getGoogleFullscreenId(Context context, String adType) {
        if (adType.equals(AdNetwork.g.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:GoogleFullscreen Local ID");
            return pickRandomGoogleFullscreenId(context.getResources().getString(R.string.admob_interstitial_id), (Activity) context);
        } else if (adType.equals(AdNetwork.gs.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:GoogleFullscreen Server ID");
            return pickRandomGoogleFullscreenId(adConfig.getGoogleServerId(), (Activity) context);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:GoogleFullscreen Local ID");
            return pickRandomGoogleFullscreenId(context.getResources().getString(R.string.admob_interstitial_id), (Activity) context);
        }
    }

    /**
     * AdNetwork.fs's name selects the config's native server id; AdNetwork.f's name and any other
     * type select the bundled facebook_native_id.
     */
    public static String getFacebookNativeId(Activity activity, String adType) {
        if (adType.equals(AdNetwork.f.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Local ID");
            return pickRandomFacebookNativeId(activity.getResources().getString(R.string.facebook_native_id), activity);
        } else if (adType.equals(AdNetwork.fs.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Server ID");
            return pickRandomFacebookNativeId(adConfig.getFacebookNativeServerId(), activity);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:FacebookNative Local ID");
            return pickRandomFacebookNativeId(activity.getResources().getString(R.string.facebook_native_id), activity);
        }
    }

    /**
     * AdNetwork.gs's name selects the config's native server id; AdNetwork.g's name and any other
     * type select the bundled admob_native_id.
     */
    public static String getGoogleNativeId(Activity activity, String adType) {
        if (adType.equals(AdNetwork.g.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:GoogleNative Local ID");
            return pickRandomGoogleNativeId(activity.getResources().getString(R.string.admob_native_id), activity);
        } else if (adType.equals(AdNetwork.gs.name())) {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:GoogleNative Server ID");
            return pickRandomGoogleNativeId(adConfig.getGoogleNativeServerId(), activity);
        } else {
            logDebug("OnlyAdsCallMethod", "Ad ID Type:GoogleNative Local ID");
            return pickRandomGoogleNativeId(activity.getResources().getString(R.string.admob_native_id), activity);
        }
    }

    /**
     * Same "@" rule as pickRandomGoogleFullscreenId; a null or single id comes back unchanged.
     */
    public static String pickRandomApplovinId(String ids, Activity activity) {
        if (ids == null || ids.split("@").length <= 1) {
            return ids;
        }
        String[] parts = ids.split("@");
        return parts[new Random().nextInt(parts.length)];
    }

    /**
     * Same "@" rule, applied to the interstitial ids chosen in getFacebookFullscreenId.
     */
    public static String pickRandomFacebookId(String ids, Activity activity) {
        if (ids == null || ids.split("@").length <= 1) {
            return ids;
        }
        String[] parts = ids.split("@");
        return parts[new Random().nextInt(parts.length)];
    }


    /**
     * Same "@" rule, applied to the native ids chosen in getFacebookNativeId.
     */
    public static String pickRandomFacebookNativeId(String ids, Activity activity) {
        if (ids == null || ids.split("@").length <= 1) {
            return ids;
        }
        String[] parts = ids.split("@");
        return parts[new Random().nextInt(parts.length)];
    }
}
