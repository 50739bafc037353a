/*
 * Runs as a background thread that samples an uploaded-byte total once per interval and pushes the
 * resulting speed to an optional listener. Upload code feeds the running total through update, and
 * cancel stops the loop after the current sleep ends.
 */
package com.youku.android.uploader.listener;

/**
 * Upload speed calculation class, speed is reported in KB per second
 */
public class UploadSpeedMonitor extends Thread {

    /**
     * check interval in milliseconds
     */
    private static final int CHECK_SPEED_INTERVAL = 1000;


    private volatile boolean run = true;

    private int speed = 0;

    private volatile long uploadedSize = 0;

    private UploadInnerListener uploadInnerListener;

    public UploadSpeedMonitor() {
    }

    public int getSpeed() {
        int speed = this.speed;
        // Negative speeds, which arise when update receives a smaller total than before, are
        // clamped to zero.
        return speed < 0 ? 0 : speed;
    }

    @Override
    public void run() {
        while (run) {
            long lastUpdate = uploadedSize;
            try {
                sleep(CHECK_SPEED_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The byte gain over one interval is divided by 1024 for KB and by the interval in
            // seconds. For example, 2097152 bytes gained in 1000 ms gives 2048.
            speed = (int) ((uploadedSize - lastUpdate) / 1024 / (CHECK_SPEED_INTERVAL / 1000));
            UploadInnerListener listener = uploadInnerListener;
            if (listener != null) {
                listener.onSpeedChange(getSpeed());
            }
        }
    }


    public void setUploadInnerListener(UploadInnerListener uploadInnerListener) {
        this.uploadInnerListener = uploadInnerListener;
    }


    public void cancel() {
        this.run = false;
    }

    public void update(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }
}
