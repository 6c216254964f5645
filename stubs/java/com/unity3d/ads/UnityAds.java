/*
 * Stand-in for Unity Ads 3, which no registry here serves; the ad service is not rebuilt. Only the
 * members that the project calls, under Unity Ads' names and signatures.
 */
package com.unity3d.ads;

import android.app.Activity;

/**
 * Once initialized every placement is ready; a show tells the listener that the ad started and
 * then finished COMPLETED. Before initialization nothing is ready and a show reports an error.
 */
public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static final String DEFAULT_PLACEMENT = "video";
    private static boolean sInitialized;
    private static IUnityAdsListener sListener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sInitialized = true;
        sListener = listener;
        listener.onUnityAdsReady(DEFAULT_PLACEMENT);
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean isReady() {
        return sInitialized;
    }

    public static boolean isReady(String placementId) {
        return sInitialized;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, String placementId) {
        if (sListener == null)
            return;
        if (!sInitialized) {
            sListener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
            return;
        }
        sListener.onUnityAdsStart(placementId);
        sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
