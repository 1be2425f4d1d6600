package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the ad SDK and its consent form, which can't be had here.
 * An ad is always available and finishes at once with its reward.
 */
public class AdManager {

    public final Consent consent;
    private final Runnable onReward;

    public AdManager(Activity activity, Runnable onReward) {
        this.consent = new Consent(activity);
        this.onReward = onReward;
    }

    public static boolean isAdEnabled(Context context) {
        return true;
    }

    public boolean isAdAvailable() {
        return true;
    }

    public void showAd() {
        onReward.run();
    }

    /** Stand-in for the consent form: shows the ad options as a plain dialog. */
    public static class Consent {
        private final Activity activity;

        Consent(Activity activity) {
            this.activity = activity;
        }

        public void showPrivacyOptions() {
            new AlertDialog.Builder(activity)
                    .setTitle("Ad Options")
                    .setMessage("This build shows no real ads and collects no data for them.")
                    .setNeutralButton("Ok", null)
                    .show();
        }
    }
}
