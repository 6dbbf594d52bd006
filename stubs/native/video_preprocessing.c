/* Stand-in for the native beauty plug-in apm-plugin-video-preprocessing (not rebuilt): it keeps
 * whether pre-processing is on and logs each switch through android.util.Log (tag
 * "VideoPreProcessing"), as the plug-in's own log would. */
#include <jni.h>

static jboolean enabled = JNI_FALSE;

JNIEXPORT void JNICALL
Java_com_valrenix_wolfman_live_ui_VideoPreProcessing_enablePreProcessing(JNIEnv *env, jobject self, jboolean enable)
{
    enabled = enable;
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "VideoPreProcessing"),
                                (*env)->NewStringUTF(env, enabled ? "pre-processing on" : "pre-processing off"));
}
