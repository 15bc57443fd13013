// Stand-in for the Audience Network SDK's interstitial: not the real ad service. Any placement
// loads, on the main looper; show() reports the ad displayed, its impression, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Set only by a test: the next load fails with this error code, and the field clears. */
    public static Integer nextLoadError;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface InterstitialLoadAdConfig {
    }

    public class InterstitialAdLoadConfigBuilder {
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig() { };
        }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(this, new AdError(error, "load failed for " + placementId));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialDismissed(this));
        return true;
    }
}
