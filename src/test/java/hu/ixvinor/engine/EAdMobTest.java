package hu.ixvinor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The engine's ad calls, with the Unity Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EAdMobTest {
    private GL2JNIActivity activity;

    @Before
    public void launch() throws Exception {
        // A one-byte obb makes the expansion file exist, so the game starts instead of the
        // download screen.
        activity = AndroidHost.launch(new byte[] {1}).get();
        // Clearing here leaves engine() with only the lines that each case's own calls produce.
        ShadowLog.clear();
    }

    private TextView banner() {
        AndroidHost.idle();
        return AndroidHost.find(activity.findViewById(android.R.id.content), TextView.class);
    }

    /** The rule that places the one banner on the layout; its height is the engine's banner size. */
    private int edge() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        // Two children means the banner and one other view, so a second banner would fail here.
        assertEquals(2, ((ViewGroup) banner().getParent()).getChildCount());
        assertEquals(GL2JNILib.adVerticalSize(), params.height);
        // Gives whichever parent-aligned rule is set, checking top first, and -1 when neither is
        // set.
        return params.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0 ? RelativeLayout.ALIGN_PARENT_TOP
                : params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0 ? RelativeLayout.ALIGN_PARENT_BOTTOM : -1;
    }

    @Test
    public void aVideoRewardsThePlayerAndBringsTheBannerBackOnItsSide() {
        GL2JNILib.adShowBottomAD("banner");
        GL2JNILib.adVideoShow();
        assertTrue(AndroidHost.engine().contains("broadmessage VIDEO REWARD"));
        // The banner shown at the bottom before the video is back at the bottom afterwards.
        assertEquals(RelativeLayout.ALIGN_PARENT_BOTTOM, edge());
    }

    @Test
    public void bannersTakeTheirEdgeAndHiddenOnesStayAwayAfterAVideo() {
        GL2JNILib.adShowTopAD("banner");
        assertEquals(RelativeLayout.ALIGN_PARENT_TOP, edge());
        GL2JNILib.adShowBottomAD("banner");
        assertEquals(RelativeLayout.ALIGN_PARENT_BOTTOM, edge());
        GL2JNILib.adHideAD();
        // Hiding removes the banner from the layout rather than just making it invisible.
        assertNull(banner());
        GL2JNILib.adVideoShow();
        // A banner hidden before a video is not brought back by it.
        assertNull(banner());
    }

    @Test
    public void anInterstitialIsShown() {
        GL2JNILib.adShowInterstitial("interstitial");
        // An interstitial is expected to produce the same reward line as a video.
        assertTrue(AndroidHost.engine().contains("broadmessage VIDEO REWARD"));
    }

    @Test
    public void bannerHeightFollowsTheScreenHeight() {
        float density = activity.getResources().getDisplayMetrics().density;
        // Each pair is a screen height in dp and the banner height in dp expected at it. At h600dp
        // with density 2, the size is (int) (50 * 2) = 100 pixels.
        int[][] bands = {{380, 32}, {600, 50}, {800, 90}};
        for (int[] band : bands) {
            RuntimeEnvironment.setQualifiers("h" + band[0] + "dp");
            // The qualifier change reaches the engine only through onConfigurationChanged, so it
            // is called by hand.
            activity.onConfigurationChanged(activity.getResources().getConfiguration());
            assertEquals((int) (band[1] * density), GL2JNILib.adVerticalSize());
        }
    }
}
