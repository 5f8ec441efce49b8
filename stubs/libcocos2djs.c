/* Stand-in for the engine's native library libcocos2djs.so (the engine is not rebuilt): only the check Match3 calls. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_crv_diamond_jewels_Match3_nativeCheckLib(JNIEnv *env, jclass cls) {
    return 0;
}
