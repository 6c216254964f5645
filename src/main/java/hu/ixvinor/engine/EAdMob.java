/*
 * Shows Unity Ads banners pinned to the top or bottom edge of a RelativeLayout, and full-screen
 * ads, with the banner height taken from the screen height. A banner request first removes any
 * current banner, records its unit id and edge, and adds the view once the banner listener reports
 * it loaded. Full-screen ads remove the banner before they show. When Unity Ads reports an ad
 * finished, a completed ad sends a reward message to the native side, and the last banner is
 * requested again unless hideAD cleared it. onConfigurationChanged recomputes the banner height
 * and is run once by the constructor.
 */
package hu.ixvinor.engine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

class EAdMob implements IUnityAdsListener {
    private static String TAG = "EAdMob";
    private RelativeLayout mLayout = null;
    private boolean preBuffInterstitial;

    /**
     * Unit id and edge (0 top, 1 bottom) of the last banner request, used by onUnityAdsFinish to
     * bring the banner back; a null id means no banner should return.
     */
    private String lastUnitID;
    private int lastOri;
    private int lastInterstitial;
    private View mBanner;

    /**
     * Banner height in pixels, read by verticalSize when a loaded banner is added.
     */
    float smartBannerSize;

    EAdMob(RelativeLayout layout) {
        this.mLayout = layout;
        // The field starts at 0, so this test fails and the product below stays 0;
        // onConfigurationChanged at the end of the constructor sets the real height.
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


    /**
     * Picks a banner height in dp from the screen height in dp. Example: 1920 px at density 3.0 is
     * 640 dp, between 400 and 720, so 50 dp; 800 px at density 2.0 is exactly 400 dp and gives 32.
     */
    private static int autoHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightInPixels = metrics.heightPixels;
        float density = metrics.density;
        int heightDp = (int)(heightInPixels / density);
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
        if (mBanner != null) {
            mLayout.removeView(mBanner);
            mBanner = null;
        }
        UnityBanners.destroy();
    }

    public void showTopAD(final String unitID)  {
        showBanner(unitID, 0);
    }

    // Loads a banner for unitID and puts it at the top (ori 0) or bottom (ori 1) edge of mLayout.
    private void showBanner(final String unitID, final int ori) {
        // Removing the old banner first keeps a single banner view in the layout.
        closeAD();
        lastUnitID = unitID;
        lastOri = ori;
        UnityBanners.setBannerListener(new IUnityBannerListener() {
            public void onUnityBannerLoaded(String placementId, View view) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, verticalSize());
                params.addRule(ori == 0 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                mBanner = view;
                mLayout.addView(view, params);
            }

            public void onUnityBannerUnloaded(String placementId) {
            }

            public void onUnityBannerShow(String placementId) {
            }

            public void onUnityBannerClick(String placementId) {
            }

            public void onUnityBannerHide(String placementId) {
            }

            public void onUnityBannerError(String message) {
                Log.d(TAG, "onUnityBannerError: " + message);
            }
        });
        UnityBanners.loadBanner(GL2JNIActivity.mActivity, unitID);
    }


    public int verticalSize() {
        // Here you have to modify this to the orientation of ad banner
        return (int)smartBannerSize;
    }


    public void showBottomAD(final String unitID)  {
        showBanner(unitID, 1);
    }


    public void hideAD()  {
        closeAD();
        // Clearing the id stops onUnityAdsFinish from bringing a banner back; closeAD alone keeps
        // lastUnitID, so a banner hidden for a full-screen ad returns.
        lastUnitID = null;
    }


    public void loadingInterstitial(final String unitID) {
        if (lastInterstitial == 0) lastInterstitial = 1;
    }

    public void showInterstitial(final String unitID) {
        // Nothing happens when the placement is not ready; the banner is closed only when the ad
        // is about to show.
        if (UnityAds.isReady(unitID)) {
            closeAD();
            UnityAds.show(GL2JNIActivity.mActivity, unitID);
        }
    }

    /**
     * Returns 1 when the default placement was shown and 0 when no ad was ready.
     */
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
        smartBannerSize = heightDp;

        // Converts dp to pixels with the display density, e.g. 50 dp at density 3.0 becomes 150
        // px.
        smartBannerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, smartBannerSize, GL2JNIActivity.mActivity.getResources().getDisplayMetrics());
    }

    public void onResume() {
        // Registers this object again as the Unity Ads listener so finish events keep reaching it
        // after the activity resumes.
        UnityAds.setListener(this);
    }

    public void onUnityAdsReady(final String zoneId) {
    }

    public void onUnityAdsStart(final String zoneId) {
    }

    public void onUnityAdsFinish(final String zoneId, UnityAds.FinishState result) {

        // Skipped or failed ads give no reward, but the banner is still restored below.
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
