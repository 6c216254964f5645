/*
 * On construction, checks whether the app's expansion file still needs downloading. If it does
 * not, the program starts at once; if it does, the activity's content is replaced by a download
 * screen that the downloader service's callbacks then drive. initializeDownload chooses between
 * the two paths, and initializeDownloadUI binds the views and creates the client stub. The owner
 * must forward onStart and onStop so the stub connects and disconnects. Once connected,
 * onServiceConnected links to the remote service, state and progress callbacks update the views,
 * and the completed state hands control to onStartProgram.
 */
package hu.ixvinor.engine;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.util.Iterator;
import java.util.Set;

import hu.ixvinor.Zaccaria.R;

/**
 * All view fields stay null unless a download was needed, since only initializeDownloadUI assigns
 * them.
 */
public class EObbDownloader implements IDownloaderClient 
{
	private ProgressBar mPB;
    private TextView mStatusText;
    private TextView mProgressFraction;
    private TextView mProgressPercent;
    private TextView mAverageSpeed;
    private TextView mTimeRemaining;
    private View mDashboard;
    private View mCellMessage;
    private Button mPauseButton;
    private Button mWiFiSettingsButton;
    /**
     * True while the pause button offers Resume. Its click handler reads this to choose which
     * request to send to the service.
     */
    private boolean mStatePaused;
    /**
     * Last state shown in the status text. setState compares against it to avoid repeating the
     * same update.
     */
    private int mState;
    private boolean mCancelValidation;
    /**
     * Proxy to the download service, which stays null until onServiceConnected runs.
     */
    private IDownloaderService mRemoteService;
    private IStub mDownloaderClientStub;
    private static final float SMOOTHING_FACTOR = 0.005f;
    
    private static String TAG="EObbDownloader";
    
    EObbDownloader() 
    {
		initializeDownload();
	}
    
