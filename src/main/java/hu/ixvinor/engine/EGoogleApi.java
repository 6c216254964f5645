/*
 * Drives Google Play Games sign-in and exposes leaderboards, achievements, one cloud save slot,
 * the player nickname and a refreshed ID token. mStatus moves from init, disconnected or cancelled
 * to start-sign-in when the sign-in intent is launched. onActivityResult then either calls
 * onConnected, which builds the game clients and reaches ready once the player name loads, or
 * onDisconnected, which clears them. Feature calls first check isSignedIn and the matching client,
 * and the show methods fall back to a sign-in prompt. Methods using Tasks.await block their thread
 * until the task ends.
 */
package hu.ixvinor.engine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import hu.ixvinor.Zaccaria.R;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.locks.ReentrantLock;

public class EGoogleApi {
    private static String TAG = "EGoogleApi";

    private boolean mAutoStartSignInFlow = true;
    private boolean mSignInClicked = false;

    // variables for snapshots
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;
    /**
     * Name of the single save slot opened by loadSnapshot and saveSnapshot.
     */
    private String snapshotName = "Snapshot";

    /**
     * ID token returned by getToken; empty when there is no account or the last refresh failed.
     */
    private String mIdToken = "";
    private String mNickname = "";

    /**
     * getStatus returns these raw values.
     */
    private static final int STATUS_INIT = 1000;            // signIn not attempt yet
    private static final int STATUS_DISCONNECTED = 1001;    // user is not logged in
    private static final int STATUS_READY = 1002;           // user is logged in
    private static final int STATUS_ONCONNECTED = 1003;     // just logged back, waiting for nickname
    private static final int STATUS_STARTSIGNIN = 1004;     // signInIntent already started waiting for result
    private static final int STATUS_CANCELLED = 1005;       // user has just cancelled signIn prompt

    /* Status of Request codes */
    private static final int RC_RESOLVE = 9000;
    private static final int RC_UNUSED = 9001;
    private static final int RC_SIGN_IN = 9002;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9003;

    private int mStatus = STATUS_INIT;
    private boolean mIntentInProgress = false;
    private GoogleSignInClient mGoogleSignInClient = null;
    private GoogleSignInAccount mGoogleSignInAccount = null;
    /**
     * Time after which getToken refreshes the token silently; set 60 seconds ahead on connect and
     * after each refresh.
     */
    Timestamp tokenTimeout;
    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;
    private SnapshotsClient mSnapshotsClient = null;

    /**
     * Serializes token refreshes so concurrent getToken calls do not start several silent
     * sign-ins.
     */
    private ReentrantLock tokenLock = new ReentrantLock();

    EGoogleApi() {
    }

