// Stand-in for the Pexode image decoding library (not served): keeps registered decoders, the shared bytes pool and
// the context, and decodes with the first decoder that recognises the data (BitmapFactory otherwise).
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.tcommon.core.BytesPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Pexode {
    private static final List<Decoder> DECODERS = new CopyOnWriteArrayList<>();
    private static volatile BytesPool bytesPool;
    private static volatile Context context;

    private Pexode() {
    }

    /** Registers a decoder (once). */
    public static void f(Decoder decoder) {
        if (decoder != null && !DECODERS.contains(decoder)) {
            DECODERS.add(decoder);
        }
    }

    /** Sets the bytes pool used for read buffers. */
    public static void j(BytesPool pool) {
        bytesPool = pool;
    }

    /** Sets the context. */
    public static void h(Context ctx) {
        context = ctx != null && ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static List<Decoder> getDecoders() {
        return DECODERS;
    }

    public static BytesPool getBytesPool() {
        return bytesPool;
    }

    public static Context getContext() {
        return context;
    }

    public static Bitmap decode(byte[] data, BitmapFactory.Options options) {
        for (Decoder decoder : DECODERS) {
            if (decoder.canDecode(data)) {
                return decoder.decode(data, options);
            }
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
