/*
 * Robolectric tests that launch GL2JNIActivity with expansion-file bytes and check, through the
 * call log returned by AndroidHost.engine(), what the engine receives on launch, on rendering, on
 * pause and resume, and from touch, key and sensor input. launch runs before each test and takes
 * the launch calls off that log, and each later assertion expects a call to engine() to return
 * only the entries logged since the previous call. Touch events go to the view, key events go to
 * the activity, and sensor events go to the registered listeners.
 */
package hu.ixvinor.engine;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/** The game launched with its expansion file in place: launch, GL thread, lifecycle and input. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Kept so tests can drive pause and resume through the lifecycle rather than by calling the
     * activity alone.
     */
    private ActivityController<GL2JNIActivity> controller;
    private GL2JNIActivity activity;
    private GL2JNIView view;
    /**
     * The engine calls made during launch, checked by the first test so that later tests see only
     * their own calls.
     */
    private List<String> launchLog;
    /**
     * Held as a field so that sensor events can be sent for the same sensor instance that launch
     * registers with the sensor manager.
     */
    private Sensor linear = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);

    @Before
    public void launch() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(linear);
        // Launched with one byte of expansion-file content, so the game view rather than a
        // download screen is expected.
        controller = AndroidHost.launch(new byte[] {1});
        activity = controller.get();
        view = AndroidHost.find(activity.findViewById(android.R.id.content), GL2JNIView.class);
        launchLog = AndroidHost.engine();
        // Clears log output written during launch.
        ShadowLog.clear();
    }

    @Test
    public void launchGivesTheEngineItsPathsAndShowsTheGameViewImmersive() {
        assertNotNull(view);
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masks with the three flags so that other visibility bits on the decor view do not fail
        // the test.
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        EObbStorageManager obb = new EObbStorageManager();
        assertEquals(asList("setFilePath " + activity.getFilesDir().getAbsolutePath() + " " + obb.mObbPath
                + " " + obb.mObbFile), launchLog);
    }

    @Test
    public void theViewsRendererHandsSurfaceAndFramesToTheEngine() throws Exception {
        // The renderer is read through reflection because GLSurfaceView does not expose it, and
        // the test plays the GL thread by calling it directly.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
        renderer.onSurfaceChanged(null, 800, 480);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(asList("init 800 480", "step", "step"), AndroidHost.engine());
    }

    @Test
    public void theEnginePausesOnceAndResumesOnlyAfterAPause() {
        controller.pause();
        // A second pause while already paused must add no entry, and the single resume after it
        // adds exactly one.
        activity.onPause();
        controller.resume();
        assertEquals(asList("onPause", "onResume"), AndroidHost.engine());
    }

    @Test
    public void backAsksBeforeExitingAndNoKeepsTheGame() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Really Exit?", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the pending main-looper work so that the dismissal has taken effect before
        // isShowing is checked.
        AndroidHost.idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void touchesFollowEachPointerAndTheLastUpReleasesAll() {
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
        // The pointer index in the action bits is 1, so pointer id 1 at 30,40 is the one reported
        // down; the plain ACTION_POINTER_UP below carries index 0 and releases id 0.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                0, 10, 20, 1, 30, 40));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 1, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 11, 21, 1, 31, 41));
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 2, 50, 60));
        // Pointer 1 never gets its own up event, so this final up is expected to release both ids
        // still down, logging touchUp 1 and then touchUp 2.
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 2, 50, 60));
        assertEquals(asList("touchDown 0 10 20", "touchDown 1 30 40", "touchMove 0 11 21", "touchMove 1 31 41",
                "touchUp 0", "touchDown 2 50 60", "touchUp 1", "touchUp 2"), AndroidHost.engine());
    }

    /** Pointers given as id, x, y in turn. */
    private static MotionEvent touch(int action, int... pointers) {
        // Integer division drops any trailing values that do not make a full id, x, y triple.
        int count = pointers.length / 3;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = pointers[3 * i];
            coords[i] = new PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void keysReachTheEngineByDevice() {
        InputDevice[] devices = {device("Keyboard", InputDevice.SOURCE_KEYBOARD),
                device("iCade 8-Bitty", InputDevice.SOURCE_KEYBOARD), device("Gamepad", InputDevice.SOURCE_GAMEPAD)};
        int down = KeyEvent.ACTION_DOWN, up = KeyEvent.ACTION_UP;
        // Each row is device index, action, key code.
        int[][] keys = {{0, down, KeyEvent.KEYCODE_W}, {0, up, KeyEvent.KEYCODE_W}, {0, down, KeyEvent.KEYCODE_SPACE},
                {0, up, KeyEvent.KEYCODE_SPACE}, {0, down, KeyEvent.KEYCODE_DPAD_LEFT}, {1, down, KeyEvent.KEYCODE_W},
                {1, down, KeyEvent.KEYCODE_E}, {1, up, KeyEvent.KEYCODE_W}, {1, down, KeyEvent.KEYCODE_S},
                {2, down, KeyEvent.KEYCODE_BUTTON_A}, {2, up, KeyEvent.KEYCODE_BUTTON_A}};
        for (int[] key : keys) {
            KeyEvent event = new KeyEvent(key[1], key[2]);
            shadowOf(event).setDevice(devices[key[0]]);
            activity.dispatchKeyEvent(event);
        }
        // Keyboard keys arrive as their ASCII code with 1 for down and 0 for up, W as 87 and space
        // as 32. The D-pad press adds no key entry, and every entry after that, from the
        // iCade-named keyboard and from the gamepad, is an icade entry.
        assertEquals(asList("key 87 1", "key 87 0", "key 32 1", "key 32 0", "icade 0 1", "icade 0 0", "icade 4 3",
                "icade 4 2"),
                AndroidHost.engine());
    }

    private static InputDevice device(String name, int sources) {
        return new InputDevice.Builder().setName(name).setSources(sources).build();
    }

    @Test
    public void keyTablesMapKnownCodesAndGiveMinusOneForOthers() {
        // Letter keys map to uppercase ASCII and Enter to 13; codes a table does not map give -1.
        assertEquals('Z', EKeyboard.KeyToASCII(KeyEvent.KEYCODE_Z));
        assertEquals('0', EKeyboard.KeyToASCII(KeyEvent.KEYCODE_0));
        assertEquals('9', EKeyboard.KeyToASCII(KeyEvent.KEYCODE_9));
        assertEquals(13, EKeyboard.KeyToASCII(KeyEvent.KEYCODE_ENTER));
        assertEquals(-1, EKeyboard.KeyToASCII(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, EKeyboard.KeyToICade(KeyEvent.KEYCODE_A));
        assertEquals(111, EKeyboard.KeyToICade(KeyEvent.KEYCODE_V));
        assertEquals(-1, EKeyboard.KeyToICade(KeyEvent.KEYCODE_S));
        assertEquals(0, EKeyboard.KeyToGamepadGeneric(19));
        assertEquals(15, EKeyboard.KeyToGamepadGeneric(108));
        assertEquals(-1, EKeyboard.KeyToGamepadGeneric(98));
    }

    @Test
    public void accelerationFollowsTheDisplayRotationUntilPaused() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        float[] values = {1.5f, -2f, 9.81f};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(linear, values).build());
        // After rotation 1, the input 1.5, -2 is expected as 2.00, -1.50. At rotation 0 it is
        // expected as 1.50, 2.00, with only the second value's sign flipped.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(linear, values).build());
        controller.pause();
        // No entry is expected for this event, since the listener must not deliver while paused.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(linear, values).build());
        controller.resume();
        // The rotation set earlier still applies after resume, so the same remapped values appear
        // again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(linear, values).build());
        assertEquals(asList("onSensorChanged 0 1.50 2.00 9.81", "onSensorChanged 0 2.00 -1.50 9.81", "onPause",
                "onResume", "onSensorChanged 0 2.00 -1.50 9.81"), AndroidHost.engine());
    }
}