    protected void onStart() {
        // The stub is null when no download was needed, and in that case connecting is skipped.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(GL2JNIActivity.mActivity);
        }
    }
    
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(GL2JNIActivity.mActivity);
        }
    }
    
    protected void onDestroy() 
    {
        this.mCancelValidation = true;
    }
    
    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service's messenger in a proxy, then passes the stub's own messenger back so
        // the service knows where to send state and progress messages.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }
    
    @Override
    public void onDownloadStateChanged(int newState) 
    {
        // The status text is updated before the switch, so the completed state also gets its
        // label.
        setState(newState);
        boolean showDashboard = true;
        boolean showCellMessage = false;
        boolean paused;
        boolean indeterminate;
        // Each branch decides whether the dashboard or the cellular-permission prompt is visible,
        // whether the button shows Resume, and whether the bar is indeterminate. These flags are
        // applied after the switch.
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making remote service calls.
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_FETCHING_URL:
            case IDownloaderClient.STATE_CONNECTING:
                paused = false;
                indeterminate = true;
                break;

            // Downloading over mobile data needs the user's consent, so the dashboard is hidden
            // and the prompt whose button grants that consent is shown instead.
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                showCellMessage = true;
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_COMPLETED:
                // On completion the program is started on the UI thread, and the early return
                // skips every view update below.
                GL2JNIActivity.mActivity.runOnUiThread(new Runnable() 
                {
                    public void run() {
                    	GL2JNIActivity.mActivity.onStartProgram();
                    }
                });
                return;
            // Failures hide the dashboard and set the button to Resume, and the status text set
            // earlier already names the failure.
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                break;
            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
        }
        int newDashboardVisibility = showDashboard ? View.VISIBLE : View.GONE;
        // Visibility is written only when it differs, so repeated callbacks with the same state
        // leave the views untouched.
        if (mDashboard.getVisibility() != newDashboardVisibility) {
            mDashboard.setVisibility(newDashboardVisibility);
        }
        int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
        if (mCellMessage.getVisibility() != cellMessageVisibility) {
            mCellMessage.setVisibility(cellMessageVisibility);
        }

        mPB.setIndeterminate(indeterminate);
        setButtonPausedState(paused);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) 
    {
        mAverageSpeed.setText(GL2JNIActivity.mActivity.getString(R.string.kilobytes_per_second,
                Helpers.getSpeedString(progress.mCurrentSpeed)));
        mTimeRemaining.setText(GL2JNIActivity.mActivity.getString(R.string.time_remaining,
                Helpers.getTimeRemaining(progress.mTimeRemaining)));

        // Byte counts are longs but ProgressBar takes ints, so both counts are divided by 256. For
        // example, a total of 1,000,000,000 bytes gives a maximum of 3,906,250.
        mPB.setMax((int) (progress.mOverallTotal >> 8));
        mPB.setProgress((int) (progress.mOverallProgress >> 8));
        // The percentage uses whole-number division on the full counts; for example, 250,000,000
        // of 1,000,000,000 bytes shows 25%.
        mProgressPercent.setText(Long.toString(progress.mOverallProgress
                * 100 /
                progress.mOverallTotal) + "%");
        mProgressFraction.setText(Helpers.getDownloadProgressString
                (progress.mOverallProgress,
                        progress.mOverallTotal));
    }
    
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
            mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
        }
    }
    
    private void setButtonPausedState(boolean paused) {
        mStatePaused = paused;
        // The label names the action a click will take: Resume while paused, Pause otherwise.
        int stringResourceID = paused ? R.string.text_button_resume :
                R.string.text_button_pause;
        mPauseButton.setText(stringResourceID);
    }
    
    private void initializeDownload() 
    {
        // check status of package download & expansion file
        try {
            Intent intent = GL2JNIActivity.mActivity.getIntent();
            // The notification intent reopens this same activity with the launch intent's action
            // and categories, and the flags make it reuse an existing instance instead of stacking
            // a new one.
            Intent notifierIntent = new Intent(GL2JNIActivity.mActivity, GL2JNIActivity.mActivity.getClass());
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifierIntent.setAction(intent.getAction());

            Set<String> cats = intent.getCategories();
            if (cats != null) {
            	Iterator<String>i = cats.iterator();
            	while (i.hasNext())
            		notifierIntent.addCategory(i.next());
            }
            
            // FLAG_UPDATE_CURRENT makes a later call update an existing matching PendingIntent
            // instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(GL2JNIActivity.mActivity, 0,
                    notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // Starts the download service only when the expansion file is missing, and only then
            // are the stub and the views created.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(GL2JNIActivity.mActivity,
                    pendingIntent, EObbDownloaderService.class);
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
            	initializeDownloadUI();
            	return;
            } else {
                // With nothing to download, the program starts right away, and onStart and onStop
                // later find a null stub.
                GL2JNIActivity.mActivity.onStartProgram();
                
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, neither the download screen nor the program is started.
            Log.e(TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }
    
    private void initializeDownloadUI() {
        // The stub has to exist before onStart runs, because connecting it is what eventually
        // leads to onServiceConnected.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(GL2JNIActivity.mActivity,
                EObbDownloaderService.class);
        // Replaces the activity's content with the download layout, which all the findViewById
        // lookups below depend on.
        GL2JNIActivity.mActivity.setContentView(R.layout.main);

        mPB = (ProgressBar) GL2JNIActivity.mActivity.findViewById(R.id.progressBar);
        mStatusText = (TextView) GL2JNIActivity.mActivity.findViewById(R.id.statusText);
        mProgressFraction = (TextView) GL2JNIActivity.mActivity.findViewById(R.id.progressAsFraction);
        mProgressPercent = (TextView) GL2JNIActivity.mActivity.findViewById(R.id.progressAsPercentage);
        mAverageSpeed = (TextView) GL2JNIActivity.mActivity.findViewById(R.id.progressAverageSpeed);
        mTimeRemaining = (TextView) GL2JNIActivity.mActivity.findViewById(R.id.progressTimeRemaining);
        mDashboard = GL2JNIActivity.mActivity.findViewById(R.id.downloaderDashboard);
        mCellMessage = GL2JNIActivity.mActivity.findViewById(R.id.approveCellular);
        mPauseButton = (Button) GL2JNIActivity.mActivity.findViewById(R.id.pauseButton);
        mWiFiSettingsButton = (Button) GL2JNIActivity.mActivity.findViewById(R.id.wifiSettingsButton);

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until onServiceConnected there is no service to ask, so the click does nothing.
                if (mRemoteService == null)
                    return;
                if (mStatePaused) {
                    mRemoteService.requestContinueDownload();
                } else {
                    mRemoteService.requestPauseDownload();
                }
                // The label flips at once instead of waiting for the next state callback.
                setButtonPausedState(!mStatePaused);
            }
        });

        mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GL2JNIActivity.mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        Button resumeOnCell = (Button) GL2JNIActivity.mActivity.findViewById(R.id.resumeOverCellular);
        resumeOnCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Allows downloads over mobile data before resuming, then hides the prompt without
                // waiting for a state change.
                mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                mRemoteService.requestContinueDownload();
                mCellMessage.setVisibility(View.GONE);
            }
        });
    }
}
