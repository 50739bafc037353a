/* Stand-in for libopr.so, the OPR render engine (not served; a native GL engine, not rebuilt). OPRSoLoader loads it.
 * Image editor (OPRIEImageBackgroundView): keeps the inserted images (size, RGBA pixels, position, layer) by id; the
 * editing calls answer 0 for a known image and -1 otherwise without changing pixels, except clipping, which scales
 * an image's pixels by a mask (its red channel mapped from [min, max] edge to 0..1). A snapshot hands back an image's
 * pixels, or a region of the canvas with the images drawn over it by layer (nearest pixel, premultiplied source-over);
 * a snapshot of type 1 (native) keeps the pixels here under a descriptor id instead, which an inserted image may
 * name in place of its pixels, until the bytes are released. OprEngine: keeps the engine object; the callbacks into the engine (pose, light, nit, downloads) are taken
 * and dropped. OprPlayer: no gift surface (null); gift and fusion-ad stops and PixelAI set-up are taken and dropped.
 * OPRSubtitleModule: init, setting and stopping a subtitle are taken and answer 0 (no cue is rendered). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define IE_MAX 64

typedef struct {
    jlong id;
    int used, width, height, len;
    jbyte *data;
    float l, t, r, b;
    int layer;
    long seq;
} ie_image;

static ie_image ie_images[IE_MAX];
static int ie_canvas_w, ie_canvas_h;
static long ie_seq;

/* Pixels kept natively for a snapshot of type 1; the descriptor id is the slot + 1. */
typedef struct {
    int used, width, height, len;
    jbyte *data;
} ie_bytes;

static ie_bytes ie_native[IE_MAX];

static void ie_bytes_free(ie_bytes *b) {
    free(b->data);
    memset(b, 0, sizeof(*b));
}

static ie_bytes *ie_descriptor(int desc) {
    return desc > 0 && desc <= IE_MAX && ie_native[desc - 1].used ? &ie_native[desc - 1] : NULL;
}

static ie_image *ie_find(jlong id) {
    for (int i = 0; i < IE_MAX; i++) {
        if (ie_images[i].used && ie_images[i].id == id) return &ie_images[i];
    }
    return NULL;
}

static void ie_free(ie_image *img) {
    free(img->data);
    memset(img, 0, sizeof(*img));
}

/* An OPRIEImage with one bitmap of the given pixels (copied), as the engine's snapshots are. */
static jobject ie_new_image(JNIEnv *env, jlong id, int w, int h, const jbyte *data, int len, int descriptor,
                            float l, float t, float r, float b) {
    jclass bc = (*env)->FindClass(env, "com/youku/android/image_editor/OPRIEImageBitmap");
    jmethodID binit = (*env)->GetMethodID(env, bc, "<init>", "(II[BFFFFI)V");
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (len > 0 && data != NULL) (*env)->SetByteArrayRegion(env, arr, 0, len, data);
    jobject bmp = (*env)->NewObject(env, bc, binit, w, h, arr, l, t, r, b, descriptor);
    jobjectArray bmps = (*env)->NewObjectArray(env, 1, bc, bmp);
    jclass ic = (*env)->FindClass(env, "com/youku/android/image_editor/OPRIEImage");
    jobject img = (*env)->NewObject(env, ic, (*env)->GetMethodID(env, ic, "<init>", "()V"));
    (*env)->SetObjectField(env, img, (*env)->GetFieldID(env, ic, "bitmaps",
            "[Lcom/youku/android/image_editor/OPRIEImageBitmap;"), bmps);
    (*env)->SetIntField(env, img, (*env)->GetFieldID(env, ic, "nbBitmap", "I"), 1);
    (*env)->SetLongField(env, img, (*env)->GetFieldID(env, ic, "imageId", "J"), id);
    return img;
}

/* Type 0 hands the pixels to Java; type 1 keeps a copy here and hands back its descriptor id only. */
static jobject ie_hand_out(JNIEnv *env, jlong id, int w, int h, const jbyte *data, int len, jint type,
                           float l, float t, float r, float b) {
    if (type != 1) return ie_new_image(env, id, w, h, data, len, 0, l, t, r, b);
    for (int i = 0; i < IE_MAX; i++) {
        if (!ie_native[i].used) {
            ie_native[i].used = 1;
            ie_native[i].width = w;
            ie_native[i].height = h;
            ie_native[i].len = len;
            ie_native[i].data = malloc(len > 0 ? len : 1);
            if (len > 0) memcpy(ie_native[i].data, data, len);
            return ie_new_image(env, id, w, h, NULL, 0, i + 1, l, t, r, b);
        }
    }
    return NULL;
}

