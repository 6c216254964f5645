/*
 * Checks the download screen when no expansion file exists. launch(null) writes no obb, so the
 * activity starts the downloader service, which AndroidHost creates and binds before onStart. The
 * service's licence check is refused here. The cases call the activity's downloader-client
 * callbacks directly and read the screen's views by id.
 */
package hu.ixvinor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import hu.ixvinor.Zaccaria.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** No expansion file: the download screen, driven by the downloader service whose licence is refused. */
@RunWith(RobolectricTestRunner.class)
public class EObbDownloaderTest {
    private GL2JNIActivity activity;

    @Before
    public void launch() throws Exception {
        // Passing null skips writing the expansion file, so the activity shows the download
        // screen.
        activity = AndroidHost.launch(null).get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theRefusedLicenceShowsAndOffersResume() {
        assertEquals("Download failed because you may not have purchased this app", text(R.id.statusText));
        assertEquals("Resume", text(R.id.pauseButton));
        // The progress dashboard stays hidden while no download runs.
        assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
    }

    @Test
    public void pauseSendsItsRequestAndFlipsTheLabel() {
        // A downloading state turns the button into Pause.
        activity.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        assertEquals("Pause", text(R.id.pauseButton));
        activity.findViewById(R.id.pauseButton).performClick();
        // The label flips at once on the click.
        assertEquals("Resume", text(R.id.pauseButton));
        AndroidHost.idle();
        // The status text only changes after the looper idles, once the request has been handled.
        assertEquals("Download paused", text(R.id.statusText));
    }

    @Test
    public void pauseBeforeTheServiceConnectsDoesNothing() {
        // This activity is only created, never started, so no service is connected and the click
        // is ignored.
        activity = Robolectric.buildActivity(GL2JNIActivity.class).create().get();
        activity.findViewById(R.id.pauseButton).performClick();
        assertEquals("Pause", text(R.id.pauseButton));
    }

    @Test
    public void cellularSetsTheFlagAndHidesItsPrompt() throws Exception {
        activity.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        // A state that needs cellular permission shows the approve-cellular prompt.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.approveCellular).getVisibility());
        activity.findViewById(R.id.resumeOverCellular).performClick();
        AndroidHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.approveCellular).getVisibility());
        // DownloaderService exposes no getter for its flags, so the private mFlags field is read
        // by reflection.
        Field flags = DownloaderService.class.getDeclaredField("mFlags");
        flags.setAccessible(true);
        // The flag is expected on the service that launch created.
        assertEquals(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR, flags.get(AndroidHost.downloader));
        activity.findViewById(R.id.wifiSettingsButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void progressShowsPercentageFractionSpeedAndTime() {
        // Total 4 MB (4 << 20), done 1 MB (1 << 20), 90000 ms left, speed 2.048. 1 of 4 gives 25%,
        // and 90000 ms is 90 seconds, shown as 1:30.
        activity.onDownloadProgress(new DownloadProgressInfo(4 << 20, 1 << 20, 90000, 2.048f));
        assertEquals("25%", text(R.id.progressAsPercentage));
        assertEquals("1.00MB / 4.00MB", text(R.id.progressAsFraction));
        assertEquals("2.00 KB/s", text(R.id.progressAverageSpeed));
        assertEquals("Time remaining: 1:30", text(R.id.progressTimeRemaining));
    }

    @Test
    public void completionPutsTheGameViewUp() {
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        AndroidHost.idle();
        // Completion puts the game's GL2JNIView into the content view once the looper has run.
        assertNotNull(AndroidHost.find(activity.findViewById(android.R.id.content), GL2JNIView.class));
    }

    @Test
    public void theAlarmStartsTheServiceAgainWhileTheFileIsMissing() {
        // Clearing the services started at launch leaves only the one the receiver starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new EObbAlarmReceiver().onReceive(activity, new Intent());
        // With the file still missing, the receiver starts the downloader service again.
        assertEquals(EObbDownloaderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
