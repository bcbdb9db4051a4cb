/*
 * Stand-in for libestimate_interface.so, the pen engine's native stroke-path estimator (a device's
 * system library with its model), which cannot be had. It lets JNIPathEstimateInterface load and run:
 * no estimator is present on this host, so isEstimateSystemSoEnable answers false (the pen engine then
 * keeps its own path), init reports that no model was loaded, and runModel has no output.
 * Built by build/native.sh into target/native, which the tests and the start command put on
 * java.library.path.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_miui_penengine_facade_algorithm_JNIPathEstimateInterface_init(
        JNIEnv *env, jclass cls, jobject assets, jstring path, jint metricsIndex, jboolean enabled) {
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_miui_penengine_facade_algorithm_JNIPathEstimateInterface_isEstimateSystemSoEnable(
        JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

JNIEXPORT jfloatArray JNICALL Java_com_miui_penengine_facade_algorithm_JNIPathEstimateInterface_runModel(
        JNIEnv *env, jclass cls, jfloatArray data, jint rowCount, jint columnCount) {
    return NULL;
}
