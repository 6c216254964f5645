/*
 * Stand-in for Unity Ads 3, which no registry here serves; the ad service is not rebuilt. Only the
 * members that the project calls, under Unity Ads' names and signatures.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
