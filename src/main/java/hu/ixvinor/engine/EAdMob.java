package hu.ixvinor.engine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

class EAdMob implements IUnityAdsListener {
    private static String TAG = "EAdMob";
    private RelativeLayout mLayout = null;
    private boolean preBuffInterstitial;

    private String lastUnitID;
    private int lastOri;
    private int lastInterstitial;

    float smartBannerSize;

    EAdMob(RelativeLayout layout) {
        this.mLayout = layout;
        if (smartBannerSize < 0) {
            smartBannerSize = 90f;
        }
        smartBannerSize *= GL2JNIActivity.mActivity.getResources().getDisplayMetrics().density;

        lastUnitID = "";
        lastOri = 0;
        lastInterstitial = 0;
        UnityAds.initialize (GL2JNIActivity.mActivity, "YOUR_UNITY_GAME_ID", this);
        onConfigurationChanged();
    }


    private static int autoHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightInPixels = metrics.heightPixels;
        float Density = metrics.density;
        int heightDp = (int)(heightInPixels / Density);
        if (heightDp <= 400) {
            // 32dp height in portrait mode;
            return 32;
        } else if (heightDp > 720) {
            // 90dp height in landscape mode;
            return 90;
        } else {
            // 50dp height for everything else;
            return 50;
        }
    }


    public void trackingID(final String unitID) {

    }


    public void closeAD() {

    }

    public void showTopAD(final String unitID)  {

    }


    public int verticalSize() {
        // Here you have to modify this to the orientation of ad banner
        return (int)smartBannerSize;
    }


    public void showBottomAD(final String unitID)  {

    }


    public void hideAD()  {

    }


    public void loadingInterstitial(final String unitID) {
        if (lastInterstitial == 0) lastInterstitial = 1;
    }

    public void showInterstitial(final String unitID) {

    }

    public int showVideo() {
        if (UnityAds.isReady()) {
            closeAD();
            UnityAds.show(GL2JNIActivity.mActivity);
            return 1;
        }
        return 0;
    }

    public void onPause() {

    }

    public void onConfigurationChanged() {
        Log.d(TAG, "onConfigurationChanged()");

        int heightDp = autoHeight(GL2JNIActivity.mActivity);
        smartBannerSize = (float)heightDp;

        smartBannerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smartBannerSize, GL2JNIActivity.mActivity.getResources().getDisplayMetrics());
    }

    public void onResume() {
        UnityAds.setListener(this);
    }

    public void onUnityAdsReady(final String zoneId) {
    }

    public void onUnityAdsStart(final String zoneId) {
    }

    public void onUnityAdsFinish(final String zoneId, UnityAds.FinishState result) {

        if (result == UnityAds.FinishState.COMPLETED) {
            // Reward the user for watching the ad to completion
            GL2JNILib.broadmessage("VIDEO REWARD");
        }

        Log.d(TAG, "onHide()");
        if(lastUnitID != null) {
            if(lastOri == 0) {
                showTopAD(lastUnitID);
            } else {
                showBottomAD(lastUnitID);
            }
        }
    }

    public void onUnityAdsError(final UnityAds.UnityAdsError error, final String message) {
    }
}
