/*
 * Static bridge between the native engine and Java. Calls made from native code reach the ad,
 * billing and Google API helpers, network and device queries, and dialogs, all through
 * GL2JNIActivity.mActivity. Ad and dialog work is posted to the UI thread. Other calls run on the
 * calling thread. When a helper is still null, the call does nothing and returns 0, null or an
 * empty string. The native methods declared at the end carry input, lifecycle, sensor and dialog
 * results back into the engine. The library they live in is loaded when this class is first used.
 */
package hu.ixvinor.engine;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings.Secure;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.Vector;

public class GL2JNILib {
	// ----------------------------------------------------------------------
	
	public static int adVideoShow() {
		// Always returns 0. The video is only queued on the UI thread, not shown by the time this
		// returns.
		if(GL2JNIActivity.mActivity.mAdvertment==null)
			return 0;
		GL2JNIActivity.mActivity.runOnUiThread(new Runnable() {	
			@Override
		    public void run() {
		    	GL2JNIActivity.mActivity.mAdvertment.showVideo();
		    }
		});
		return 0;
	}
	
	public static int adVerticalSize() {
		if(GL2JNIActivity.mActivity.mAdvertment==null)
			return 0;
		// Unlike the show and hide calls, this runs the ad helper directly on the caller's thread.
		return GL2JNIActivity.mActivity.mAdvertment.verticalSize();
	}
	
	public static void adShowInterstitial(final String unitID) {
		if(GL2JNIActivity.mActivity.mAdvertment==null)
			return;
		GL2JNIActivity.mActivity.runOnUiThread(new Runnable() {	
			@Override
		    public void run() {
		    	GL2JNIActivity.mActivity.mAdvertment.showInterstitial(unitID);
		    }
		});
	}
	
	public static void adShowTopAD(final String unitID) {
		if(GL2JNIActivity.mActivity.mAdvertment==null)
			return;
		GL2JNIActivity.mActivity.runOnUiThread(new Runnable() {	
			@Override
		    public void run() {
		    	GL2JNIActivity.mActivity.mAdvertment.showTopAD(unitID);
		    }
		});
	}

	public static void adShowBottomAD(final String unitID) {
		if(GL2JNIActivity.mActivity.mAdvertment==null)
			return;
		GL2JNIActivity.mActivity.runOnUiThread(new Runnable() {	
			@Override
		    public void run() {
		    	GL2JNIActivity.mActivity.mAdvertment.showBottomAD(unitID);
		    }
		});
	}
	
	public static void adHideAD() {
		if(GL2JNIActivity.mActivity.mAdvertment==null)
			return;
		GL2JNIActivity.mActivity.runOnUiThread(new Runnable() {	
			@Override
		    public void run() {
		    	GL2JNIActivity.mActivity.mAdvertment.hideAD();
		    }
		});
	}
	
	// ----------------------------------------------------------------------

	public static int isFeaturePurchased(int featureID) {
		if(GL2JNIActivity.mActivity.mIabHelper==null)
			return 0;
		// The numeric feature ID is first mapped to its SKU string by the billing helper, then
		// queried.
		return GL2JNIActivity.mActivity.mIabHelper.isFeaturePurchased(GL2JNIActivity.mActivity.mIabHelper.getSKU(featureID));
	}
	
	public static void buyFeature(String feature) {
		if(GL2JNIActivity.mActivity.mIabHelper==null)
			return;
		GL2JNIActivity.mActivity.mIabHelper.buyFeature(feature);
	}
	
	public static void addSKU(String sku, boolean consumable, int skuID) {
		if(GL2JNIActivity.mActivity.mIabHelper==null)
			return;
		// Registers a SKU with its numeric ID. This mapping is what isFeaturePurchased and
		// getSKUPrice later rely on.
		GL2JNIActivity.mActivity.mIabHelper.addSKU(sku, consumable, skuID);
	}

	public static int getALLSKU() {
		if(GL2JNIActivity.mActivity.mIabHelper==null)
			return 0;
		return GL2JNIActivity.mActivity.mIabHelper.getALLSKU();
	}

	public static byte[] getSKUPrice(int featureID) {
		if(GL2JNIActivity.mActivity.mIabHelper==null)
			return null;
		// The price comes back as a byte array. It is null when billing is unavailable.
		return GL2JNIActivity.mActivity.mIabHelper.getFeaturePrice(GL2JNIActivity.mActivity.mIabHelper.getSKU(featureID));
	}
	
	// ----------------------------------------------------------------------
	
	public static byte[] loadSnapshot() {
		// Snapshots need both a helper and a live connection. Either missing gives null here, or a
		// silent no-op in saveSnapshot.
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return null;
		if(!GL2JNIActivity.mActivity.mGoogleApi.isConnected())
			return null;
		return GL2JNIActivity.mActivity.mGoogleApi.loadSnapshot();
	}
	
