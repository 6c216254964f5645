/*
 * Checks EConfigChooser's matching rule on a JVM without a device. FakeEgl answers the chooser's
 * two kinds of EGL call from rows of six sizes. The position of a handle in handles picks the row
 * that describes that config. choose always asks for 5,6,5,0 colours with depth at least 16 and
 * stencil at least 0.
 */
package hu.ixvinor.engine;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;

/**
 * The config chooser's rule. The EGL is a plain class, not a java.lang.reflect.Proxy: a proxy
 * initializes EGL10, whose static fields need the framework's native EGL, which the JVM lacks.
 */
public class EConfigChooserTest {
    /**
     * The order of this list is the column order of each config row, so indexOf turns an attribute
     * into its column.
     */
    private static final List<Integer> SIZES = Arrays.asList(EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE,
            EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE);
    /**
     * Only two handles exist, so each case may offer at most two configs; a third makes
     * handles.get fail.
     */
    private final List<EGLConfig> handles = Arrays.asList(new EGLConfig() {}, new EGLConfig() {});

    private EGLConfig choose(int[]... configs) {
        // The display can be null because FakeEgl never reads it.
        return new EConfigChooser(5, 6, 5, 0, 16, 0).chooseConfig(new FakeEgl(configs), null);
    }

    @Test
    public void exactColoursWinOverMoreBitsAndDeeperBuffersAreAccepted() {
        // The first config has more colour bits than asked and is passed over for the exact second
        // one.
        assertSame(handles.get(1), choose(new int[] {8, 8, 8, 8, 16, 0}, new int[] {5, 6, 5, 0, 16, 0}));
        // Depth 24 and stencil 8 exceed the minimums of 16 and 0, so this lone config is chosen.
        assertSame(handles.get(0), choose(new int[] {5, 6, 5, 0, 24, 8}));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noMatchingConfigThrows() {
        // The first config fails on depth (8 is below 16), the second on colours, so nothing
        // matches.
        choose(new int[] {5, 6, 5, 0, 8, 0}, new int[] {8, 8, 8, 0, 16, 0});
    }

    /** Offers ES 2 configs with the given red, green, blue, alpha, depth and stencil sizes. */
    private class FakeEgl implements EGL10 {
        private final int[][] configs;

        FakeEgl(int[][] configs) {
            this.configs = configs;
        }

        public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] count) {
            // The spec's text must hold EGL_RENDERABLE_TYPE followed by the ES 2 bit, 4, which
            // shows the chooser asked only for ES 2 configs.
            assertTrue(Arrays.toString(spec).contains(EGL_RENDERABLE_TYPE + ", 4"));
            // On the counting call out is null, so only the count is written.
            for (int i = 0; out != null && i < size; i++)
                out[i] = handles.get(i);
            // The count is reported on both calls, matching how the chooser sizes its array.
            count[0] = configs.length;
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
            // The handle picks the row and the attribute picks the column; an attribute missing
            // from SIZES gives index -1 and throws.
            value[0] = configs[handles.indexOf(config)][SIZES.indexOf(attribute)];
            return true;
        }

        /**
         * The chooser's code calls only eglChooseConfig and eglGetConfigAttrib, so the rest of
         * EGL10 just returns empty values.
         */
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int size, int[] n) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int which) { return null; }
        public EGLDisplay eglGetDisplay(Object display) { return null; }
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] version) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int name) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
    }
}
