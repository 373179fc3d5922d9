/*
 * Stand-in for the native game engine, native-lib, which is not on these machines. It does no game
 * work: InitialiseApp keeps the files directory that it is handed, and from then on each call
 * appends one line, its name and arguments, to native-lib.log in that directory.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static char logPath[4096] = "";

static void logCall(const char *format, ...)
{
    FILE *log;
    va_list args;

    if (logPath[0] == '\0' || (log = fopen(logPath, "a")) == NULL)
        return;
    va_start(args, format);
    vfprintf(log, format, args);
    va_end(args);
    fputc('\n', log);
    fclose(log);
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_InitialiseApp(
    JNIEnv *env, jclass cls, jobject assetMgr, jstring cacheDir, jobject svcs)
{
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    snprintf(logPath, sizeof logPath, "%s/native-lib.log", dir);
    logCall("InitialiseApp %s %s", dir, svcs != NULL ? "PlayServices" : "null");
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_InitialiseGraphics(
    JNIEnv *env, jclass cls, jint width, jint height)
{
    logCall("InitialiseGraphics %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_RenderFrame(JNIEnv *env, jclass cls)
{
    logCall("RenderFrame");
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_Stop(JNIEnv *env, jclass cls)
{
    logCall("Stop");
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_Pause(JNIEnv *env, jclass cls)
{
    logCall("Pause");
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_InvalidateGraphics(JNIEnv *env, jclass cls)
{
    logCall("InvalidateGraphics");
}

JNIEXPORT void JNICALL Java_com_quavalix_coreGameJNI_GameNative_UpdateInput(
    JNIEnv *env, jclass cls, jint action, jint id, jfloat x, jfloat y)
{
    logCall("UpdateInput %d %d %.1f %.1f", action, id, x, y);
}

JNIEXPORT jboolean JNICALL Java_com_quavalix_coreGameJNI_GameNative_OnBackPressed(JNIEnv *env, jclass cls)
{
    logCall("OnBackPressed");
    return JNI_TRUE;
}
