/* Stand-in for libSNPE.so, the Qualcomm SNPE runtime (not served; a device's DSP engine). SNPE.init loads it before
 * libsnpe-android; the JNI methods of the Java API are all in snpe-android.c, so this library only has to load. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