    void startSignInIntent() {
        // Only these three states may launch sign-in; moving to start-sign-in first stops a second
        // intent while one is waiting for its result.
        if (mStatus == STATUS_INIT || mStatus == STATUS_DISCONNECTED || mStatus == STATUS_CANCELLED) {
            mStatus = STATUS_STARTSIGNIN;

            // Requests an ID token for the given server client id, the profile used for the
            // nickname, and the Games lite scope.
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestIdToken("YOUR_SERVER_CLIENT_ID")
                            .requestProfile()
                            .requestScopes(Games.SCOPE_GAMES_LITE)
                            .build();

            mGoogleSignInClient =
                    GoogleSignIn.getClient(GL2JNIActivity.mActivity, signInOptions);

            Intent intent = mGoogleSignInClient.getSignInIntent();
            // The outcome arrives in onActivityResult with RC_SIGN_IN; until then mStatus stays
            // start-sign-in.
            GL2JNIActivity.mActivity.startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    void tryToLogin() {
        // Shows a prompt instead of launching sign-in directly; Cancel marks the status cancelled,
        // which still allows a later prompt.
        if (mStatus == STATUS_INIT || mStatus == STATUS_DISCONNECTED || mStatus == STATUS_CANCELLED) {

            class UiMessage implements Runnable {
                public void run() {
                    new AlertDialog.Builder(GL2JNIActivity.mActivity)
                            .setTitle("Sign in")
                            .setMessage("You have to sign in to Google Play Game Services to access this feature.")
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            mStatus = STATUS_CANCELLED;
                                        }
                                    }
                            )
                            .setPositiveButton("Sign in",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            mSignInClicked = true;
                                            startSignInIntent();
                                        }
                                    }
                            )
                            .create()
                            .show();
                }
            }

            // Posting to the UI thread lets callers on other threads show the dialog.
            GL2JNIActivity.mActivity.runOnUiThread(new UiMessage());
        }
    }


    /**
     * Handle exceptions and provide information to the user.
     *
     * @param exception the exception to handle
     * @param details   more information in addition to the exception
     */
    private void handleException(Exception exception, String details) {
        // Status stays 0 for exceptions that are not ApiException.
        int status = 0;

        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            status = apiException.getStatusCode();
        }

        // Formats the status_exception_error resource with the details, the status code and the
        // exception text.
        String errorString = GL2JNIActivity.mActivity.getString(R.string.status_exception_error, details,
                status, exception);

        new AlertDialog.Builder(GL2JNIActivity.mActivity)
                .setMessage(errorString)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    public void submitLeaderboards(String id, long score) {
        // Scores and unlocks are dropped without a prompt when not signed in.
        if (this.isSignedIn() && mLeaderboardsClient != null) {
            mLeaderboardsClient.submitScore(id, score);
        }
    }

    public void showLeaderboards() {
        if (this.isSignedIn() && mLeaderboardsClient != null) {
            // The intent is started with RC_UNUSED, which onActivityResult ignores because it
            // handles only RC_SIGN_IN.
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            GL2JNIActivity.mActivity.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            EGoogleApi.this.handleException(e, GL2JNIActivity.mActivity.getString(R.string.leaderboards_exception));
                        }
                    });
        } else{
            tryToLogin();
        }
    }

    public void unlockAchivement(String id) {
        if (this.isSignedIn() && mAchievementsClient != null) {
            mAchievementsClient.unlock(id);
        }
    }

    public int isUnlockAchivement(String id) {
        if (this.isSignedIn() && mAchievementsClient != null) {
            try {
                // load(false) lets cached data answer; Tasks.await blocks until the list arrives,
                // and a failed wait returns 0.
                AchievementBuffer buffer = Tasks.await(mAchievementsClient.load(false)).get();
                int unlocked = 0;
                // Scans the whole buffer and gives 1 only for the matching id in unlocked state;
                // an unknown id gives 0.
                for (Achievement achievement : buffer) {
                    if (achievement.getAchievementId().equals(id) && achievement.getState() == Achievement.STATE_UNLOCKED)
                        unlocked = 1;
                }
                // The buffer holds data until released, so it is freed before returning.
                buffer.release();
                return unlocked;
            } catch (ExecutionException | InterruptedException e) {
            }
        }
        return 0;
    }

    public void showAchievements() {
        if (this.isSignedIn() && mAchievementsClient != null) {
            mAchievementsClient.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            GL2JNIActivity.mActivity.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            EGoogleApi.this.handleException(e, GL2JNIActivity.mActivity.getString(R.string.achievements_exception));
                        }
                    });
        } else {
            tryToLogin();
        }
    }


    private boolean isSignedIn() {
        // Needs both a client made by startSignInIntent in this run and a stored account, so a
        // stored account alone does not count as signed in.
        return (mGoogleSignInClient != null && GoogleSignIn.getLastSignedInAccount(GL2JNIActivity.mActivity) != null);
    }

    public boolean isConnected() {
        if (this.isSignedIn()) {
            return true;
        }
        return false;
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {

        if (mGoogleSignInClient != null) {
            mGoogleSignInAccount = googleSignInAccount;
            // Status stays on-connected until the player query completes, when it becomes ready.
            mStatus = STATUS_ONCONNECTED;

            final ProgressDialog mDialog = new ProgressDialog(GL2JNIActivity.mActivity);
            mDialog.setMessage("Loading...");
            // The dialog cannot be cancelled, so it stays up until the player query completes,
            // successfully or not.
            mDialog.setCancelable(false);
            mDialog.show();

            // The first token counts as fresh for 60 seconds (1000 * 60 ms), after which getToken
            // refreshes it.
            tokenTimeout = new Timestamp(System.currentTimeMillis()+1000*60);
            mIdToken = mGoogleSignInAccount.getIdToken();
            mAchievementsClient = Games.getAchievementsClient(GL2JNIActivity.mActivity, mGoogleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(GL2JNIActivity.mActivity, mGoogleSignInAccount);
            mSnapshotsClient = Games.getSnapshotsClient(GL2JNIActivity.mActivity, mGoogleSignInAccount);

            Games.getPlayersClient(GL2JNIActivity.mActivity, mGoogleSignInAccount).getCurrentPlayer()
                    .addOnCompleteListener(GL2JNIActivity.mActivity, new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(Task<Player> task) {
                            // A failed player query still reaches ready, with an empty nickname.
                            if (task.isSuccessful()) {
                                mNickname = task.getResult().getDisplayName();
                            } else {
                                mNickname = "";
                            }
                            mDialog.dismiss();
                            mStatus = STATUS_READY;
                        }
                    });
        }
    }

    public String getToken() {
        if (mGoogleSignInAccount != null) {
            // Held across the blocking refresh so one thread refreshes while others wait and then
            // read the new token.
            tokenLock.lock();

            Timestamp now = new Timestamp(System.currentTimeMillis());
            // Example: connected at time t, a call at t + 61 s is past the timeout and runs
            // silentSignIn, while a call at t + 30 s returns the stored token.
            if (now.after(tokenTimeout)) {
                Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
                try {
                    // Blocks until the silent sign-in finishes, so this must not run on the UI
                    // thread.
                    mGoogleSignInAccount = Tasks.await(task);
                    mIdToken = mGoogleSignInAccount.getIdToken();
                    tokenTimeout = new Timestamp(System.currentTimeMillis()+1000*60);
                } catch (ExecutionException | InterruptedException e) {
                    // A failed refresh gives no token, and the next call tries again.
                    mIdToken = "";
                }
            }

            // Copied under the lock so the returned value matches this refresh.
            String token = mIdToken;
            tokenLock.unlock();
            return token;
        }
        // With no account, including while sign-in is still pending, the token is empty.
        return "";
    }

    public String getNickname() {
        return mNickname;
    }

    public int getStatus() {
        return mStatus;
    }

    private void onDisconnected() {
        // Clearing the client makes isSignedIn false, and this status lets startSignInIntent run
        // again.
        mStatus = STATUS_DISCONNECTED;
        mIdToken = "";
        mNickname = "";
        mGoogleSignInClient = null;
        mGoogleSignInAccount = null;
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mSnapshotsClient = null;
    }

    /* Check that Google Play Services APK is installed and up to date. */
    public int checkGooglePlayServicesAvailability() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(GL2JNIActivity.mActivity);
        // On failure the Play Services error dialog is shown when one exists for the code, else a
        // generic alert; the code is returned either way.
        if (result != ConnectionResult.SUCCESS) {

            Dialog errorDialog = googleAPI.getErrorDialog(GL2JNIActivity.mActivity, result, PLAY_SERVICES_RESOLUTION_REQUEST);
            if (errorDialog != null) {
                errorDialog.show();
            } else {
                new AlertDialog.Builder(GL2JNIActivity.mActivity)
                        .setMessage("Something went wrong. Please make sure that you have the Play Store installed and that you are connected to the internet. Contact developer with details if this persists.")
                        .setPositiveButton(android.R.string.ok, null).create().show();
            }
        }
        return result;
    }


    public void onActivityResult(int requestCode, int responseCode, Intent intentData) {
        // Only sign-in results are handled; RC_UNUSED results from the leaderboard and achievement
        // screens fall through.
        if (requestCode == RC_SIGN_IN) {
            // Cancelled, failed and empty results all end in onDisconnected and an alert, so
            // mStatus leaves start-sign-in on every path.
            if (responseCode == GL2JNIActivity.RESULT_OK) {

                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intentData);

                if (result != null) {
                    if (result.isSuccess()) {
                        // The signed in account is stored in the result.
                        onConnected(result.getSignInAccount());
                    } else {
                        onDisconnected();
                        String message = result.getStatus().getStatusMessage();
                        // Falls back to the signin_other_error text when the status carries no
                        // message.
                        if (message == null || message.isEmpty()) {
                            message = GL2JNIActivity.mActivity.getString(R.string.signin_other_error);
                        }
                        new AlertDialog.Builder(GL2JNIActivity.mActivity).setMessage(message)
                                .setNeutralButton(android.R.string.ok, null).show();
                    }
                } else {
                    onDisconnected();
                    String message = GL2JNIActivity.mActivity.getString(R.string.signin_other_error);
                    new AlertDialog.Builder(GL2JNIActivity.mActivity).setMessage(message)
                            .setNeutralButton(android.R.string.ok, null).show();
                }
            } else {
                onDisconnected();
                String message = GL2JNIActivity.mActivity.getString(R.string.signin_other_error);
                new AlertDialog.Builder(GL2JNIActivity.mActivity).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
    }


    public byte[] loadSnapshot() {
        if (this.isSignedIn() && mSnapshotsClient != null) {
            try {
                // Returns the whole slot contents, or null when not signed in or when the open or
                // read fails; the wait blocks the thread.
                return openSnapshot().getSnapshotContents().readFully();
            } catch (ExecutionException | InterruptedException | IOException e) {
            }
        }
        return null;
    }


    public boolean saveSnapshot(byte[] data) {
        if (this.isSignedIn() && mSnapshotsClient != null) {
            try {
                Snapshot snapshot = openSnapshot();
                // Replaces the contents with data, then commits without metadata changes and
                // waits; the method returns true only when the commit completes.
                snapshot.getSnapshotContents().writeBytes(data);
                Tasks.await(mSnapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE));
                return true;
            } catch (ExecutionException | InterruptedException e) {
            }
        }
        return false;
    }

    // Opens the snapshot named snapshotName, creating it when missing; waits, so not on the UI thread.
    private Snapshot openSnapshot() throws ExecutionException, InterruptedException {
        // Under this policy, conflicting versions resolve to the most recently modified one.
        return Tasks.await(mSnapshotsClient.open(snapshotName, true,
                SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)).getData();
    }

    Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, final int retryCount) {
        return null;
    }


    public void onStop() {
    }
}
