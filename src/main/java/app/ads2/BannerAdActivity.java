package app.ads2;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the banner-ad base activity: no ad SDK is linked here, so no banner is ever
 * loaded and the ad area stays collapsed; subclasses still decide whether ads would be skipped.
 */
public class BannerAdActivity extends AppCompatActivity {

    /** Whether a banner may be shown at all; no ad network is available, so it stays off. */
    protected boolean adEnabled = false;

    /** True when the user should see no ads (for example a VIP); overridden by subclasses. */
    public boolean shouldSkipAd() {
        return !adEnabled;
    }
}
