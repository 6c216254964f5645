/*
 * Stand-in for Unity Ads 3, which no registry here serves; the ad service is not rebuilt. Only the
 * members that the project calls, under Unity Ads' names and signatures.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A loaded banner is a plain view: a solid blue bar with the word "Ad". */
public final class UnityBanners {
    private static IUnityBannerListener sListener;
    private static String sLoadedPlacement;

    public static void setBannerListener(IUnityBannerListener listener) {
        sListener = listener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        if (placementId == null || placementId.isEmpty()) {
            if (sListener != null)
                sListener.onUnityBannerError("No placement to load a banner for");
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(21, 101, 192));
        sLoadedPlacement = placementId;
        if (sListener != null)
            sListener.onUnityBannerLoaded(placementId, banner);
    }

    public static void destroy() {
        if (sLoadedPlacement != null && sListener != null)
            sListener.onUnityBannerUnloaded(sLoadedPlacement);
        sLoadedPlacement = null;
    }
}
