/* Stand-in for libsnpe-android.so, the JNI side of the Qualcomm SNPE Java API (com.qualcomm.qti.snpe; not served,
 * it runs models on a device's DSP). Only the natives the app calls are here. CPU and DSP runtimes are reported
 * available. A model (DLC) is the text "dlc <edge> <scale>": one input "input" of shape [1, edge, edge, 3] and one
 * output "output" of shape [1, edge*scale, edge*scale, 3] whose values are the input's, each pixel repeated
 * scale x scale times (nearest-neighbour enlargement; scale 1 hands the input back unchanged). Any other model
 * bytes fail to load. Bundles from Java are big-endian (DataOutputStream); bundles to Java are in native order. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { jlong cap; jlong len; unsigned char data[]; } model_buffer;
typedef struct { int edge; int scale; int runtime; } network;
typedef struct { unsigned char *p; size_t len; size_t cap; } out_bundle;

static void throw_state(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

static int32_t be_int(const unsigned char *p) {
    return (int32_t) (((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3]);
}

static void put(out_bundle *b, const void *src, size_t n) {
    if (b->len + n > b->cap) {
        b->cap = (b->len + n) * 2 + 64;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->len, src, n);
    b->len += n;
}

static void put_int(out_bundle *b, int32_t v) { put(b, &v, 4); }

static void put_string(out_bundle *b, const char *s) {
    put_int(b, (int32_t) strlen(s));
    put(b, s, strlen(s));
}

static void put_ints(out_bundle *b, const int32_t *v, int n) {
    put_int(b, n);
    for (int i = 0; i < n; i++) put_int(b, v[i]);
}

/* Hands the bytes to Java as a JniOutputBundle, which copies them. */
static jobject to_java(JNIEnv *env, out_bundle *b) {
    jclass c = (*env)->FindClass(env, "com/qualcomm/qti/snpe/internal/util/JniOutputBundle");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Ljava/nio/ByteBuffer;)V");
    jobject buf = (*env)->NewDirectByteBuffer(env, b->p, (jlong) b->len);
    jobject bundle = (*env)->NewObject(env, c, init, buf);
    free(b->p);
    return bundle;
}

static void put_attributes(out_bundle *b, const char *name, int edge) {
    int32_t dims[4] = {1, edge, edge, 3};
    int32_t strides[4] = {edge * edge * 12, edge * 12, 12, 4};
    put_int(b, 1);
    put_string(b, name);
    put_ints(b, dims, 4);
    put_ints(b, strides, 4);
    put_int(b, 4);  /* element size: float */
    put_int(b, 0);  /* encoding */
}

