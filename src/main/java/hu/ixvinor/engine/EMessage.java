/*
 * Shows Android dialogs for code that runs off the UI thread, and every method posts its dialog
 * work to GL2JNIActivity.mActivity through runOnUiThread. getInputArray also blocks its caller
 * until the user picks an entry, and hands the choice back through the shared static m_Input. The
 * two progress methods share one ProgressDialog that is created on first use.
 */
package hu.ixvinor.engine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.concurrent.Semaphore;

public class EMessage
{
	/**
	 * Created by the first showProgressDialog call and reused after that, so at most one progress
	 * dialog exists.
	 */
	private static ProgressDialog mProgressDialog;
	
	private static String TAG="EMessage";
	
	/**
	 * Index chosen in the most recent save-game picker. It is written on the UI thread and read by
	 * the waiting caller.
	 */
	private static int m_Input;

	EMessage() {}

	/**
	 * Must be called from a thread other than the UI thread, because it waits on a semaphore that
	 * only the dialog's click handler, running on the UI thread, releases. The static
	 * synchronization lets only one caller through at a time, so two pickers never race on
	 * m_Input.
	 */
	public static synchronized int getInputArray(final String[] snapshot)
	{
	               // Starts with zero permits, so acquire blocks until a click releases one.
	               final Semaphore mutex = new Semaphore(0);
	               Runnable inputTask = new Runnable()
	                       {
	                               public void run()
	                               {                                      
	                                       AlertDialog.Builder builder = new AlertDialog.Builder(GL2JNIActivity.mActivity);
	                                       builder.setTitle("Pick a save game").setItems(snapshot, new DialogInterface.OnClickListener() {
	                                       public void onClick(DialogInterface dialog, int which) {
	                                               m_Input=which;
	                                               mutex.release();
	                                           }
	                                       });
	                                       // Back and outside taps can't close it, as only a pick releases the caller.
	                                       builder.setCancelable(false);
	                                       GL2JNIActivity.mActivity.showDialogWithCopy(builder.create());
	                               }
	                       };
	               synchronized(inputTask)
	               {
	                       GL2JNIActivity.mActivity.runOnUiThread(inputTask);
	                       try {
	                               // If the wait is interrupted, the stack trace is printed and
	                               // whatever m_Input last held is returned.
	                               mutex.acquire();
	                       } catch (InterruptedException e) {
	                               e.printStackTrace();
	                       }
	               }
	               return m_Input;
	       }
	public static void showAlert(final String message)
    {
		GL2JNIActivity.mActivity.runOnUiThread( new Runnable()
	        {
	          public void run()
	          {
	              AlertDialog.Builder alert_box = new AlertDialog.Builder( GL2JNIActivity.mActivity );
	              alert_box.setMessage(message);
	              
	              alert_box.setNeutralButton("OK", null);
	                  
	              GL2JNIActivity.mActivity.showDialogWithCopy(alert_box.create());
	          }
	        });
        
    }
	
	public static void showProgressDialog(final String msg)
    {
		GL2JNIActivity.mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Setup runs only once. Later calls just change the message and show the same
				// dialog again.
				if (mProgressDialog == null)
				{
					mProgressDialog = new ProgressDialog(GL2JNIActivity.mActivity);
				
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
			
				mProgressDialog.setMessage(msg);

				GL2JNIActivity.mActivity.showDialogWithCopy(mProgressDialog);
			}
		});
    }
    
    public static void dismissProgressDialog()
    {
    	GL2JNIActivity.mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Dismissal is skipped when no dialog was ever created or the dialog is already
				// hidden.
				if (mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}
			}
		});
    }
}
