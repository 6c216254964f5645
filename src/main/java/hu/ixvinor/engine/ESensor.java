/*
 * Feeds linear acceleration to GL2JNILib and remaps the two screen axes to match the current
 * display rotation. The owner must call onPause and onResume to stop and restart delivery.
 */
package hu.ixvinor.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ESensor implements SensorEventListener
{
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private static String TAG="ESensor";	
    
    ESensor()
    {
    	// Get an instance of the SensorManager
    	sensorManager = (SensorManager)GL2JNIActivity.mActivity.getSystemService(Context.SENSOR_SERVICE);

        // Listen to linear acceleration only if the device has an accelerometer
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null){
        	accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        	sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    
    void onPause(){
        sensorManager.unregisterListener(this);
    }

    void onResume(){
       sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
    
	@Override
    public void onSensorChanged(SensorEvent event) 
	{
		
		int screen=GL2JNIActivity.mActivity.getWindowManager().getDefaultDisplay().getRotation();
		// The row index is the display rotation, and each row holds the signs for x and y followed
		// by the event indices they read. For example, rotation 1 uses {-1,-1,1,0} and sends
		// -values[1] and -values[0], while values[2] always passes through unchanged.
		int m[][]=new int [][]{{1,-1,0,1},{-1,-1,1,0},{-1,1,0,1},{1,1,1,0}};
		GL2JNILib.onSensorChanged(0,event.values[m[screen][2]]*m[screen][0],event.values[m[screen][3]]*m[screen][1],event.values[2]);
	}
	
	/**
	 * Required by the interface, and accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int arg1) 
	{
		
	}
}
