/*
 * Hosts the native OpenGL engine on Android and connects it to the platform. onCreate builds the
 * billing, sensor and ad helpers, then checks the expansion (OBB) file: if it is missing a
 * downloader is started, otherwise onStartProgram creates the Google API helper and the GL view.
 * Lifecycle callbacks are passed on to the helpers, and to the native library only on real
 * background transitions. Key events are turned into native key or icade calls. The system bars
 * are hidden again whenever the window or its dialogs could have shown them. The static mActivity
 * is the instance GL2JNILib reaches through.
 */
package hu.ixvinor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class GL2JNIActivity extends Activity
implements KeyEvent.Callback,
		   IDownloaderClient {
	// ----------------------------------------------------------------------
	
	static private String TAG = "GL2JNIActivity";
	/**
	 * Set in onCreate. Every GL2JNILib bridge method reads it without a null check, so native code
	 * must not call them before an activity has been created.
	 */
	static GL2JNIActivity mActivity;
	ScheduledExecutorService exec;
	ScheduledFuture<?> future;
	Runnable timerTask;
	
    private GL2JNIView mView;
    /**
     * True once GL2JNILib.onPause has been sent. This makes sure the native pause and resume calls
     * arrive in strict pairs, even if the activity callbacks repeat.
     */
    private boolean mBackground;
    
    /**
     * These three are public because GL2JNILib calls them directly. Each stays null until its
     * helper is built, so the bridge checks them before use.
     */
    public EAdMob mAdvertment;
    public EIabHelper mIabHelper;
    public EGoogleApi mGoogleApi;
    private EObbStorageManager mObbStorageManager;
    /**
     * Non-null only when the expansion file was invalid at startup, and only until onDestroy. The
     * downloader callbacks further down dereference it without a check.
     */
    private EObbDownloader mObbDownloader;
    private ESensor mSensor;
    
    /**
     * Root container shared by the ad helper, which receives it first, and the GL view, which is
     * added later in onStartProgram.
     */
    private RelativeLayout layout;

	// ----------------------------------------------------------------------

	public void immersiveSticky() {
	    // This snippet hides the system bars.
		int flags = getWindow().getDecorView().getSystemUiVisibility();

		// Flags are ORed onto the current visibility so other bits are kept. Each flag is added
		// only on the API level that defines it, so older devices get a subset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

    
    /**
     * mActivity is assigned before the helpers are built, so any of them that reach back through
     * it see this instance.
     */
    @Override protected void onCreate(Bundle icicle) {
    	mBackground = false;
        super.onCreate(icicle);
        
        exec = null;
        mActivity = this;

        mIabHelper = new EIabHelper();
        mSensor = new ESensor();

        layout = new RelativeLayout(this);
        mAdvertment = new EAdMob(layout);
        onBaseProgram();
    }

    /**
     * With a valid expansion file the program starts at once. Otherwise only the downloader is
     * created, and starting the program is left to a later call of onStartProgram.
     */
    public void onBaseProgram() {
        mObbStorageManager = new EObbStorageManager();
        if(!mObbStorageManager.isValidOBB())
    		mObbDownloader = new EObbDownloader();
    	else
    		onStartProgram();
    }

    /**
     * The mView null check means a second call does nothing, so the Google API helper and the GL
     * view are created only once.
     */
    public void onStartProgram() {
    	if(mView==null) {
            mGoogleApi = new EGoogleApi();
        	mView = new GL2JNIView(getApplication());
            layout.addView(mView);
            setContentView(layout);
			
			immersiveSticky();
        }
    }
    
    /**
     * Cancels the scheduled future, interrupting it if it is running, and clears the field so a
     * repeat call does nothing.
     */
    private void pauseTimer() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }
    private void resumeTimer() {
    }
    
    // ----------------------------------------------------------------------

    @Override protected void onStart() {
    	super.onStart();
    	// The downloader is only present while the expansion file is being fetched.
    	if(mObbDownloader!=null)
    		mObbDownloader.onStart();

		immersiveSticky();
    }
    
    @Override protected void onStop() {
        super.onStop();
    	// mGoogleApi is still null if the program has not started, for example while downloading.
    	if(mGoogleApi!=null)
    		mGoogleApi.onStop();
        if(mObbDownloader!=null)
        	mObbDownloader.onStop();
    }
    
    @Override protected void onDestroy () {
    	// Each helper is released and nulled before super.onDestroy.
    	if(mObbDownloader!=null) {
        	mObbDownloader.onDestroy();
        	mObbDownloader = null;
    	}
    	if(mIabHelper!=null) {
        	mIabHelper.dispose();
    		mIabHelper = null;
    	}
        super.onDestroy();
    }

    /**
     * The native pause is sent only if the GL view exists and was not already backgrounded. The
     * sensor is always paused, because onCreate creates it unconditionally.
     */
    @Override protected void onPause() {
    	if(mAdvertment!=null)
    		mAdvertment.onPause();
    	if(mView!=null) {
    		mView.onPause();
    		if(!mBackground) {
    			mBackground = true;
    		    GL2JNILib.onPause();
    		}	
    	}
    	mSensor.onPause();
    	super.onPause();
    }

    /**
     * Mirrors onPause. GL2JNILib.onResume is sent only if a matching native pause set mBackground.
     * For example, if the view was created while paused, no resume is sent.
     */
    @Override protected void onResume() {
        super.onResume();
    	if(mAdvertment!=null)
    		mAdvertment.onResume();
    	if(mView!=null) {
    		mView.onResume();
    		if(mBackground) {
    			mBackground = false;
    		    GL2JNILib.onResume();
    		}
    	}
    	mSensor.onResume();
        
		immersiveSticky();
    }
    
    // ----------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Every result is passed to both helpers, whatever its requestCode.
       if(mIabHelper!=null)
    	   mIabHelper.onActivityResult(requestCode, resultCode, data);
       if(mGoogleApi!=null)
    	   mGoogleApi.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean dispatchGenericMotionEvent (MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }
    
    // ----------------------------------------------------------------------
    // KEYPAD
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Events with no device or no device name get the default handling. Sources are tested
        // with the gamepad and joystick check first, so a device that reports both gamepad and
        // keyboard sources is treated as a gamepad.
        if (e != null && e.getDevice() != null && e.getDevice().getName() != null) {
	        if((e.getDevice().getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
	        || (e.getDevice().getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
	        	int key = EKeyboard.KeyToGamepadGeneric(e.getKeyCode());
				if(key==-1)
					return super.dispatchKeyEvent(e);
	        	// Gamepad events reach icade as 2 for release and 3 for press. This keeps them
	        	// apart from the iCade values 0 and 1. For example, ACTION_DOWN gives pressed 1,
	        	// which becomes icade(key, 3).
	        	byte pressed = 0;
	        	if(e.getAction()==KeyEvent.ACTION_DOWN)
	        		pressed = 1;
				GL2JNILib.icade(key, pressed + 2);
	    		return true;
	        } else if((e.getDevice().getSources() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
	        	String devName = e.getDevice().getName();
	        	byte pressed = 0;
	        	// Devices whose name contains "iCade" report presses and releases as separate
	        	// key-downs. KeyToICade returns a code of 100 or more for a release: 105 becomes
	        	// icade(5, 0), while 5 becomes icade(5, 1).
	        	if(devName.indexOf("iCade")!=-1) {
					// Key-up events from iCade are not used and go to the default handling.
					if (e.getAction() != KeyEvent.ACTION_DOWN)
						return super.dispatchKeyEvent(e);
					int key = EKeyboard.KeyToICade(e.getKeyCode());
					if(key==-1)
						return super.dispatchKeyEvent(e);
					else if(key>=100) {
				    	GL2JNILib.icade(key-100, 0);
					} else 
				    	GL2JNILib.icade(key , 1);
					return true;
				} else {
		        	// For ordinary keyboards the ASCII code is sent with 1 for down and 0
		        	// otherwise. The event is still passed to super, so the system also handles
		        	// the key.
		        	int key = EKeyboard.KeyToASCII(e.getKeyCode());
					if(key==-1)
						return super.dispatchKeyEvent(e);
		        	if(e.getAction()==KeyEvent.ACTION_DOWN)
		        		pressed = 1;
			    	GL2JNILib.key( key, pressed);
		    		return super.dispatchKeyEvent(e);
				}
	        }
        }
    	
        return super.dispatchKeyEvent(e);
    }
    
    // ----------------------------------------------------------------------
    
    public void showDialogWithCopy(Dialog d) {
		// The dialog is shown while it cannot take focus, so it can copy the activity's hidden-bar
		// visibility before it becomes focusable. This keeps the system bars from reappearing when
		// the dialog opens.
		d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // Set the dialog to not focusable.
		d.show(); // Show the dialog!
		getFragmentManager().executePendingTransactions(); // Make sure to update the UI with the new dialog.    	
	    d.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()); // Copy the activity UI visibility to the Dialog
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // Set the dialog to focusable again.
    }
    
    // ----------------------------------------------------------------------
    
    @Override
    public void onBackPressed () {
		// Replaces the default finish with a confirmation dialog. "No" only dismisses it, while
		// "Yes" ends the whole process through System.exit(0).
		showDialogWithCopy(new AlertDialog.Builder(this)
		        .setTitle("Really Exit?")
		        .setMessage("Are you sure you want to exit?")
		        .setNegativeButton(android.R.string.no, null)
		        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface arg0, int arg1) {
		    	System.exit(0);
		    }
		    }).create());
    }
    
    // ----------------------------------------------------------------------
 
	@Override
	public void onServiceConnected(Messenger m) {
		// These downloader callbacks forward to mObbDownloader without a null check.
		mObbDownloader.onServiceConnected(m);
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		mObbDownloader.onDownloadStateChanged(newState);
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		mObbDownloader.onDownloadProgress(progress);
	}
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive flags are reapplied on every focus change, because the system can reset them
		// while another window has focus.
		immersiveSticky();
	}


	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes are forwarded only to the ad helper.
        if (mAdvertment != null)
            mAdvertment.onConfigurationChanged();
    }
}