JNIEXPORT void JNICALL Java_com_qualcomm_qti_snpe_SNPE_nativeInit(JNIEnv *env, jclass cls, jstring dir) {
    (void) env; (void) cls; (void) dir;
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_qti_snpe_internal_NativeNetwork_nativeIsRuntimeAvailable(
        JNIEnv *env, jclass cls, jint runtime, jint option) {
    (void) env; (void) cls; (void) option;
    return runtime == 0 || runtime == 2;  /* CPU, DSP */
}

JNIEXPORT jlong JNICALL Java_com_qualcomm_qti_snpe_internal_util_NativeBufferOutputStream_nativeAllocateBuffer(
        JNIEnv *env, jobject self, jlong size) {
    (void) self;
    model_buffer *b = malloc(sizeof(model_buffer) + (size_t) size + 1);
    if (!b) {
        throw_state(env, "Unable to allocate buffer");
        return 0;
    }
    b->cap = size;
    b->len = 0;
    return (jlong) (intptr_t) b;
}

JNIEXPORT jlong JNICALL Java_com_qualcomm_qti_snpe_internal_util_NativeBufferOutputStream_nativeWrite(
        JNIEnv *env, jobject self, jlong handle, jobject source, jint length) {
    (void) self;
    model_buffer *b = (model_buffer *) (intptr_t) handle;
    const unsigned char *src = (*env)->GetDirectBufferAddress(env, source);
    jlong n = length;
    if (n > b->cap - b->len) n = b->cap - b->len;
    if (n > 0 && src) {
        memcpy(b->data + b->len, src, (size_t) n);
        b->len += n;
    }
    return n;
}

JNIEXPORT jobject JNICALL Java_com_qualcomm_qti_snpe_internal_util_NativeBufferOutputStream_nativeAsBuffer(
        JNIEnv *env, jobject self, jlong handle) {
    (void) self;
    model_buffer *b = (model_buffer *) (intptr_t) handle;
    return (*env)->NewDirectByteBuffer(env, b->data, b->len);
}

JNIEXPORT void JNICALL Java_com_qualcomm_qti_snpe_internal_util_NativeBufferOutputStream_nativeRelease(
        JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self;
    free((void *) (intptr_t) handle);
}

JNIEXPORT jlong JNICALL Java_com_qualcomm_qti_snpe_internal_NativeNetwork_nativeInitFromBuffer(
        JNIEnv *env, jobject self, jlong address, jobject bundle, jint bundleSize) {
    (void) self;
    model_buffer *b = (model_buffer *) (intptr_t) address;
    const unsigned char *in = (*env)->GetDirectBufferAddress(env, bundle);
    int edge = 0, scale = 0;
    if (b) b->data[b->len] = 0;
    if (!b || sscanf((const char *) b->data, "dlc %d %d", &edge, &scale) != 2 || edge < 1 || scale < 1) {
        throw_state(env, "Unable to read model from the DLC container");
        return 0;
    }
    network *n = malloc(sizeof(network));
    n->edge = edge;
    n->scale = scale;
    n->runtime = (in && bundleSize >= 4) ? be_int(in) : 0;
    return (jlong) (intptr_t) n;
}

JNIEXPORT void JNICALL Java_com_qualcomm_qti_snpe_internal_NativeNetwork_nativeRelease(
        JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self;
    free((void *) (intptr_t) handle);
}

JNIEXPORT jobject JNICALL Java_com_qualcomm_qti_snpe_internal_NativeNetwork_nativeGetModelMetadata(
        JNIEnv *env, jobject self, jlong handle) {
    (void) self;
    network *n = (network *) (intptr_t) handle;
    out_bundle b = {0};
    put_string(&b, "stand-in 1.0");
    put_int(&b, 1);
    put_string(&b, "output");
    put_attributes(&b, "input", n->edge);
    put_attributes(&b, "output", n->edge * n->scale);
    return to_java(env, &b);
}

JNIEXPORT jobject JNICALL Java_com_qualcomm_qti_snpe_internal_NativeNetwork_nativeForward(
        JNIEnv *env, jobject self, jlong handle, jobject bundle, jint bundleSize, jobjectArray buffers) {
    (void) self;
    network *n = (network *) (intptr_t) handle;
    const unsigned char *in = (*env)->GetDirectBufferAddress(env, bundle);
    if (!in || bundleSize < 4 || be_int(in) != 1 || (*env)->GetArrayLength(env, buffers) != 1) {
        throw_state(env, "Invalid input tensors");
        return NULL;
    }
    jobject tensor = (*env)->GetObjectArrayElement(env, buffers, 0);
    const float *src = (*env)->GetDirectBufferAddress(env, tensor);
    jlong capacity = (*env)->GetDirectBufferCapacity(env, tensor);
    int edge = n->edge, scale = n->scale, out_edge = edge * scale;
    if (!src || capacity < (jlong) edge * edge * 3 * 4) {
        throw_state(env, "Invalid input tensors");
        return NULL;
    }
    int32_t count = out_edge * out_edge * 3;
    float *dst = malloc(sizeof(float) * (size_t) count);
    for (int y = 0; y < out_edge; y++)
        for (int x = 0; x < out_edge; x++)
            for (int c = 0; c < 3; c++)
                dst[(y * out_edge + x) * 3 + c] = src[((y / scale) * edge + x / scale) * 3 + c];
    int32_t dims[4] = {1, out_edge, out_edge, 3};
    out_bundle b = {0};
    put_int(&b, 1);
    put_string(&b, "output");
    put_ints(&b, dims, 4);
    put_int(&b, count);
    put(&b, dst, sizeof(float) * (size_t) count);
    free(dst);
    return to_java(env, &b);
}

static jlong tensor_count;

JNIEXPORT jlong JNICALL Java_com_qualcomm_qti_snpe_internal_NativeFloatTensor_nativeInit(
        JNIEnv *env, jobject self, jobject bundle, jint size) {
    (void) env; (void) self; (void) bundle; (void) size;
    return __sync_add_and_fetch(&tensor_count, 1);
}

JNIEXPORT void JNICALL Java_com_qualcomm_qti_snpe_internal_NativeFloatTensor_nativeRelease(
        JNIEnv *env, jobject self, jlong handle) {
    (void) env; (void) self; (void) handle;
}
