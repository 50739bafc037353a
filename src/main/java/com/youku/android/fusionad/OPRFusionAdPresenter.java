/*
 * Manages one fusion ad. AddFusionAdResource stores the resource, parses the render id into
 * engine, scene and layer ids, and starts a monitor that calls checkPts about every 8 to 10 ms
 * until the state becomes invalid. Pause and resume act on the decoder task's pause flag and lock.
 * releaseResources, reached from StopFusionAdResource, checkPts and the frame cache timeout, stops
 * the player's ad and the decoder, releases the codec and extractor, drops the frame queue and
 * marks the state invalid, which ends the monitor.
 */
package com.youku.android.fusionad;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.youku.android.player.OprFusionAdWrap;
import com.youku.android.player.OprPlayer;
import com.youku.middlewareservice.provider.task.Priority;
import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;
import com.youku.middlewareservice.provider.task.TaskType;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *
 * 视频引擎管理类
 **/
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OPRFusionAdPresenter implements IOPRFusionAdPresenter {

    private static final String TAG = "OPR_v3_AdPresenter";
    private static final String OPR_DECODER_TAG = "OPR_v3_OPRAdDecoderTask";

    /**
     * OK is set once the monitor starts and INVALID once resources are released; the field starts
     * at 1, which is neither.
     */
    private static final int OPR_FUSION_AD_PRESENTER_STATE_OK = 2;
    private static final int OPR_FUSION_AD_PRESENTER_STATE_INVALID = 6;

    private static final int OPR_DEFAULT_FRAMERATE = 25;

    /**
     * Minimum gap in ms between checkPts calls from the monitor.
     */
    private static final long OPR_VIDEO_OLD_PTS_REPEAT_TIME = 8L;
    private static final long OPR_VIDEO_CHECK_INTERVAL_TIME = 2L;

    public OprFusionAdWrap wrap = null;

    public OPRFusionAdListener listener = null;

    public OPRAdVideoResource adResource = null;

    public long currentPtsMs = 0L;

    public int engineId = 0;
    public int sceneId = 0;
    public int layerId = 0;

    public float playSpeed = 1.0f;

    public OprPlayer player = null;
    public MediaExtractor extractor = null;
    public MediaCodec codec = null;
    public MediaFormat format = null;

    public OPRAdDecoderTask decoderTask = null;

    public int state = 1;

    /**
     * Holds at most 10 frames; offer fails when it is full, which makes the decoder retry. It is
     * set to null on release.
     */
    public LinkedBlockingQueue<OPRVideoFrame> frameQueue = new LinkedBlockingQueue<>(10);

    public int pendingFrames = 0;
    public int cachedFrames = 0;

    /**
     * Together with startRealtimeMs this drives the cache timeout, which applies only when both
     * are positive; release zeroes both.
     */
    public long durationMs = 0; // video duration
    public long startRealtimeMs = 0; // video start state real pts by SystemClock.elapsedRealtime()

    /**
     * Set at construction, so the monitor's first check runs once 8 ms have passed since then.
     */
    public long lastCheckRealtimeMs = SystemClock.elapsedRealtime();

    /**
     * Runs under the presenter's monitor and does nothing without a listener. With a listener it
     * sets currentPtsMs to -1, logs, and releases resources unless the state is already invalid,
     * so the monitor loop stops on its next test. adResource.getClass() throws
     * NullPointerException if no resource was added.
     */
    public static void checkPts(OPRFusionAdPresenter presenter) {
        synchronized (presenter) {
            if (presenter.listener != null) {
                presenter.currentPtsMs = -1;
                presenter.adResource.getClass();

                OPRFusionAdResult result = OPRFusionAdResult.OPR_AD_VIDEO_UNKNOWN_ERROR;
                presenter.listener.getClass();

                Log.e(TAG, "GetCurrentVideoRealPts failed: " + presenter.currentPtsMs);

                if (presenter.state != OPR_FUSION_AD_PRESENTER_STATE_INVALID) {
                    presenter.releaseResources();
                }
            }
        }
    }

    @Override
    public void AddFusionAdResource(String id, OPRAdVideoResource resource) {
        // A null resource throws NullPointerException here, before any field changes.
        resource.getClass();
        int frameRate = resource.frameRate;
        adResource = resource;
        resource.frameRate = frameRate > 0 ? frameRate : OPR_DEFAULT_FRAMERATE;

        try {
            // "3_1_7" gives engine 3, scene 1 and layer 7, while "3_7" gives engine 3 and layer 7
            // and leaves scene unchanged. Any other part count leaves all ids unchanged.
            String[] idParts = id.split("_");
            if (idParts.length == 3) {
                engineId = Integer.parseInt(idParts[0]);
                sceneId = Integer.parseInt(idParts[1]);
                layerId = Integer.parseInt(idParts[2]);
            } else if (idParts.length == 2) {
                engineId = Integer.parseInt(idParts[0]);
                layerId = Integer.parseInt(idParts[1]);
            }
        } catch (Throwable throwable) {
            // A non-numeric part ends setup here: no monitor starts and state keeps its value,
            // though adResource is already set.
            Log.e(TAG, "render id error: " + id);
            throwable.printStackTrace();
            return;
        }

        TaskRunnerProviderProxy.setMaximumCountEach("OPR", 2);

        // The monitor exits only once state becomes INVALID.
        TaskRunnerProviderProxy.execute("OPR", "OPRPresenterTask", TaskType.CPU, Priority.IMMEDIATE, new Runnable() {
            @Override
            public void run() {
                while (state != OPR_FUSION_AD_PRESENTER_STATE_INVALID) {
                    long currentRealtimeMs = SystemClock.elapsedRealtime();
                    if (currentRealtimeMs - lastCheckRealtimeMs >= OPR_VIDEO_OLD_PTS_REPEAT_TIME) {
                        OPRFusionAdPresenter.checkPts(OPRFusionAdPresenter.this);
                        lastCheckRealtimeMs = currentRealtimeMs;
                    }
                    try {
                        Thread.sleep(OPR_VIDEO_CHECK_INTERVAL_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        state = OPR_FUSION_AD_PRESENTER_STATE_OK;
    }


    @Override
    public void SetFusionAdListener(OPRFusionAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void ReleaseFusionAd(String id) {
        // Does not release the codec, extractor or decoder task. With no listener, checkPts no
        // longer releases anything, and a later releaseResources skips StopFusionAd.
        player = null;
        listener = null;
    }

    @Override
    public void PauseFusionAd(String id) {
        Objects.toString(decoderTask);
        OPRAdDecoderTask task = this.decoderTask;
        if (task != null) {
            // The decode loop sees this at the top of its next pass and waits until
            // resumeDecoding.
            synchronized (task.pauseLock) {
                task.paused = true;
            }
        }
    }

    @Override
    public void ResumeFusionAd(String id) {
        Objects.toString(decoderTask);
        OPRAdDecoderTask task = this.decoderTask;
        if (task != null) {
            task.resumeDecoding();
        }
    }

    @Override
    public void SetPlaySpeed(float speed) {
        playSpeed = speed;
    }

    @Override
    public void SetDebugFlag(boolean debugFlag) {
        Log.e(TAG, "Only need to call SetDebugFlag in demo");
        // Only logs; when debugFlag is true and a task exists, it logs again while holding the
        // task's monitor.
        OPRAdDecoderTask task = this.decoderTask;
        if (task != null) {
            if (debugFlag) {
                synchronized (task) {
                    Log.e(OPR_DECODER_TAG, "Only need to call SetDebugFlag in demo");
                }
            }
        }
    }

    @Override
    public void StopFusionAdResource(String id, OPRAdVideoResource resource) {
        Objects.toString(decoderTask);
        releaseResources();
    }

    /**
     * The decoder task is stopped, which flushes the codec, before the codec is released, and the
     * extractor's seek happens before its release. StopFusionAd runs only when the engine and
     * layer ids are positive. A second call finds the references null and only logs and zeroes
     * fields.
     */
    public final void releaseResources() {
        Log.e(TAG,"StopFusionAdResource mEngineId: " + engineId + ", mSceneId: " + sceneId + ", mLayerId: " + layerId );
        if (player != null && engineId > 0 && layerId > 0) {
            player.StopFusionAd(engineId, sceneId, layerId);
        }
        if (decoderTask != null) {
            decoderTask.stop();
        }

        // Zeroing these disables the frame cache timeout check.
        startRealtimeMs = 0;
        durationMs = 0;

        if (codec != null) {
            codec.release();
        }
        if (extractor != null) {
            extractor.release();
        }

        player = null;
        extractor = null;
        decoderTask = null;
        codec = null;
        format = null;

        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }

        // Set last; this ends the monitor loop.
        state = OPR_FUSION_AD_PRESENTER_STATE_INVALID;
    }
}
