/*
 * Runs playback on a shared two-thread pool and reports its end through a Handler. OprPlayTask
 * wraps a player: execute submits it, and run calls runPlayback. However run ends, it marks the
 * task stopped, wakes waitForStop callers and posts MSG_PLAY_STOPPED, so the feedback's
 * playbackStopped runs on the looper the task was created on. requestStop only sets the player's
 * volatile stopRequested flag.
 */
package com.youku.android.player;

import android.media.MediaExtractor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OprHwPlayer {

    public static ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * volatile, so a stop set from another thread is visible to any thread that reads it.
     */
    public volatile boolean stopRequested;

    public static class OprPlayTask implements Runnable {

        private final Object mStopLock = new Object();
        private OprHwPlayer mPlayer;

        private PlayerFeedback mFeedback;

        private boolean mStopped = false;

        private boolean mDoLoop;

        private static final int MSG_PLAY_STOPPED = 0;
        private LocalHandler mLocalHandler;

        public OprPlayTask(OprHwPlayer player, PlayerFeedback feedback) {
            mPlayer = player;
            mFeedback = feedback;

            // A Handler built with no looper binds to the current thread's looper, so the task
            // must be created on a thread that has one, and playbackStopped runs there.
            mLocalHandler = new LocalHandler();
        }

        public void execute() {
            executor.execute(this);
        }

        public void requestStop() {
            mPlayer.stopRequested = true;
        }

        public void waitForStop() {
            synchronized (mStopLock) {
                // The loop re-checks after spurious wakeups and swallowed interrupts; it returns
                // only once run has set mStopped.
                while (!mStopped) {
                    try {
                        mStopLock.wait();
                    } catch (InterruptedException ie) {}
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void run() {
            try {
                mPlayer.runPlayback();
            } catch (IOException ioe) {
                // The IOException is rethrown unchecked, but the finally block still signals the
                // stop first.
                throw new RuntimeException(ioe);
            } finally {
                // Signalling in finally means waitForStop callers wake even when playback throws.
                synchronized (mStopLock) {
                    mStopped = true;
                    mStopLock.notifyAll();
                }
                mLocalHandler.sendMessage(mLocalHandler.obtainMessage(
                        MSG_PLAY_STOPPED, mFeedback));
            }
        }

        public void setLoopMode(boolean loopMode) {
            mDoLoop = loopMode;
        }

        public static class LocalHandler extends Handler {
            @Override
            public void handleMessage(Message inputMessage) {
                int what = inputMessage.what;
                switch (what) {
                    case MSG_PLAY_STOPPED:
                        PlayerFeedback fb = (PlayerFeedback) inputMessage.obj;
                        fb.playbackStopped();
                        break;
                    default:
                        // The handler only ever receives MSG_PLAY_STOPPED, so any other code is
                        // treated as an error.
                        throw new RuntimeException("Unknown msg " + what);
                }
            }
        }
    }

    public interface PlayerFeedback {
        void playbackStopped();
    }

    /**
     * Hooks called around the rendering of each frame.
     */
    public interface FrameCallback {

        void preRender(long presentationTimeUsec);
        void postRender();
        void loopReset();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void runPlayback() throws IOException {
        MediaExtractor extractor = null;

        try {
            extractor = new MediaExtractor();

            throw new NullPointerException();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Null when the constructor itself failed; otherwise the extractor is released
            // whatever happened in the try block.
            if (extractor != null) {
                extractor.release();
            }
        }
    }
}