static jobject ie_snapshot(JNIEnv *env, jlong id, jint type) {
    ie_image *img = ie_find(id);
    if (img == NULL) return NULL;
    return ie_hand_out(env, id, img->width, img->height, img->data, img->len, type, img->l, img->t, img->r, img->b);
}

/* The canvas region [l, t, r, b] as w x h pixels: every image drawn by layer, then by insertion. */
static jbyte *ie_compose(float l, float t, float r, float b, int w, int h) {
    unsigned char *out = calloc((size_t) w * h, 4);
    ie_image *order[IE_MAX];
    int n = 0;
    for (int i = 0; i < IE_MAX; i++) if (ie_images[i].used && ie_images[i].len >= ie_images[i].width * ie_images[i].height * 4) order[n++] = &ie_images[i];
    for (int i = 1; i < n; i++) {
        for (int j = i; j > 0 && (order[j - 1]->layer > order[j]->layer
                || (order[j - 1]->layer == order[j]->layer && order[j - 1]->seq > order[j]->seq)); j--) {
            ie_image *tmp = order[j - 1];
            order[j - 1] = order[j];
            order[j] = tmp;
        }
    }
    for (int k = 0; k < n; k++) {
        ie_image *img = order[k];
        if (img->r <= img->l || img->b <= img->t) continue;
        const unsigned char *src = (const unsigned char *) img->data;
        for (int y = 0; y < h; y++) {
            float v = t + (b - t) * (y + 0.5f) / h;
            if (v < img->t || v >= img->b) continue;
            int sy = (int) ((v - img->t) / (img->b - img->t) * img->height);
            if (sy >= img->height) sy = img->height - 1;
            for (int x = 0; x < w; x++) {
                float u = l + (r - l) * (x + 0.5f) / w;
                if (u < img->l || u >= img->r) continue;
                int sx = (int) ((u - img->l) / (img->r - img->l) * img->width);
                if (sx >= img->width) sx = img->width - 1;
                const unsigned char *s = src + ((size_t) sy * img->width + sx) * 4;
                unsigned char *d = out + ((size_t) y * w + x) * 4;
                for (int c = 0; c < 4; c++) d[c] = (unsigned char) (s[c] + d[c] * (255 - s[3]) / 255);
            }
        }
    }
    return (jbyte *) out;
}

static float ie_float(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "F"));
}

#define IE(ret, name) JNIEXPORT ret JNICALL Java_com_youku_android_image_1editor_OPRIEImageBackgroundView_##name

IE(jint, nativeIEInit)(JNIEnv *env, jobject self, jobject ref, jobject option) {
    return 0;
}

IE(jint, nativeIEDeInit)(JNIEnv *env, jobject self) {
    for (int i = 0; i < IE_MAX; i++) if (ie_images[i].used) ie_free(&ie_images[i]);
    for (int i = 0; i < IE_MAX; i++) if (ie_native[i].used) ie_bytes_free(&ie_native[i]);
    ie_canvas_w = ie_canvas_h = 0;
    return 0;
}

IE(jint, nativeIESetBgSurfaceSize)(JNIEnv *env, jobject self, jint w, jint h) {
    if (w <= 0 || h <= 0) return -1;
    ie_canvas_w = w;
    ie_canvas_h = h;
    return 0;
}

IE(jint, nativeIESetSurfaceSize)(JNIEnv *env, jobject self, jint w, jint h) {
    return Java_com_youku_android_image_1editor_OPRIEImageBackgroundView_nativeIESetBgSurfaceSize(env, self, w, h);
}

IE(jint, nativeIEDump)(JNIEnv *env, jobject self) {
    return 0;
}

IE(jint, nativeIESnapshotImage)(JNIEnv *env, jobject self, jlong id, jstring path) {
    return ie_find(id) != NULL && path != NULL ? 0 : -1;
}

IE(jobject, nativeIESnapshotImageBytes)(JNIEnv *env, jobject self, jlong id, jint type) {
    return ie_snapshot(env, id, type);
}