	public static void saveSnapshot(byte[] snapShotData)  {
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return;
		if(!GL2JNIActivity.mActivity.mGoogleApi.isConnected())
			return;
		GL2JNIActivity.mActivity.mGoogleApi.saveSnapshot(snapShotData);
	}
	
	// ----------------------------------------------------------------------
	
	public static void submitHighScore(String leaderBoardID, long score) {
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return;
		// Leaderboard, achievement and nickname calls only check that the helper exists. They do
		// not check whether it is connected.
		GL2JNIActivity.mActivity.mGoogleApi.submitLeaderboards(leaderBoardID, score);
	}

	public static void unlockAchivement(String achivementID) {
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return;
		GL2JNIActivity.mActivity.mGoogleApi.unlockAchivement(achivementID);
	}
	
	public static int isUnlockAchivement(String achivementID) {
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return 0;
		return GL2JNIActivity.mActivity.mGoogleApi.isUnlockAchivement(achivementID);
	}
	
	public static void openLeaderboards() {
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return;
		GL2JNIActivity.mActivity.mGoogleApi.showLeaderboards();
	}

	public static void openAchievements() {
    	if(GL2JNIActivity.mActivity.mGoogleApi==null)
    		return;
    	GL2JNIActivity.mActivity.mGoogleApi.showAchievements();
	}

	public static String getNickname() {
		if(GL2JNIActivity.mActivity.mGoogleApi==null)
			return "";
		return GL2JNIActivity.mActivity.mGoogleApi.getNickname();
	}
	
	public static int isGoogleAPIReady() {
    	if(GL2JNIActivity.mActivity.mGoogleApi==null)
    		return 0;
		// Returns the helper's status code, or 0 while the helper has not been created.
		return GL2JNIActivity.mActivity.mGoogleApi.getStatus();
	}
	
	public static void GoogleAPITryToLogin() {
    	if(GL2JNIActivity.mActivity.mGoogleApi==null)
    		return;
    	// Starts the sign-in flow on the calling thread.
    	GL2JNIActivity.mActivity.mGoogleApi.startSignInIntent();
	}

	public static String DownloadHTTPSGet(String url) {
    	if(GL2JNIActivity.mActivity.mGoogleApi==null)
    		return "";
		// Headers are passed as a flat list of name and value pairs. The Google API token is sent
		// under the name "AndroidToken", which is why the helper must exist even for a plain
		// request.
		Vector<String> headers = new Vector<String>();
		headers.add("AndroidToken");
		headers.add(GL2JNIActivity.mActivity.mGoogleApi.getToken());
		return new ENetwork(url, headers).getResult();
	}
	
	public static String DownloadHTTPSPost(String url, String postData) {
    	if(GL2JNIActivity.mActivity.mGoogleApi==null)
    		return "";
		Vector<String> headers = new Vector<String>();
		headers.add("AndroidToken");
		headers.add(GL2JNIActivity.mActivity.mGoogleApi.getToken());
		// Same as the GET variant, with postData passed as the request body.
		return new ENetwork(url, headers, postData).getResult();
	}
	
	// ----------------------------------------------------------------------
	
	public static boolean checkInternetConnection() {
		ConnectivityManager mgr = (ConnectivityManager) GL2JNIActivity.mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = mgr.getActiveNetworkInfo();
		// Also counts a connection that is still being set up as connected.
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
			return true;
		return false;
	}

	// ----------------------------------------------------------------------
	
    public static String deviceID() {
        ContentResolver cr = GL2JNIActivity.mActivity.getContentResolver();
        // Returns the platform's Secure.ANDROID_ID for this device.
        return Secure.getString(cr, Secure.ANDROID_ID);    	
	}    
    
	// ----------------------------------------------------------------------
	
