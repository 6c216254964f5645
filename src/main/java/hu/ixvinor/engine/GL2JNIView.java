package hu.ixvinor.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.LinkedList;

// ----------------------------------------------------------------------

/**
 * An implementation of SurfaceView that uses the dedicated surface for
 * displaying an OpenGL animation.  This allows the animation to run in a
 * separate thread, without requiring that it be driven by the update mechanism
 * of the view hierarchy.
 *
 * The application-specific rendering code is delegated to a GLView.Renderer
 * instance.
 */
class GL2JNIView extends GLSurfaceView {
    private static final boolean DEBUG = false;
    private static String TAG = "GL2JNIView";

    // ----------------------------------------------------------------------

	LinkedList <Integer> mActivePointerId = new LinkedList <Integer>();
	
	// ----------------------------------------------------------------------

    public GL2JNIView(Context context,
                      boolean translucent, int depth, int stencil) {
        super(context);
        init(translucent, depth, stencil);
    }
    
    public GL2JNIView(Context context) {
        super(context);
        // Defaults to an opaque RGB565 surface with a 16-bit depth buffer and no stencil.
        init(false, 16, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	int action = ev.getActionMasked();
    	int index = ev.getActionIndex();
    	switch (action) {
	    	case MotionEvent.ACTION_DOWN:
	            // Pointers can end up listed twice if a DOWN arrives without a matching UP,
	            // because the list is not checked first.
	            mActivePointerId.add(ev.getPointerId(index));
	    		GL2JNILib.touchDown(ev.getPointerId(index), (int) ev.getX(index), (int) ev.getY(index));
	            break;
	    	
	    	case MotionEvent.ACTION_POINTER_DOWN:
	            mActivePointerId.add(ev.getPointerId(index));
	    		GL2JNILib.touchDown(ev.getPointerId(index), (int) ev.getX(index), (int) ev.getY(index));
	            break;

	    	case MotionEvent.ACTION_MOVE:
	            for (Integer pointerId : mActivePointerId) {
	            	// Pointer IDs are not indexes; -1 means the pointer is missing from this event
	            	// and is skipped.
	            	int pointer = ev.findPointerIndex(pointerId);
	            	if(pointer != -1)
	            		GL2JNILib.touchMove(pointerId, (int) ev.getX(pointer), (int) ev.getY(pointer));
	            }
	            break;

	    	case MotionEvent.ACTION_POINTER_UP:
	    		// Integer.valueOf makes this remove by value, not by index.
	    		mActivePointerId.remove(Integer.valueOf(ev.getPointerId(index)));
	    		GL2JNILib.touchUp(ev.getPointerId(index));	
	    		break;
	    		
	    	case MotionEvent.ACTION_CANCEL:
	    	case MotionEvent.ACTION_UP:
	    		// UP and CANCEL release every pointer still tracked, so the engine never keeps
	    		// touches that are stuck down.
	    		for (Integer pointerId : mActivePointerId) {
	    			GL2JNILib.touchUp(pointerId);
	    		}
	    		mActivePointerId.clear();
	    		break;
	    		
	        default:
	            Log.w(TAG, "action");
    	}
        // Every touch is consumed so the view keeps receiving the rest of each gesture.
        return true;
    }

    private void init(boolean translucent, int depth, int stencil) {

        /* By default, GLSurfaceView() creates a RGB_565 opaque surface.
         * If we want a translucent one, we should change the surface's
         * format here, using PixelFormat.TRANSLUCENT for GL Surfaces
         * is interpreted as any 32-bit surface with alpha by SurfaceFlinger.
         */
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        /* Setup the context factory for 2.0 rendering. */
        setEGLContextFactory(new EContextFactory());

        /* We need to choose an EGLConfig that matches the format of
         * our surface exactly. This is going to be done in our
         * custom config chooser.
         */
        setEGLConfigChooser( translucent ?
                             new EConfigChooser(8, 8, 8, 8, depth, stencil) :
                             new EConfigChooser(5, 6, 5, 0, depth, stencil) );

        /* Set the renderer responsible for frame rendering */
        setPreserveEGLContextOnPause(true);
        setRenderer(new ERenderer());
    }

}
