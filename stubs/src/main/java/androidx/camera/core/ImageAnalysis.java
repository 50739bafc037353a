// Stand-in for CameraX's ImageAnalysis (not served; the camera is a device): hands frames to the analyzer
// on its executor. Like the default keep-only-latest strategy, a frame that arrives while the previous
// one is still open is dropped.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private final AtomicBoolean frameOpen = new AtomicBoolean(false);

    private ImageAnalysis() {
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public synchronized void clearAnalyzer() {
        this.executor = null;
        this.analyzer = null;
    }

    @Override
    public void deliverFrame(Bitmap frame, int rotationDegrees) {
        Executor executor;
        Analyzer analyzer;
        synchronized (this) {
            executor = this.executor;
            analyzer = this.analyzer;
        }
        // A frame that comes while one is open is dropped outright, whereas CameraX's
        // keep-only-latest holds the newest such frame and delivers it once the open one closes.
        if (analyzer == null || !frameOpen.compareAndSet(false, true)) {
            return;
        }
        long timestamp = SystemClock.elapsedRealtimeNanos();
        ImageProxy proxy = new ImageProxy() {
            private final ImageInfo info = new ImageInfo() {
                @Override
                public long getTimestamp() {
                    return timestamp;
                }

                @Override
                public int getRotationDegrees() {
                    return rotationDegrees;
                }
            };

            @Override
            public int getWidth() {
                return frame.getWidth();
            }

            @Override
            public int getHeight() {
                return frame.getHeight();
            }

            @Override
            public ImageInfo getImageInfo() {
                return info;
            }

            @Override
            public Bitmap toBitmap() {
                // Hands back the delivered bitmap itself, which the preview may also be showing;
                // CameraX converts the image to a new bitmap.
                return frame;
            }

            @Override
            public void close() {
                frameOpen.set(false);
            }
        };
        try {
            executor.execute(() -> analyzer.analyze(proxy));
        } catch (RuntimeException e) {
            frameOpen.set(false);
        }
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