	public static void openBrowser(String url) {
		// The URL is handed to whichever activity handles ACTION_VIEW for it.
		GL2JNIActivity.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	// ----------------------------------------------------------------------
	
	public static void inputBox(String title, String placeHolder, String prefixText, int inputLength, String btnName, String msg) {
		// Holds copies of the arguments so the dialog can be built later on the UI thread. new
		// String throws on null, so every string argument must be non-null.
		class UiInputBox implements Runnable {
	        String title, placeHolder, prefixText;
	        String btnName;
	        String msg;
	        int inputLength;
	        
	        UiInputBox(String t, String p, String pe, int i, String b, String m) {
	            title = new String(t);
	            placeHolder = new String(p);
	            prefixText = new String(pe);
	            inputLength = i;
	            btnName = new String(b);
	            msg = new String(m);
	        }
	        
	        @Override
	        public void run() {
				final EditText input = new EditText(GL2JNIActivity.mActivity);
				input.setText( prefixText );
				input.setHint( placeHolder );
				InputFilter[] filters = new InputFilter[1];
				// inputLength caps how many characters the user can type.
				filters[0] = new InputFilter.LengthFilter( inputLength );
				input.setFilters(filters);
				AlertDialog.Builder builder = new AlertDialog.Builder( GL2JNIActivity.mActivity ).setTitle( title ).setView( input )
						.setPositiveButton( btnName, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
					    		// Both the button and a cancel send msg followed by the field's
					    		// text. For example, msg "name:" with text "Bob" broadcasts
					    		// "name:Bob", so the engine gets a result either way.
					    		broadmessage( msg + input.getText() );
							}
	        		    }).setOnCancelListener(new OnCancelListener() {
							public void onCancel(DialogInterface dialog)
							{
								broadmessage( msg + input.getText() );
							}
						});
				GL2JNIActivity.mActivity.showDialogWithCopy(builder.create());
			}
		};
		GL2JNIActivity.mActivity.runOnUiThread(new UiInputBox(title, placeHolder, prefixText, inputLength, btnName, msg));
	}
	
	public static void message(String title, String message, String msgYes, String msgNo, String yesActionMsg, String noActionMsg) {
		
		// Unlike UiInputBox, this stores the references as given rather than copying them.
		class UiMessage implements Runnable {
			String title, message;
			String msgYes, msgNo;
			String yesActionMsg, noActionMsg;
	        
	        UiMessage(String t, String m, String y, String n, String yesMsg, String noMsg) {
	            title = t;
	            message = m;
	            msgYes = y;
	            msgNo = n;
	            yesActionMsg = yesMsg;
	            noActionMsg = noMsg;
	        }
	        
	        @Override
	        public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder( GL2JNIActivity.mActivity )
						.setTitle( title )
						.setMessage( message )
						.setNegativeButton( msgNo, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
					    		// An empty action string means the button only closes the dialog.
					    		// Dismissing by cancel sends nothing, since no cancel listener is
					    		// set.
					    		if(!noActionMsg.isEmpty()) {
						    		broadmessage( noActionMsg );
					    		}									}
	        		    }).setPositiveButton( msgYes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
					    		if(!yesActionMsg.isEmpty()) {
						    		broadmessage( yesActionMsg );
					    		}									}
						});
				GL2JNIActivity.mActivity.showDialogWithCopy(builder.create());
			}
		};
		// Posted to the UI thread, so this returns before the dialog is shown or answered. The
		// answer arrives later through broadmessage.
		GL2JNIActivity.mActivity.runOnUiThread(new UiMessage(title, message, msgYes, msgNo, yesActionMsg, noActionMsg));

	}

    // ----------------------------------------------------------------------
    // SYNCED METHODS

	public static native void broadmessage(String message); 
    
    // ----------------------------------------------------------------------
    // RUNNING IN OPENGL ES THREAD
    
    public static native void init(int width, int height);
    /**
     * Per the section heading, step and init belong to the OpenGL ES thread.
     */
    public static native void step();

    // ----------------------------------------------------------------------
    // FILEMANAGEMENT
    
    public static native void setFilePath(String SHARANA_BASE, String CACHE_BASE, String RESOURCE_BASE);
    
    // ----------------------------------------------------------------------
    // RUNNING IN JAVA THREAD
    
    public static native void touchDown(int id, int x, int y);
    /**
     * GL2JNIView sends pointer IDs, not indices, to touchDown, touchMove and touchUp, so one
     * finger keeps the same ID across a gesture.
     */
    public static native void touchMove(int id, int x, int y);
    public static native void touchUp(int id);
    
    /**
     * GL2JNIActivity calls these only on a change of its mBackground flag, so they arrive in
     * alternating pairs.
     */
    public static native void onResume();
    public static native void onPause();
    
    public static native void key(int key, int event); // key: ASCII, event: 0=pressUP 1=pressDown
    /**
     * GL2JNIActivity sends events 0 and 1 from iCade devices, and 2 and 3 from gamepads and
     * joysticks.
     */
    public static native void icade(int key, int event); // blueTooth
    
    public static native void thread();
    
    // ----------------------------------------------------------------------
    // SENSOR
    
    public static native void onSensorChanged(int sensorType, float x, float y, float z);

    /**
     * onShop, startShop and endShop are native entry points for shop events.
     */
    public static native void onShop(String featureName);
    public static native void startShop();
    public static native void endShop();
    
    // ----------------------------------------------------------------------

    static {
        // Runs once, when this class is first initialised, so every native method here can only be
        // called after this load.
        System.loadLibrary("andro");
    }
    
    static String TAG = "GL2JNILib";
}