/* The region of the canvas, in canvas pixels, with the images drawn over it. */
IE(jobject, nativeIESnapshotRectBytes)(JNIEnv *env, jobject self, jobject region, jint type) {
    if (region == NULL || ie_canvas_w <= 0) return NULL;
    float l = ie_float(env, region, "l"), t = ie_float(env, region, "t");
    float r = ie_float(env, region, "r"), b = ie_float(env, region, "b");
    int w = (int) ((r - l) * ie_canvas_w), h = (int) ((b - t) * ie_canvas_h);
    if (w <= 0 || h <= 0) return NULL;
    jbyte *pixels = ie_compose(l, t, r, b, w, h);
    jobject img = ie_hand_out(env, 0, w, h, pixels, w * h * 4, type, l, t, r, b);
    free(pixels);
    return img;
}

IE(jint, nativeIESnapshotRect)(JNIEnv *env, jobject self, jstring path, jobject region) {
    return path != NULL && region != NULL && ie_canvas_w > 0 ? 0 : -1;
}

/* Keeps the first bitmap's pixels (or those of the native snapshot its descriptor names) under the image's id. */
IE(jint, nativeIEInsertImage)(JNIEnv *env, jobject self, jobject image) {
    if (image == NULL) return -1;
    jclass ic = (*env)->GetObjectClass(env, image);
    jlong id = (*env)->GetLongField(env, image, (*env)->GetFieldID(env, ic, "imageId", "J"));
    jobjectArray bmps = (*env)->GetObjectField(env, image, (*env)->GetFieldID(env, ic, "bitmaps",
            "[Lcom/youku/android/image_editor/OPRIEImageBitmap;"));
    if (bmps == NULL || (*env)->GetArrayLength(env, bmps) == 0) return -1;
    jobject bmp = (*env)->GetObjectArrayElement(env, bmps, 0);
    if (bmp == NULL) return -1;
    jclass bc = (*env)->GetObjectClass(env, bmp);
    int w = (*env)->GetIntField(env, bmp, (*env)->GetFieldID(env, bc, "width", "I"));
    int h = (*env)->GetIntField(env, bmp, (*env)->GetFieldID(env, bc, "height", "I"));
    int desc = (*env)->GetIntField(env, bmp, (*env)->GetFieldID(env, bc, "imageDescriptorId", "I"));
    jbyteArray arr = (*env)->GetObjectField(env, bmp, (*env)->GetFieldID(env, bc, "data", "[B"));
    jobject pos = (*env)->GetObjectField(env, bmp, (*env)->GetFieldID(env, bc, "position",
            "Lcom/youku/android/image_editor/OPRIEPosition;"));
    int len = arr != NULL ? (*env)->GetArrayLength(env, arr) : 0;
    ie_bytes *src = len == 0 ? ie_descriptor(desc) : NULL;
    if (w <= 0 || h <= 0 || (len == 0 && src == NULL)) return -1;
    jbyte *data;
    if (len > 0) {
        data = malloc(len);
        (*env)->GetByteArrayRegion(env, arr, 0, len, data);
    } else {
        len = src->len;
        data = malloc(len);
        memcpy(data, src->data, len);
    }
    ie_image *img = ie_find(id);
    if (img != NULL) {
        ie_free(img);
    } else {
        for (int i = 0; i < IE_MAX && img == NULL; i++) if (!ie_images[i].used) img = &ie_images[i];
        if (img == NULL) {
            free(data);
            return -1;
        }
    }
    img->used = 1;
    img->id = id;
    img->width = w;
    img->height = h;
    img->len = len;
    img->data = data;
    img->layer = (*env)->GetIntField(env, image, (*env)->GetFieldID(env, ic, "layer", "I"));
    img->seq = ++ie_seq;
    if (pos != NULL) {
        img->l = ie_float(env, pos, "l");
        img->t = ie_float(env, pos, "t");
        img->r = ie_float(env, pos, "r");
        img->b = ie_float(env, pos, "b");
    }
    return 0;
}

IE(jint, nativeIERemoveImage)(JNIEnv *env, jobject self, jlong id) {
    ie_image *img = ie_find(id);
    if (img == NULL) return -1;
    ie_free(img);
    return 0;
}

