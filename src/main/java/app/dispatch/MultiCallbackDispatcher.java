/*
 * Implements six callback interfaces from camera, data-transport, media-player, image-loading and
 * packet-processing libraries, each reading the untyped fields thisValue and argument as the types
 * it expects. An instance works only through the callback whose casts match what the constructor
 * received; the others throw ClassCastException. Only execute consults kind.
 */
package app.dispatch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.impl.Config;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ExoFlags;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.mediapipe.framework.PacketListCallback;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.core.TaskRunner;
import com.google.mediapipe.tasks.core.logging.TasksStatsLogger;
import com.melvaro.android.flutter.biz.mm.ShareResult;
import com.melvaro.android.flutter.biz.mm.WXShareImageDecodeTask;
import com.melvaro.android.flutter.biz.mm.WeiXinImageShareCallback;
import com.melvaro.android.flutter.biz.mm.WeiXinSDKHelper;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MultiCallbackDispatcher implements Config.OptionMatcher, CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, ListenerSet.IterationFinishedEvent, PacketListCallback, IPhenixListener {
    public final int kind;
    public final Object thisValue;
    public final Object argument;

    public MultiCallbackDispatcher(Object obj, Object obj2, int i) {
        this.kind = i;
        this.thisValue = obj;
        this.argument = obj2;
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            // Kind 2: argument is an Iterable that the uploader's event store records as
            // successes.
            case 2:
                Uploader uploader = (Uploader) this.thisValue;
                uploader.eventStore.recordSuccess((Iterable) this.argument);
                return null;
            // Other kinds: argument maps string keys to counts, and each entry becomes that many
            // dropped events under its key with reason INVALID_PAYLOD, so an entry valued 3
            // records 3 drops. An empty map records nothing; a null count throws on unboxing.
            default:
                Uploader uploader1 = (Uploader) this.thisValue;
                Map<String, Integer> map = (Map) this.argument;
                Objects.requireNonNull(uploader1);
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    uploader1.clientHealthMetricsStore.recordLogEventDropped(entry.getValue().intValue(), LogEventDropped.Reason.INVALID_PAYLOD, entry.getKey());
                }
                return null;
        }
    }

    @Override
    public final void invoke(Object obj, ExoFlags exoFlags) {
        // Pairs the flags with the collector's eventTimes as read at this call, and hands the
        // result with the stored player to obj, which must be an AnalyticsListener.
        AnalyticsCollector analyticsCollector = (AnalyticsCollector) this.thisValue;
        Player player = (Player) this.argument;
        ((AnalyticsListener) obj).onEvents(player, new AnalyticsListener.Events(exoFlags, analyticsCollector.eventTimes));
    }

    @Override
    public final boolean onHappen(PhenixEvent phenixEvent) {
        WeiXinSDKHelper weiXinSDKHelper = (WeiXinSDKHelper) this.thisValue;
        ShareResult.ShareResultCallback shareResultCallback = (ShareResult.ShareResultCallback) this.argument;
        // The event must be a SuccPhenixEvent, or the cast throws.
        SuccPhenixEvent succPhenixEvent = (SuccPhenixEvent) phenixEvent;
        Objects.requireNonNull(weiXinSDKHelper);
        BitmapDrawable bitmapDrawable = succPhenixEvent.c;
        // A missing drawable in field c or a set e flag reports -1 at once; otherwise the bitmap
        // is decoded asynchronously and the result is left to a new share callback holding the
        // helper, the bitmap and the result callback.
        if (bitmapDrawable == null || succPhenixEvent.e) {
            shareResultCallback.onShareResult(-1);
        } else {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            bitmap.getHeight();
            bitmap.getWidth();
            WXShareImageDecodeTask.decodeAsync(bitmap, true, 200, 65535, true, new WeiXinImageShareCallback(weiXinSDKHelper, bitmap, shareResultCallback));
        }
        return true;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Forwards the provider, the CameraX instance and the completer to a static
        // ProcessCameraProvider helper, returning its result.
        return ProcessCameraProvider.c((ProcessCameraProvider) this.thisValue, (CameraX) this.argument, completer);
    }

    @Override
    public final boolean onOptionMatched(Config.Option option) {
        // Returns the builder's static helper result for this option, with argument cast to
        // Config.
        return CaptureRequestOptions.Builder.a((CaptureRequestOptions.Builder) this.thisValue, (Config) this.argument, option);
    }

    @Override
    public final void process(List list) {
        // Each packet list goes to a static TaskRunner helper with the stored output handler and
        // stats logger.
        TaskRunner.a((OutputHandler) this.thisValue, (TasksStatsLogger) this.argument, list);
    }
}
