/* Stand-in for libqueen.so, the Aliyun Queen beauty/face-shape engine (not served; it renders with a device's GPU).
 * Only the natives the face-reshape preview calls are here. The engine keeps what it is given: the input texture
 * and its size, the enabled beauty types, the 24 face-shape values; its output texture has the input's size, and a
 * render succeeds (0) once an input is set, -1 before. Pixels travel through GLES20, which is the device's GPU and
 * draws nothing here, so a read-back output holds no picture. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int in_tex, in_w, in_h, flip_y, power_saving, segment_flip_y, out_tex, renders;
    unsigned char beauty[64];
    float face_shape[32];
} engine;

typedef struct { jlong context; int tex, w, h, cube; } texture;

#define ENGINE(p) ((engine *) (intptr_t) (p))
#define TEXTURE(p) ((texture *) (intptr_t) (p))

JNIEXPORT jlong JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nInit(JNIEnv *env, jobject self, jobject context, jobject config) {
    (void) env; (void) self;
    if (!context || !config) return 0;
    return (jlong) (intptr_t) calloc(1, sizeof(engine));
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nRelease(JNIEnv *env, jobject self, jlong e) {
    (void) env; (void) self;
    free(ENGINE(e));
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nSetPowerSaving(JNIEnv *env, jobject self, jlong e, jboolean on) {
    (void) env; (void) self;
    ENGINE(e)->power_saving = on;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nEnableBeautyType(JNIEnv *env, jobject self, jlong e, jint type,
        jboolean enable, jboolean mainTex, jint scenes) {
    (void) env; (void) self; (void) mainTex; (void) scenes;
    if (type >= 0 && type < 64) ENGINE(e)->beauty[type] = enable;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nUpdateFaceShape(JNIEnv *env, jobject self, jlong e, jint type, jfloat value) {
    (void) env; (void) self;
    if (type >= 0 && type < 32) ENGINE(e)->face_shape[type] = value;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nSetInputTexture(JNIEnv *env, jobject self, jlong e, jint tex,
        jint w, jint h, jboolean flipY) {
    (void) env; (void) self;
    engine *eng = ENGINE(e);
    eng->in_tex = tex;
    eng->in_w = w;
    eng->in_h = h;
    eng->flip_y = flipY;
}

JNIEXPORT jint JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nAutoGenOutTexture(JNIEnv *env, jobject self, jlong e, jboolean swap) {
    (void) env; (void) self; (void) swap;
    engine *eng = ENGINE(e);
    if (eng->in_w <= 0 || eng->in_h <= 0) return 0;
    if (!eng->out_tex) eng->out_tex = eng->in_tex + 1000;
    return eng->out_tex;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nGetOutSize(JNIEnv *env, jobject self, jlong e, jintArray out) {
    (void) self;
    jint size[2] = {ENGINE(e)->in_w, ENGINE(e)->in_h};
    (*env)->SetIntArrayRegion(env, out, 0, 2, size);
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nSetSegmentInfoFlipY(JNIEnv *env, jobject self, jlong e, jboolean flip) {
    (void) env; (void) self;
    ENGINE(e)->segment_flip_y = flip;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nResetAllGLState(JNIEnv *env, jobject self, jlong e) {
    (void) env; (void) self; (void) e;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nUpdateInputTextureBufferAndRunAlg(JNIEnv *env, jobject self, jlong e,
        jint tex, jint w, jint h, jboolean flip) {
    (void) env; (void) self; (void) flip;
    /* 0 for the texture and its size means "the input texture already set" */
    if (tex > 0) ENGINE(e)->in_tex = tex;
    if (w > 0 && h > 0) {
        ENGINE(e)->in_w = w;
        ENGINE(e)->in_h = h;
    }
}

JNIEXPORT jint JNICALL Java_com_aliyun_android_libqueen_QueenEngine_nRender(JNIEnv *env, jobject self, jlong e) {
    (void) env; (void) self;
    engine *eng = ENGINE(e);
    if (eng->in_w <= 0 || eng->in_h <= 0) return -1;
    eng->renders++;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_aliyun_android_libqueen_Texture2D_nInit(JNIEnv *env, jobject self, jlong context, jint tex, jboolean cube) {
    (void) env; (void) self;
    texture *t = calloc(1, sizeof(texture));
    t->context = context;
    t->tex = tex;
    t->cube = cube;
    return (jlong) (intptr_t) t;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_Texture2D_nRelease(JNIEnv *env, jobject self, jlong t) {
    (void) env; (void) self;
    free(TEXTURE(t));
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_Texture2D_nActive(JNIEnv *env, jobject self, jlong t, jint index) {
    (void) env; (void) self; (void) t; (void) index;
}

JNIEXPORT jboolean JNICALL Java_com_aliyun_android_libqueen_Texture2D_nBeginRead(JNIEnv *env, jobject self, jlong t) {
    (void) env; (void) self;
    return TEXTURE(t)->w > 0 && TEXTURE(t)->h > 0;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_Texture2D_nEndRead(JNIEnv *env, jobject self, jlong t) {
    (void) env; (void) self; (void) t;
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_Texture2D_nGetSize(JNIEnv *env, jobject self, jlong t, jintArray out) {
    (void) self;
    jint size[2] = {TEXTURE(t)->w, TEXTURE(t)->h};
    (*env)->SetIntArrayRegion(env, out, 0, 2, size);
}

JNIEXPORT void JNICALL Java_com_aliyun_android_libqueen_Texture2D_nSetSize(JNIEnv *env, jobject self, jlong t, jint w, jint h) {
    (void) env; (void) self;
    TEXTURE(t)->w = w;
    TEXTURE(t)->h = h;
}
