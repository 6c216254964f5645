/*
 * Checks the dialogs that GL2JNILib and EMessage open, and the device calls. Dialogs are posted to
 * the main looper, so shown() idles it before reading Robolectric's latest alert dialog. Answers
 * meant for the engine are read back as log lines through AndroidHost.engine.
 */
package hu.ixvinor.engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The dialogs the engine opens, and its device calls. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNILibTest {
    private GL2JNIActivity activity;

    @Before
    public void launch() throws Exception {
        activity = AndroidHost.launch(new byte[] {1}).get();
        ShadowLog.clear();
    }

    /**
     * Runs the posted work first, so a dialog requested just before is already there.
     */
    private static AlertDialog shown() {
        AndroidHost.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theInputBoxCapsItsTextAndSendsItOnOkAndOnCancel() {
        // "Ann" is the default text, 4 the cap on length, and "NAME:" the prefix put before the
        // answer.
        GL2JNILib.inputBox("Name", "your name", "Ann", 4, "OK", "NAME:");
        AlertDialog dialog = shown();
        EditText input = AndroidHost.find(dialog.getWindow().getDecorView(), EditText.class);
        // "Ghostbusters" is cut to its first four characters, giving "NAME:Ghos".
        input.setText("Ghostbusters");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GL2JNILib.inputBox("Name", "your name", "Ann", 4, "OK", "NAME:");
        // Cancelling sends the default text "Ann", not an empty answer.
        shown().cancel();
        assertEquals(asList("broadmessage NAME:Ghos", "broadmessage NAME:Ann"), AndroidHost.engine());
    }

    @Test
    public void aMessageSendsTheChosenActionUnlessItIsEmpty() {
        // Each case is the Yes action, the No action and the button pressed. The third presses Yes
        // with an empty action, so only two lines are expected.
        String[][] cases = {{"QUIT", "", "yes"}, {"", "STAY", "no"}, {"", "STAY", "yes"}};
        for (String[] c : cases) {
            GL2JNILib.message("Quit", "Sure?", "Yes", "No", c[0], c[1]);
            shown().getButton(c[2].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        assertEquals(asList("broadmessage QUIT", "broadmessage STAY"), AndroidHost.engine());
    }

    @Test
    public void alertAndProgressDialogsShowAndGo() {
        EMessage.showAlert("Saved");
        // showAlert's text becomes the dialog's message.
        assertEquals("Saved", shadowOf(shown()).getMessage());
        EMessage.showProgressDialog("Please wait...");
        AndroidHost.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        EMessage.dismissProgressDialog();
        AndroidHost.idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void theSaveGamePickerGivesThePickedIndexToTheWaitingThread() throws Exception {
        // getInputArray blocks its caller until an item is picked, so it runs on another thread.
        Future<Integer> pick = Executors.newSingleThreadExecutor()
                .submit(() -> EMessage.getInputArray(new String[] {"Slot 1", "Slot 2"}));
        // The picker appears only after the main looper runs, which each call to shown() does, so
        // the loop polls until then.
        while (shown() == null)
            Thread.sleep(10);
        shown().onBackPressed();
        // Back does not close the picker; only a pick does.
        assertTrue(shown().isShowing());
        shadowOf(shown()).clickOnItem(1);
        // Picking item 1 returns index 1 to the waiting thread.
        assertEquals(1, (int) pick.get());
    }

    @Test
    public void deviceCallsReadTheNetworkTheIdAndOpenTheBrowser() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(GL2JNILib.checkInternetConnection());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the check is false.
        assertFalse(GL2JNILib.checkInternetConnection());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", GL2JNILib.deviceID());
        // The URL opens as an ACTION_VIEW intent with that address as its data.
        GL2JNILib.openBrowser("https://example.com/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
    }
}
