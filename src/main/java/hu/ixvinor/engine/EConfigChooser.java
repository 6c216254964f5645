/*
 * Chooses the EGL config that GLSurfaceView renders with. It asks EGL for every config that
 * supports OpenGL ES 2, walks them in the order EGL returned them, and takes the first whose red,
 * green, blue and alpha sizes equal the constructor's and whose depth and stencil sizes are no
 * smaller. The six size fields are set in the constructor and only read after that. Every
 * attribute query writes into the one shared mValue array.
 */
package hu.ixvinor.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2 config whose colour sizes equal the ones asked for and whose depth and
 * stencil sizes are at least the ones asked for.
 */
class EConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private static int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Only ES 2 renderability is asked of EGL; no size is filtered there, so all size matching
     * happens in chooseConfig's loop.
     */
    private static int[] s_configAttribs2 = {EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};

    protected int mRedSize;
    protected int mGreenSize;
    protected int mBlueSize;
    protected int mAlphaSize;
    protected int mDepthSize;
    protected int mStencilSize;
    private int[] mValue = new int[1];

    public EConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        mRedSize = r;
        mGreenSize = g;
        mBlueSize = b;
        mAlphaSize = a;
        mDepthSize = depth;
        mStencilSize = stencil;
    }

    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] num_config = new int[1];
        // With a null array and size 0, EGL only writes the count, which then sizes the array the
        // second call fills.
        egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglChooseConfig(display, s_configAttribs2, configs, configs.length, num_config);

        for (EGLConfig config : configs) {
            // Colours must match exactly, while depth and stencil are minimums. For a request of
            // 5,6,5,0 with depth 16, a config of 8,8,8,8,16,0 is skipped despite its extra bits,
            // and 5,6,5,0,24,8 is taken.
            if (attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= mDepthSize
                    && attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= mStencilSize
                    && attrib(egl, display, config, EGL10.EGL_RED_SIZE) == mRedSize
                    && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == mGreenSize
                    && attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == mBlueSize
                    && attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == mAlphaSize)
                return config;
        }
        // Also reached when EGL reports no ES 2 configs at all, since the loop then has nothing to
        // check.
        throw new IllegalArgumentException("No EGL config matches the requested sizes");
    }

    private int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        // A failed query reads as 0, so such a config can pass only where 0 is asked for.
        return egl.eglGetConfigAttrib(display, config, attribute, mValue) ? mValue[0] : 0;
    }
}
