/*
 * Stand-in for the game's native engine (libandro.so). It defines every native method of
 * hu.ixvinor.engine.GL2JNILib; each one logs its name and arguments through android.util.Log.i
 * with the tag "andro" and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define ENGINE(name) JNIEXPORT void JNICALL Java_hu_ixvinor_engine_GL2JNILib_##name

static void logi(JNIEnv *env, const char *fmt, ...)
{
    char line[4096];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "andro"), (*env)->NewStringUTF(env, line));
}

/* Logs a name followed by up to three Java strings. */
static void logStrings(JNIEnv *env, const char *name, jstring a, jstring b, jstring c)
{
    jstring s[3] = {a, b, c};
    const char *u[3] = {"", "", ""};
    for (int k = 0; k < 3; k++)
        if (s[k]) u[k] = (*env)->GetStringUTFChars(env, s[k], NULL);
    logi(env, "%s%s%s%s%s%s%s", name, a ? " " : "", u[0], b ? " " : "", u[1], c ? " " : "", u[2]);
    for (int k = 0; k < 3; k++)
        if (s[k]) (*env)->ReleaseStringUTFChars(env, s[k], u[k]);
}

ENGINE(broadmessage)(JNIEnv *env, jclass c, jstring m) { logStrings(env, "broadmessage", m, NULL, NULL); }
ENGINE(init)(JNIEnv *env, jclass c, jint w, jint h) { logi(env, "init %d %d", w, h); }
ENGINE(step)(JNIEnv *env, jclass c) { logi(env, "step"); }
ENGINE(setFilePath)(JNIEnv *env, jclass c, jstring a, jstring b, jstring r) { logStrings(env, "setFilePath", a, b, r); }
ENGINE(touchDown)(JNIEnv *env, jclass c, jint id, jint x, jint y) { logi(env, "touchDown %d %d %d", id, x, y); }
ENGINE(touchMove)(JNIEnv *env, jclass c, jint id, jint x, jint y) { logi(env, "touchMove %d %d %d", id, x, y); }
ENGINE(touchUp)(JNIEnv *env, jclass c, jint id) { logi(env, "touchUp %d", id); }
ENGINE(onResume)(JNIEnv *env, jclass c) { logi(env, "onResume"); }
ENGINE(onPause)(JNIEnv *env, jclass c) { logi(env, "onPause"); }
ENGINE(key)(JNIEnv *env, jclass c, jint k, jint e) { logi(env, "key %d %d", k, e); }
ENGINE(icade)(JNIEnv *env, jclass c, jint k, jint e) { logi(env, "icade %d %d", k, e); }
ENGINE(thread)(JNIEnv *env, jclass c) { logi(env, "thread"); }
ENGINE(onSensorChanged)(JNIEnv *env, jclass c, jint t, jfloat x, jfloat y, jfloat z) { logi(env, "onSensorChanged %d %.2f %.2f %.2f", t, x, y, z); }
ENGINE(onShop)(JNIEnv *env, jclass c, jstring f) { logStrings(env, "onShop", f, NULL, NULL); }
ENGINE(startShop)(JNIEnv *env, jclass c) { logi(env, "startShop"); }
ENGINE(endShop)(JNIEnv *env, jclass c) { logi(env, "endShop"); }