IE(jint, nativeIERemoveAllImages)(JNIEnv *env, jobject self) {
    for (int i = 0; i < IE_MAX; i++) if (ie_images[i].used) ie_free(&ie_images[i]);
    return 0;
}

/* Scales the image's pixels by the mask laid over the whole image: its red channel, from minEdge (0) to maxEdge (1). */
IE(jint, nativeIEClipImage)(JNIEnv *env, jobject self, jlong id, jobject mask, jfloat minEdge, jfloat maxEdge) {
    ie_image *img = ie_find(id);
    if (img == NULL || mask == NULL) return -1;
    jclass ic = (*env)->GetObjectClass(env, mask);
    jobjectArray bmps = (*env)->GetObjectField(env, mask, (*env)->GetFieldID(env, ic, "bitmaps",
            "[Lcom/youku/android/image_editor/OPRIEImageBitmap;"));
    jobject bmp = bmps != NULL && (*env)->GetArrayLength(env, bmps) > 0 ? (*env)->GetObjectArrayElement(env, bmps, 0) : NULL;
    if (bmp == NULL) return -1;
    jclass bc = (*env)->GetObjectClass(env, bmp);
    ie_bytes *m = ie_descriptor((*env)->GetIntField(env, bmp, (*env)->GetFieldID(env, bc, "imageDescriptorId", "I")));
    jbyteArray arr = (*env)->GetObjectField(env, bmp, (*env)->GetFieldID(env, bc, "data", "[B"));
    int mw, mh, mlen;
    jbyte *mdata;
    if (arr != NULL && (*env)->GetArrayLength(env, arr) > 0) {
        mw = (*env)->GetIntField(env, bmp, (*env)->GetFieldID(env, bc, "width", "I"));
        mh = (*env)->GetIntField(env, bmp, (*env)->GetFieldID(env, bc, "height", "I"));
        mlen = (*env)->GetArrayLength(env, arr);
        mdata = malloc(mlen);
        (*env)->GetByteArrayRegion(env, arr, 0, mlen, mdata);
    } else if (m != NULL) {
        mw = m->width;
        mh = m->height;
        mlen = m->len;
        mdata = malloc(mlen);
        memcpy(mdata, m->data, mlen);
    } else {
        return -1;
    }
    if (mw <= 0 || mh <= 0 || mlen < mw * mh * 4 || img->len < img->width * img->height * 4) {
        free(mdata);
        return -1;
    }
    float span = maxEdge > minEdge ? maxEdge - minEdge : 1e-6f;
    unsigned char *px = (unsigned char *) img->data;
    for (int y = 0; y < img->height; y++) {
        int my = y * mh / img->height;
        for (int x = 0; x < img->width; x++) {
            int mx = x * mw / img->width;
            float f = (((unsigned char *) mdata)[((size_t) my * mw + mx) * 4] / 255.0f - minEdge) / span;
            f = f < 0 ? 0 : f > 1 ? 1 : f;
            unsigned char *p = px + ((size_t) y * img->width + x) * 4;
            for (int c = 0; c < 4; c++) p[c] = (unsigned char) (p[c] * f + 0.5f);
        }
    }
    free(mdata);
    return 0;
}

IE(jobject, nativeIEClipImageBytes)(JNIEnv *env, jobject self, jlong id, jint maskType) {
    return ie_snapshot(env, id, maskType);
}

IE(jint, nativeIEReleaseImageBytes)(JNIEnv *env, jobject self, jlong id) {
    ie_bytes *b = ie_descriptor((int) id);
    if (b != NULL) ie_bytes_free(b);
    return 0;
}

IE(jint, nativeIEReleaseAllImageBytes)(JNIEnv *env, jobject self) {
    for (int i = 0; i < IE_MAX; i++) if (ie_native[i].used) ie_bytes_free(&ie_native[i]);
    return 0;
}

IE(jint, nativeIECropImage)(JNIEnv *env, jobject self, jlong id, jobject region) {
    return ie_find(id) != NULL && region != NULL ? 0 : -1;
}

IE(jint, nativeIEMixImage)(JNIEnv *env, jobject self, jlong id, jobject image) {
    return ie_find(id) != NULL && image != NULL ? 0 : -1;
}

IE(jint, nativeIEOverlayImage)(JNIEnv *env, jobject self, jlong id, jobject image) {
    return ie_find(id) != NULL && image != NULL ? 0 : -1;
}

