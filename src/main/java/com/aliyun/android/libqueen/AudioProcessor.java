/*
 * Records mono 16-bit PCM from the microphone in a Runnable. Each chunk goes, with the sample
 * rate, to native code through nUpdateInputDataAndRunAlg and the nativeHandle given to the
 * constructor. The read loop runs while enabled is true, so clearing it ends recording after the
 * current read. The finally block then stops and releases the recorder.
 */
package com.aliyun.android.libqueen;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.aliyun.android.libqueen.node.BaseHandle;

import java.util.Arrays;

/**
 * 音频处理器，通过它可以对录制到的声音数据进行额外的处理。
 *  Audio processor. Use it to fetch the recording audio data and process them.
 */
public class AudioProcessor extends BaseHandle
{
    public static AudioProcessor sInstance;

    /**
     * run sets this to true itself, so to stop recording it must be cleared after the thread has
     * started.
     */
    public boolean enabled;
    /**
     * run reads this both for the recorder setup and for every native call, so change it before
     * the thread starts.
     */
    public int sampleRate = 44100;

    /*
    录音线程
     */
    public class AudioRecorerRunnable implements Runnable
    {
        private AudioRecorerRunnable() {}

        /*
         * Init audio record config: sample rate, channel type, audio format
         * compute buffer size
         * start audio record
         */
        @Override
        public void run() {
            enabled = true;
            int audioFormat = 0;
            int minBufferSize = 0;
            AudioRecord audioRecord = null;
            try {

                /*
                configure audio source parameters
                 */
                int channelConfig;

                channelConfig = AudioFormat.CHANNEL_IN_MONO;

                audioFormat = AudioFormat.ENCODING_PCM_16BIT;

                /*
                Compute buffer size
                 */
                minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                        audioFormat);
                // Both error codes are negative. The fallback is one second of mono 16-bit audio,
                // sampleRate * 2 bytes, for example 88200 bytes at 44100 Hz.
                if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                    /*
                     minBufferSize is invalid,set the default value
                    * */
                    minBufferSize = sampleRate * 2;
                }

                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        sampleRate, channelConfig, audioFormat,
                        minBufferSize);
                // A recorder that fails to initialize is released, and the thread ends without
                // recording while enabled stays true.
                if (AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                    return;
                }
                /*
                Start recording
                 */
                audioRecord.startRecording();

                /*
                Start inner loop
                copy pcm data from audio source into buffer, send to native
                 */
                byte[] audioBytes = new byte[2048];
                while (enabled)
                {
                    // Clears the previous chunk so bytes past byteReads are zero.
                    Arrays.fill(audioBytes, (byte) 0);
                    int byteReads = audioRecord.read(audioBytes, 0, audioBytes.length);
                    // Only -1 (AudioRecord.ERROR) ends the loop. Any other count goes to native as
                    // the length.
                    if (byteReads == -1)
                    {
                        return;
                    }
                    // The timestamp argument is always 0 here.
                    nUpdateInputDataAndRunAlg(nativeHandle, audioBytes, sampleRate, 0, byteReads);
                }

            } catch (Exception e) {

            } finally {
                // After the early release above, the state is no longer STATE_INITIALIZED, so the
                // recorder is not released twice.
                if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        }
    }
    /**
     * The handle identifies the native processor that every audio chunk is sent to.
     */
    public AudioProcessor(long handle){
        nativeHandle = handle;
    }

    private native void nUpdateInputDataAndRunAlg(long handle, byte[] data, int sampleRate, int ts, int length);

}
