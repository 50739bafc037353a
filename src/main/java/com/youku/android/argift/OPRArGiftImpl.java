/*
 * Decodes an AR gift video track with MediaCodec on a background task and passes the decoded
 * frames to a consumer through a bounded queue. AddArGiftResource parses the id, creates the
 * player, tries to load the PixelAI libraries and configures the decoder onto the player's
 * surface. StartArGift then schedules startDecoding, whose loop feeds samples and hands each
 * output buffer, through the decoder task's drainOutput, to a listener that offers it to
 * frameQueue. The consumer calls releaseNextFrame to render a frame or, at end of stream, to stop.
 * StopArGift synchronizes on the task's outputLock, releases the codec and extractor, drops the
 * player and queue, and sets STATE_STOPPED; several threads write decodeState.
 */
package com.youku.android.argift;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.youku.android.fusionad.OPRMediaUtils;
import com.youku.android.fusionad.OPRVideoFrame;
import com.youku.android.opr.OprEngine;
import com.youku.android.player.OprPlayer;
import com.youku.android.utils.OPRPixelAIMananger;
import com.youku.android.utils.OPRPixelModels;
import com.youku.android.utils.OPRUtils;
import com.youku.middlewareservice.provider.task.Priority;
import com.youku.middlewareservice.provider.task.TaskRunnerProviderProxy;
import com.youku.middlewareservice.provider.task.TaskType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Use is limited by the annotation to API level JELLY_BEAN_MR2 and above.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OPRArGiftImpl implements IOPRArGiftEvent {
	/* 释放播放区间控制 */
	public long startTimeMs;					//开始播放的时间
	/**
	 * startTimeMs is taken from elapsedRealtime once the decode loop is scheduled, and durationMs
	 * is the track duration in ms. StopArGift resets both to 0, which turns off the timeout check
	 * in OnDecodeFrame.
	 */
	public long durationMs;					//播放时长

	public OPRArGiftListener listener;
	public MediaExtractor extractor;
	public MediaCodec codec;
	public MediaFormat format;
	public OPRArGiftDecoderTask decoderTask;					//解码线程

	public interface OPRDecodeState {
		int STATE_IDLE = 1;					//初始状态
		int STATE_INITIALIZED = 2;			//资源已输入
		int STATE_PREPARED = 3;				//播放器完成初始化
		int STATE_DECODING = 4;				//正在解码
		int STATE_PAUSING = 5;				//正在暂停
		int STATE_STOPPED = 6;				//已停止
		int STATE_ERROR = 7;				//错误状态
	}
	/**
	 * decodeState is 0 until the first call, which is below STATE_IDLE, so a new instance passes
	 * the AddArGiftResource guard.
	 */
	public int decodeState;

	private static final String TAG = "OPR_v3_OPRArGiftImpl";

	public OprPlayer player;
	public int groupId;
	public int subGroupId;
	public int resourceId;
	public OPRArGiftVideoResource resource;
	/**
	 * Created with a capacity of 10. When the queue is full, offer fails and drainOutput retries
	 * every 10 ms, so decoding runs only as fast as releaseNextFrame takes frames.
	 */
	public LinkedBlockingQueue<OPRVideoFrame> frameQueue;

	public String pixelAiSoPath;
	public String aliCvSoPath;

	public OPRArGiftImpl() {
	}

	/**
	 * 准备好开始解码
	 */
	@Override
	public void AddArGiftResource(String id, OPRArGiftVideoResource resource) {
		Objects.requireNonNull(resource);
		// Only PREPARED (3), DECODING (4) and PAUSING (5) are rejected. 0, IDLE, INITIALIZED,
		// STOPPED and ERROR all go on, so a stopped instance can be loaded again.
		if (this.decodeState > OPRDecodeState.STATE_INITIALIZED && this.decodeState < OPRDecodeState.STATE_STOPPED) {
			Log.e(TAG, "state error, mOPRDecodeState: " + this.decodeState);
			return;
		}

		OprEngine.InitOprWithObj(this);

		this.resource = resource;

		try {
			// For example, "3_1_7" gives group 3, subgroup 1, resource 7, and "3_7" gives group 3,
			// resource 7 with subGroupId keeping its earlier value. Any other part count leaves
			// all three unchanged. A non-numeric part throws, which sets ERROR and returns before
			// the player exists.
			String[] ids = id.split("_");
			if (ids.length == 3) {
				groupId = Integer.parseInt(ids[0]);
				subGroupId = Integer.parseInt(ids[1]);
				resourceId = Integer.parseInt(ids[2]);
			} else if (ids.length == 2) {
				groupId = Integer.parseInt(ids[0]);
				resourceId = Integer.parseInt(ids[1]);
			}
		} catch (Throwable e) {
			Log.e(TAG, "render id error: " + id);
			e.printStackTrace();

			if (listener != null) {
				Log.e(TAG, "err: " + e.getMessage());
			}

			decodeState = OPRDecodeState.STATE_ERROR;
			return;
		}

		// The player must exist before loadPixelAi, which inits PixelAI only when the player is
		// non-null, and before setupDecoder, which asks it for the surface. loadPixelAi sets
		// INITIALIZED; PREPARED follows only if setupDecoder returns.
		try {
			if (player == null) {
				player = new OprPlayer();
			}

			loadPixelAi();

			if (frameQueue == null) {
				frameQueue = new LinkedBlockingQueue<OPRVideoFrame>(10);
			}

			setupDecoder();
			decodeState = OPRDecodeState.STATE_PREPARED;
		} catch (Throwable e) {
			if (listener != null) {
				Log.e(TAG, "err: " + e.getMessage());
			}

			decodeState = OPRDecodeState.STATE_ERROR;
		}
	}

	/**
	 * 设置listener（业务层）
	 */
	@Override
	public void SetArGiftListener(OPRArGiftListener listener) {
		this.listener = listener;
	}

	/* 开始解码播放 */
	@Override
	public void StartArGift(String id) {
		// The id is not used. The method returns at once. DECODING is set once startDecoding
		// returns, and startDecoding itself only schedules the loop.
		Runnable preloadTask = new Runnable() {
			@Override
			public void run() {
				try{
					startDecoding(OPRArGiftImpl.this);
					decodeState = OPRDecodeState.STATE_DECODING;
				} catch (Throwable e){
					if (listener != null) {
						Log.e(TAG, "err: " + e.getMessage());
					}

					decodeState = OPRDecodeState.STATE_ERROR;
				}
			}
		};
		TaskRunnerProviderProxy.runTask("OPR_v3_OPRArGiftImpl", "preload", TaskType.CPU, Priority.IMMEDIATE, preloadTask);
	}

	/**
	 * 停止解码播放（直接停止，不回调）
	 */
	@Override
	public void StopArGift(String id) {
		// The player stop is skipped when either id is 0, for example after an id that did not
		// parse.
		if (player != null && groupId > 0 && resourceId > 0) {
			player.StopArGift(groupId, subGroupId, resourceId);
		}

		// 停止解码线程
		final OPRArGiftDecoderTask task = decoderTask;
		// Clearing running ends the loop at its next check. Taking outputLock then waits for any
		// pass in progress, so the media is not released while the codec is in use.
		if (task != null) {
			task.running = false;

			// 与解码循环同步: a decode pass holds outputLock; a stop made meanwhile on the
			// decoder thread has already released the media.
			synchronized (task.outputLock) {
				if (decoderTask == task) {
					// 重置extractor
					task.extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
					// If flush throws IllegalStateException, the exception is printed and
					// releaseMedia still runs.
					try {
						task.codec.flush();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					releaseMedia();
				}
			}
		} else {
			// Without a decoder task, the codec and extractor made by setupDecoder are still
			// released.
			releaseMedia();
		}

		startTimeMs = 0;
		durationMs = 0;

		// Nulling these makes the next AddArGiftResource create a new player and queue. The ids,
		// resource and listener are kept.
		player = null;
		extractor = null;
		decoderTask = null;
		codec = null;
		format = null;
		if (frameQueue != null) {
			frameQueue.clear();
		}
		frameQueue = null;

		OprEngine.DestroyOprObj();

		decodeState = OPRDecodeState.STATE_STOPPED;
	}

	/**
	 * Stopping a codec that was never started, as after setupDecoder throws on a missing surface,
	 * raises IllegalStateException. That is printed, and release still runs.
	 */
	private void releaseMedia() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			codec.release();
		}
		if (extractor != null) {
			extractor.release();
		}
	}

	/**
	 * The consumer calls this to take the head frame; an empty queue does nothing. frameQueue is
	 * null after StopArGift, so a call after a stop throws NullPointerException. A normal frame is
	 * rendered to the configured surface by releaseOutputBuffer with render true. An end-of-stream
	 * frame schedules StopArGift on the task runner instead of running it here.
	 */
	public void releaseNextFrame() {
		OPRVideoFrame frame = frameQueue.peek();

		if (frame != null) {
			// 抛弃帧
			frameQueue.poll();
		}

		if (frame != null) {
			int bufferIndex = frame.bufferIndex;

			if (frame.endOfStream == false) {
				decoderTask.codec.releaseOutputBuffer(bufferIndex, true);
			} else {
				Runnable stopTask = new Runnable() {
					@Override
					public void run() {
						StopArGift("");
					}
				};
				TaskRunnerProviderProxy.runTask("OPR_v3_OPRArGiftImpl", "preload", TaskType.CPU, Priority.IMMEDIATE, stopTask);
			}
		}
	}

	/**
	 * 初始化解码器
	 */
	public final void setupDecoder() throws IOException {
		// A null resource throws NullPointerException, which AddArGiftResource catches and turns
		// into STATE_ERROR.
		Objects.requireNonNull(resource);
		Objects.requireNonNull(resource);

		extractor = OPRMediaUtils.createExtractor(null);
		int index = OPRMediaUtils.selectVideoTrack(extractor);

		// A missing video track throws here and also ends in STATE_ERROR.
		if (index == -1) {
			throw new UnsupportedOperationException();
		}

		format = extractor.getTrackFormat(index);
		String mime = OPRMediaUtils.getMimeType(format);

		// The surface is requested at half the track width and full height, so 1440x1080 asks for
		// 720x1080.
		int w = format.getInteger(MediaFormat.KEY_WIDTH);
		int h = format.getInteger(MediaFormat.KEY_HEIGHT);

		// The duration is in microseconds, so 5,000,000 becomes 5000 ms.
		durationMs = format.getLong(MediaFormat.KEY_DURATION) / 1000;
		codec = MediaCodec.createDecoderByType(mime);

		Surface s = player.GetARSurfaceWrap(groupId, subGroupId, resourceId, w/2, h);
		// Without a surface the method throws with the codec neither configured nor started.
		if (s == null) {
			if (listener != null) {
				String error = "get not get opr fusion ad surface";
				Log.e(TAG, "err: " + error);
				decodeState = OPRDecodeState.STATE_ERROR;
			}

			throw new IllegalStateException("get not get opr fusion ad surface");
		}

		// Configuring with the surface is what lets releaseNextFrame render output buffers
		// straight to the player.
		codec.configure(format, s, null, 0);

		String name = codec.getName();
		codec.start();
	}

	/**
	 * Both library paths come from callbacks. The check below reads whatever paths the callbacks
	 * have set by then, and loading runs only when both are non-empty. AliCV is loaded before
	 * pixelai.
	 */
	public void loadPixelAi() {
		// 1, 加载so
		OPRUtils.getRemoteSo("AX3DEngineSDK", "libpixelai.so", new OPRUtils.OnRemoteSoListener() {
			@Override
			public void onRemoteSoDownloaded(String soPath) {
				pixelAiSoPath = soPath;
			}
		});

		OPRUtils.getRemoteSo("mediasdk", "libAliCVKit.so", new OPRUtils.OnRemoteSoListener() {
			@Override
			public void onRemoteSoDownloaded(String soPath) {
				aliCvSoPath = soPath;
			}
		});

		if (!TextUtils.isEmpty(pixelAiSoPath) && !TextUtils.isEmpty(aliCvSoPath)) {
			try {
				final OPRPixelModels pixelModels = new OPRPixelModels();
				System.load(aliCvSoPath);
				System.load(pixelAiSoPath);

				// 2, 加载模型
				boolean ready = OPRPixelAIMananger.getInstance().fillPixelModels(null, pixelModels);

				// 3，初始化PixelAI
				if (ready && player != null) {
					player.initPixelAI(pixelAiSoPath, pixelModels.baseDir, pixelModels.modelName);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				if (listener != null) {
					Log.e(TAG, "err: " + e.getMessage());
				}

				// The INITIALIZED assignment at the end of the method overwrites this ERROR state.
				decodeState = OPRDecodeState.STATE_ERROR;

			}
		}

		// 不管加载so成功与否，都推动到下一步
		decodeState = OPRDecodeState.STATE_INITIALIZED;
	}

	/**
	 * Binds a new task to the current extractor and codec. running is set before the loop is
	 * scheduled, so the loop's first check passes.
	 */
	public static void startDecoding(final OPRArGiftImpl parent) {
		parent.decoderTask = new OPRArGiftDecoderTask(parent.extractor, parent.codec);
		parent.decoderTask.listener = new OPRArGiftDecoderTask.OPRArGiftDecoderListener() {
			@Override
			public void OnDecodeError(int error) {
				// 2: 解码内部错误
				if(error == 2) {
					// Only code 2, sent by the loop for any throwable, is handled. StopArGift sets
					// STOPPED, which is then replaced by ERROR.
					parent.StopArGift("");
					parent.decodeState = OPRDecodeState.STATE_ERROR;
					Log.e(TAG, "OnDecodeError result_decode_error mOPRDecodeState: " + parent.decodeState);
				}
			}

			@Override
			public boolean OnDecodeFrame(OPRVideoFrame frame) {
				// After a stop the frame is dropped, so the retry ends and the pass frees outputLock.
				OPRArGiftDecoderTask current = parent.decoderTask;
				if (current == null || !current.running) {
					return true;
				}
				//当当前播放时长超过区间时长时，需要停止播放
				if (parent.durationMs > 0 && parent.startTimeMs > 0) {
					// Elapsed time is counted from when the loop was scheduled. For example, start
					// 10,000, duration 5000 and now 15,600 gives 600, which is over 500, so
					// playback stops and the frame is reported as accepted.
					if (SystemClock.elapsedRealtime() - parent.startTimeMs - parent.durationMs > 500) {
						Log.e(TAG, "OnDecodeFrame timeout, just break, mDurationMs: " + parent.durationMs);
						parent.StopArGift("");
						return true;
					}
				}

				// With no queue after a stop, the frame counts as accepted, so drainOutput does
				// not retry forever.
				boolean offered = true;
				if (parent.frameQueue != null) {
					offered = parent.frameQueue.offer(frame);
				}

				return offered;
			}
		};

		parent.decoderTask.running = true;
		TaskRunnerProviderProxy.createGroup("OPR-ArGift", 2);
		final OPRArGiftDecoderTask task = parent.decoderTask;
		TaskRunnerProviderProxy.runTask("OPR-ArGift", "OPRArGiftDecoderTask", TaskType.CPU, Priority.IMMEDIATE, new Runnable() {
			@Override
			public void run() {
				// 开始解码
				ByteBuffer[] codecInputBuffers = task.codec.getInputBuffers();
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

				task.ptsBaseUs = (int)0x80000000;//第一帧视频pts
				while (task.running) {
					// The body runs under outputLock, so StopArGift waits for it to finish.
					synchronized (task.outputLock) {
						// This re-check is needed because StopArGift may clear running while this
						// thread waits for the lock.
						if (!task.running) {
							break;
						}
						synchronized (task.inputLock) {
						}

						try {
							// Once end of stream has been queued, each pass only drains output.
							if (!task.inputEnded) {
								task.feedInputBuffer(codecInputBuffers);
							}

							int outputBufferIndex = task.codec.dequeueOutputBuffer(info, 5000);
							// drainOutput returns true only for an END_OF_STREAM buffer. The codec
							// stays open until releaseNextFrame meets that frame and schedules
							// StopArGift.
							if (task.drainOutput(outputBufferIndex, info)) {
								task.running = false;
							}
						} catch (Throwable e) {
							e.printStackTrace();

							Log.e("OPR_v3_ArGiftDecoder", "Decoder internal error: " + e.getMessage());

							task.running = false;
							OPRArGiftDecoderTask.OPRArGiftDecoderListener listener = task.listener;
							if (listener != null) {
								// The handler calls StopArGift on this thread while it holds
								// outputLock. The lock is reentrant, so it goes straight in and
								// releases the media.
								listener.OnDecodeError(2);
							}
						}
					}
				}
			}
		});

		// Set after the loop is scheduled, so the timeout in OnDecodeFrame counts from this point.
		parent.startTimeMs = SystemClock.elapsedRealtime();
	}
}