IE(jint, nativeIEBlurImage)(JNIEnv *env, jobject self, jlong id, jint radius) {
    return ie_find(id) != NULL && radius >= 0 ? 0 : -1;
}

IE(jint, nativeIESharpenImage)(JNIEnv *env, jobject self, jlong id, jfloat value) {
    return ie_find(id) != NULL ? 0 : -1;
}

IE(jint, nativeIEFeatherImage)(JNIEnv *env, jobject self, jlong id, jobject region, jobject feather) {
    return ie_find(id) != NULL && region != NULL && feather != NULL ? 0 : -1;
}

IE(jint, nativeIEConvolutionImage)(JNIEnv *env, jobject self, jlong id, jint type) {
    return ie_find(id) != NULL ? 0 : -1;
}

IE(jint, nativeIEInvertColors)(JNIEnv *env, jobject self, jlong id, jint type) {
    return ie_find(id) != NULL ? 0 : -1;
}

IE(jint, nativeIERotateImage)(JNIEnv *env, jobject self, jlong id, jfloat angle, jobject pivot) {
    return ie_find(id) != NULL ? 0 : -1;
}

/* ---- OprEngine ---- */

static jobject opr_engine;

#define OE(ret, name) JNIEXPORT ret JNICALL Java_com_youku_android_opr_OprEngine_##name

OE(void, nativeInitOPREngineObj)(JNIEnv *env, jobject self, jobject obj) {
    if (opr_engine != NULL) (*env)->DeleteGlobalRef(env, opr_engine);
    opr_engine = obj != NULL ? (*env)->NewGlobalRef(env, obj) : NULL;
}

OE(void, nativeInitOprWithObj)(JNIEnv *env, jclass cls, jobject obj) {
}

OE(void, nativeDestroyOprObj)(JNIEnv *env, jclass cls) {
    if (opr_engine != NULL) (*env)->DeleteGlobalRef(env, opr_engine);
    opr_engine = NULL;
}

OE(void, nativeOnHeadPoseUpdated)(JNIEnv *env, jobject self, jfloat roll, jfloat pitch, jfloat yaw) {
}

OE(void, nativeOnLightSensorChange)(JNIEnv *env, jobject self, jint narrow, jint start, jint hdr, jint lux) {
}

OE(void, nativeOnLcmNitChange)(JNIEnv *env, jobject self, jint narrow, jint start, jint hdr, jint nit) {
}

OE(void, nativeSetDownloadData)(JNIEnv *env, jobject self, jstring url, jlong ptr, jint err, jbyteArray data, jint len) {
}

OE(void, nativeSetDownloadFile)(JNIEnv *env, jobject self, jstring url, jlong ptr, jint err, jstring path, jint size) {
}

/* ---- OprPlayer: no composition here, so no gift surface; stop and PixelAI are taken and dropped ---- */

JNIEXPORT jobject JNICALL Java_com_youku_android_player_OprPlayer_nativeGetARSurfaceWrap(JNIEnv *env, jobject self,
        jint group, jint subGroup, jint resource, jint width, jint height) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_youku_android_player_OprPlayer_nativeStopArGift(JNIEnv *env, jobject self,
        jint group, jint subGroup, jint resource) {
}

JNIEXPORT void JNICALL Java_com_youku_android_player_OprPlayer_nativeInitPixelAI(JNIEnv *env, jobject self,
        jstring soPath, jstring modelDir, jstring modelName) {
}

JNIEXPORT void JNICALL Java_com_youku_android_player_OprPlayer_nativeStopFusionAd(JNIEnv *env, jobject self,
        jint engine, jint scene, jint layer) {
}

/* ---- OPRSubtitleModule: set-up is taken and answers success; no cues are produced ---- */

JNIEXPORT jint JNICALL Java_com_youku_android_subtitle_OPRSubtitleModule_NativeInitOPRSubtitle(JNIEnv *env, jobject self,
        jobject weakThiz) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_youku_android_subtitle_OPRSubtitleModule_NativeSetOPRSubtitle(JNIEnv *env, jobject self,
        jobject params) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_youku_android_subtitle_OPRSubtitleModule_NativeStopOPRSubtitle(JNIEnv *env, jobject self) {
    return 0;
}
