/*
 * Stand-in for Unity Ads 3, which no registry here serves; the ad service is not rebuilt. Only the
 * members that the project calls, under Unity Ads' names and signatures.
 */
package com.unity3d.services.banners;

import android.view.View;

public interface IUnityBannerListener {
    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
