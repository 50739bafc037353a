// Stand-in for the Flutter engine's FlutterEngine (engine not served; no Dart code runs): holds the in-process
// messenger (DartExecutor), the platform-views controller and the plugin registry.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.Bitmap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class FlutterEngine {
    private final Context applicationContext;
    private final String[] dartVmArgs;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        this(context, null);
    }

    /** dartVmArgs are the shell flags the engine was started with (may be null). */
    public FlutterEngine(Context context, String[] dartVmArgs) {
        Context appContext = context.getApplicationContext();
        this.applicationContext = appContext != null ? appContext : context;
        this.dartVmArgs = dartVmArgs != null ? dartVmArgs.clone() : new String[0];
        this.plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                applicationContext, dartExecutor, platformViewsController.getRegistry()));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public String[] getDartVmArgs() {
        return dartVmArgs.clone();
    }

    /** Detaches every plugin. */
    public void destroy() {
        plugins.removeAll();
    }

    /**
     * Where an extend-image decoder sends its results: the header (size, colour type/space), the bitmap, or an
     * error; fallbackIfNeeded sends the fallback values still owed after delay ms (0: at once).
     */
    public interface ExtendImageDecoderResponser {
        void onHeaderReady(int width, int height, int colorType, int alphaType, int colorSpace);

        void onBitmapReady(Bitmap bitmap, boolean canRecycle, boolean referCache);

        void onException(int errorCode, String errorMessage);

        void fallbackIfNeeded(long delay);
    }

    /** Reads the remaining bytes of a buffer, advancing its position. */
    public static class ByteBufferBackedInputStream extends InputStream {
        private final ByteBuffer buffer;

        public ByteBufferBackedInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int read() {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            return buffer.get() & 0xFF;
        }

        @Override
        public int read(byte[] bytes, int off, int len) {
            if (len == 0) {
                return 0;
            }
            if (!buffer.hasRemaining()) {
                return -1;
            }
            int count = Math.min(len, buffer.remaining());
            buffer.get(bytes, off, count);
            return count;
        }

        @Override
        public int available() {
            return buffer.remaining();
        }
    }
}
