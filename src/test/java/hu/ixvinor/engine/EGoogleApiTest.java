package hu.ixvinor.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import hu.ixvinor.Zaccaria.R;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Google sign-in and Play Games through GL2JNILib, with the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class EGoogleApiTest {
    private GL2JNIActivity activity;

    @Before
    public void launch() throws Exception {
        activity = AndroidHost.launch(new byte[] {1}).get();
    }

    private void signIn(int resultCode, String account) {
        // The login call starts the sign-in activity whose result answerSignIn then delivers,
        // idling the main looper after.
        GL2JNILib.GoogleAPITryToLogin();
        AndroidHost.answerSignIn(activity, resultCode, account);
    }

    /** Calls that wait for a task, as the engine's thread makes them. */
    private static <T> T onEngineThread(Callable<T> call) throws Exception {
        // A fresh single-thread executor runs the call, and get blocks until it finishes. A
        // failure inside surfaces as an ExecutionException and fails the case.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void signInMakesTheApiReadyWithTheNickname() {
        // 1000 is the readiness code before any sign-in is tried.
        assertEquals(1000, GL2JNILib.isGoogleAPIReady());
        GL2JNILib.GoogleAPITryToLogin();
        // The sign-in screen is started for a result with request code 9002.
        assertEquals(9002, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        AndroidHost.answerSignIn(activity, Activity.RESULT_OK, "ada@example.com");
        // After a successful answer the code is 1002.
        assertEquals(1002, GL2JNILib.isGoogleAPIReady());
        assertEquals("ada", GL2JNILib.getNickname());
    }

    @Test
    public void aSignInWithoutAnAccountOrCancelledFails() {
        // An OK result with no account name and a cancelled one both end at code 1001 with the
        // same error dialog.
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            signIn(resultCode, null);
            assertEquals(1001, GL2JNILib.isGoogleAPIReady());
            assertEquals(activity.getString(R.string.signin_other_error),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void theBoardsScreenShowsTheBestScore() {
        signIn(Activity.RESULT_OK, "lea@example.com");
        GL2JNILib.submitHighScore("board", 120);
        // A lower score after 120 does not replace it; the board screen gets 120 under the board's
        // name.
        GL2JNILib.submitHighScore("board", 80);
        GL2JNILib.openLeaderboards();
        AndroidHost.idle();
        assertEquals(120, shadowOf(activity).getNextStartedActivityForResult().intent.getLongExtra("board", 0));
    }

    @Test
    public void unlockedAchievementsAreKnownAndShown() throws Exception {
        signIn(Activity.RESULT_OK, "ach@example.com");
        GL2JNILib.unlockAchivement("first");
        // 1 for an unlocked achievement, 0 for one never unlocked.
        assertEquals(1, (int) onEngineThread(() -> GL2JNILib.isUnlockAchivement("first")));
        assertEquals(0, (int) onEngineThread(() -> GL2JNILib.isUnlockAchivement("second")));
        GL2JNILib.openAchievements();
        AndroidHost.idle();
        // The achievements screen lists only the unlocked ids.
        assertEquals("[first]", shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayListExtra("unlocked").toString());
    }

    @Test
    public void aSavedSnapshotLoadsBackOnlyAfterSignIn() throws Exception {
        // Without sign-in there is no snapshot, and null comes back.
        assertNull(GL2JNILib.loadSnapshot());
        signIn(Activity.RESULT_OK, "save@example.com");
        onEngineThread(() -> {
            GL2JNILib.saveSnapshot(new byte[] {1, 2, 3});
            return null;
        });
        // The bytes saved after sign-in load back unchanged.
        assertArrayEquals(new byte[] {1, 2, 3}, onEngineThread(GL2JNILib::loadSnapshot));
    }
}
