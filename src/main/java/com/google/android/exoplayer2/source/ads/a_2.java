/*
 * Single class standing in for many small callback objects: each static instance carries a variant
 * number in a, and the interface methods either switch on that number or ignore it and delegate to
 * a static helper or constructor elsewhere. Only createProgressiveMediaExtractor and fromBundle
 * read the variant; the HLS, cache key, transformer, Solid and view visitor methods behave the
 * same for every instance.
 */
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.datatransport.Transformer;
import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.rawcc.RawCcExtractor;
import com.google.android.exoplayer2.source.chunk.BundledChunkExtractor;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.mediapipe.proto.MediaPipeLoggingProto;
import com.youku.arch.solid.Solid;
import com.youku.arch.solid.monitor.IMonitor;
import com.youku.arch.solid.monitor.SolidMonitor;
import com.youku.phone.boot.task.SolidTask;

import io.flutter.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class a_2 implements Bundleable.Creator, ChunkExtractor.Factory, HlsExtractorFactory, HlsPlaylistTracker.Factory, CacheKeyFactory, Transformer, IMonitor, Solid.OnInitFinishCallback, ViewUtils.ViewVisitor {
    /**
     * Shared instances for variants 0 through 10; no instance is created here for variant 6.
     */
    public static final a_2 b = new a_2(0);
    public static final a_2 c = new a_2(1);
    public static final a_2 d = new a_2(2);
    public static final a_2 e = new a_2(3);
    public static final a_2 f = new a_2(4);
    public static final a_2 g = new a_2(5);
    public static final a_2 h = new a_2(7);
    public static final a_2 i = new a_2(8);
    public static final a_2 j = new a_2(9);
    public static final a_2 k = new a_2(10);
    public final int a;

    public a_2(int variant) {
        this.a = variant;
    }

    @Override // com.google.android.exoplayer2.source.chunk.ChunkExtractor.Factory
    public final ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean enabled, List list, TrackOutput trackOutput) {
        // Variant 1 builds one of the bundled extractors from the container MIME type; every other
        // variant uses MediaParserChunkExtractor.
        switch (this.a) {
            case 1:
                Extractor rawCcExtractor;
                ChunkExtractor.Factory factory = BundledChunkExtractor.j;
                String str = format.containerMimeType;
                // When MimeTypes.m accepts the type, only application/x-rawcc is supported and any
                // other such type yields null, so no extractor is created for the track.
                if (MimeTypes.m(str)) {
                    if (!"application/x-rawcc".equals(str)) {
                        return null;
                    }
                    rawCcExtractor = new RawCcExtractor(format);
                } else if (MimeTypes.l(str)) {
                    rawCcExtractor = new MatroskaExtractor(1);
                } else {
                    // The first FragmentedMp4Extractor argument is 4 when enabled is true and 0
                    // otherwise; list and trackOutput pass through unchanged.
                    rawCcExtractor = new FragmentedMp4Extractor(enabled ? 4 : 0, null, null, list, trackOutput);
                }
                return new BundledChunkExtractor(rawCcExtractor, trackType, format);
            default:
                int ignored = MediaParserChunkExtractor.i;
                // Types accepted by MimeTypes.m get no MediaParser extractor and return null.
                if (MimeTypes.m(format.containerMimeType)) {
                    return null;
                }
                return new MediaParserChunkExtractor(trackType, format, list);
        }
    }

    @Override // com.google.android.exoplayer2.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        // Variant 0 rebuilds an AdPlaybackState.AdGroup and every other variant a VideoSize,
        // reading fields under the keys produced by the respective static key helpers at indices 0
        // to 3.
        switch (this.a) {
            case 0:
                int count = bundle.getInt(AdPlaybackState.AdGroup.c(0), -1);
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(AdPlaybackState.AdGroup.c(1));
                int[] intArray = bundle.getIntArray(AdPlaybackState.AdGroup.c(2));
                long[] longArray = bundle.getLongArray(AdPlaybackState.AdGroup.c(3));
                // Missing arrays become empty arrays and a missing count becomes -1, so an empty
                // Bundle yields a group with count -1 and three empty arrays; the parcelable list
                // is copied into a Uri array, so a non-Uri element would throw
                // ArrayStoreException.
                return new AdPlaybackState.AdGroup(count, intArray == null ? new int[0] : intArray, parcelableArrayList == null ? new Uri[0] : (Uri[]) parcelableArrayList.toArray(new Uri[0]), longArray == null ? new long[0] : longArray);
            default:
                // Absent values default to width 0, height 0, rotation 0 and pixel ratio 1.0, so
                // an empty Bundle gives VideoSize(0, 0, 0, 1.0f).
                int width = bundle.getInt(VideoSize.a(0), 0);
                int height = bundle.getInt(VideoSize.a(1), 0);
                int rotation = bundle.getInt(VideoSize.a(2), 0);
                float pixelRatio = bundle.getFloat(VideoSize.a(3), 1.0f);
                return new VideoSize(width, height, rotation, pixelRatio);
        }
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        // The input must be a MediaPipeLogExtension; any other object makes the cast throw
        // ClassCastException.
        return ((MediaPipeLoggingProto.MediaPipeLogExtension) obj).toByteArray();
    }

    @Override // com.google.android.exoplayer2.upstream.cache.CacheKeyFactory
    public final String buildCacheKey(DataSpec dataSpec) {
        // Delegates to the static default in CacheKeyFactory for every variant.
        return CacheKeyFactory.a(dataSpec);
    }

    @Override // com.google.android.exoplayer2.source.hls.HlsExtractorFactory
    public final HlsMediaChunkExtractor createExtractor(Uri uri, Format format, List list, TimestampAdjuster timestampAdjuster, Map map, ExtractorInput extractorInput) {
        // Delegates to the static factory on MediaParserHlsMediaChunkExtractor, passing all
        // arguments unchanged.
        return MediaParserHlsMediaChunkExtractor.a(uri, format, list, timestampAdjuster, map, extractorInput);
    }

    @Override // com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker.Factory
    public final HlsPlaylistTracker createTracker(HlsDataSourceFactory hlsDataSourceFactory, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory hlsPlaylistParserFactory) {
        // A new tracker is created on each call; nothing is cached on this instance.
        return new DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorHandlingPolicy, hlsPlaylistParserFactory);
    }

    @Override // com.youku.arch.solid.Solid.OnInitFinishCallback
    public final void onFinish(boolean enabled) {
        // Forwards the Solid init result to SolidTask.
        SolidTask.onSolidEnabledChanged(enabled);
    }

    @Override // com.youku.arch.solid.monitor.IMonitor
    public final void reportStageResult(SolidMonitor.Stage stage, Map map) {
        // Forwards each monitored stage and its data map to SolidTask.
        SolidTask.onSolidStage(stage, map);
    }

    @Override // io.flutter.util.ViewUtils.ViewVisitor
    public final boolean run(View view) {
        // The visitor's boolean comes straight from ViewUtils.a for the given view.
        return ViewUtils.a(view);
    }
}
