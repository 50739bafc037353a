package com.youku.android.argift;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;

import com.youku.android.fusionad.OPRVideoFrame;

import java.nio.ByteBuffer;

/**
 * Feeds extractor samples into the codec and hands decoded buffer indexes to the listener. It is
 * driven by the loop in OPRArGiftImpl.startDecoding.
 */
public class OPRArGiftDecoderTask
{
	public interface OPRArGiftDecoderListener {
		boolean OnDecodeFrame(OPRVideoFrame frame);

		void OnDecodeError(int error);
	};

	public OPRArGiftDecoderListener listener;
	public volatile boolean running;
	public MediaExtractor extractor = null;
	public MediaCodec codec = null;
	public volatile boolean inputEnded = false;

	/**
	 * The decode loop holds outputLock through each pass, so StopArGift releases the codec and
	 * extractor between passes; an empty block on inputLock is a checkpoint.
	 */
	public final Object outputLock = new Object();
	public final Object inputLock = new Object();

	public long ptsBaseUs = 0;

	public OPRArGiftDecoderTask(MediaExtractor extractor, MediaCodec codec) {
		running = false;
		listener = null;
		this.extractor = extractor;
		this.codec = codec;
	}

	/**
	 * Returns true once a sample or end-of-stream is queued. Returns false if no input buffer
	 * frees within 5000 us (5 ms) or the index falls outside the array.
	 */
	public final boolean feedInputBuffer(ByteBuffer[] codecInputBuffers) {
		int inputBufferIndex = codec.dequeueInputBuffer(5000);
		boolean done = false;
		if (inputBufferIndex >= 0) {
			// fill inputBuffers[inputBufferIndex] with valid data
			if (codecInputBuffers == null || codecInputBuffers.length <= inputBufferIndex) {
				Log.e("OPR_v3_ArGiftDecoder", "queueInputBuffer failed");
				return false;
			}

			ByteBuffer inputBuffer = codecInputBuffers[inputBufferIndex];

			inputBuffer.clear();
			int sampleSize = extractor.readSampleData(inputBuffer, 0);//从Extractor获取帧数据长度
			long sampleTime = extractor.getSampleTime();

			// A negative size means no samples remain. An empty END_OF_STREAM buffer is queued,
			// and inputEnded stops further feeding.
			if (sampleSize < 0) {
				inputEnded = true;
				codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				done = true;
			} else {
				int sampleFlags = 0;
				// Only the sync sample flag is passed on, as a key-frame flag; otherwise 0 is used.
				if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
					sampleFlags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
				}
				codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, sampleTime, sampleFlags);
				extractor.advance();
				done = true;
			}
		}

		return done;
	}


	/**
	* 解码器输出数据的处理
	* @return boolean true:需要退出循环, false:不需要退出循环
	*/
	public final boolean drainOutput(int bufferIndex, MediaCodec.BufferInfo info) {
		// Returns false without releasing the buffer when no listener is set.
		if (listener == null) {
			Log.e("OPR_v3_ArGiftDecoder", "bufferInfo or mInnerListener is null");
			return false;
		}
		if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
			Log.e("OPR_v3_ArGiftDecoder", "drop frame, should not be here");
			codec.releaseOutputBuffer(bufferIndex, false);
			return false;
		}

		boolean endOfStream = false;
		// Retries every 10 ms until the listener accepts the frame. A negative index exits at
		// once. Returns true only for an END_OF_STREAM buffer.
		// (int)0x80000000 widens to Long.MIN_VALUE, the marker set before decoding. The first
		// buffer's pts becomes the base, so times start near zero; a retry does not subtract again.
		if (ptsBaseUs == (int)0x80000000) {
			ptsBaseUs = info.presentationTimeUs;
		}

		info.presentationTimeUs -= ptsBaseUs;
		while (true) {
			if (bufferIndex >= 0) {
				if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
					endOfStream = true;
				}
			}

			boolean accepted = true;
			if (bufferIndex >= 0) {
				OPRVideoFrame frame = new OPRVideoFrame();
				frame.bufferIndex = bufferIndex;
				// Microseconds to milliseconds, e.g. 1,500,000 us gives ptsMs 1500.
				frame.ptsMs = info.presentationTimeUs/1000;
				frame.endOfStream = endOfStream;
				accepted = listener.OnDecodeFrame(frame);
			}

			if (accepted)
				break;

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return endOfStream;
	}
}
