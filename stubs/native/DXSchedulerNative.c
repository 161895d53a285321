/*
 * Stand-in for the product's native library DXSchedulerNative (the real one ships with the
 * maker's build and can't be had here). Only nativeIsVisibleOverlay is called by the code, so only
 * it is here. It is the product's licence check: this stand-in always answers that the product is
 * unlicensed, so the trial watermark shows.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_dalvotix_scheduler_DXSchedulerNative_nativeIsVisibleOverlay(JNIEnv *env, jclass cls) {
    (void) env;
    (void) cls;
    return JNI_TRUE;
}
