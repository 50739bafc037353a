/*
 * Collects one upload's identifiers, stage and error strings, and numeric counters in public
 * fields, then sends them to AppMonitor as a single monitoring point under module "video_upload"
 * and point "oss_upload". The first report in the process registers the dimension and measure
 * names. Every call then commits values keyed by those same names, so a key added to one list must
 * also be added to the other. String fields become dimensions, and long or int fields become
 * measures. The static scheduler is shared with the helper, which fills instances and runs their
 * report calls after a delay.
 */
package com.youku.android.uploader.statistics;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/*
上传sdk的数据监控实体类，填充实体数据并上报到AppMonitor。
 */
public class UploadStat {

    /**
     * Single-thread scheduler: the helper schedules every report here, so queued reports run one
     * after another on one thread.
     */
    public static ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Process-wide flag for the one-time registration in report; it is volatile so that a write
     * from one thread is seen by the others.
     */
    public static volatile boolean registered = false;

    /**
     * Each field is copied from an upload request by the helper before report runs; unset strings
     * stay null and unset numbers stay 0.
     */
    public String taskId;
    public String videoPath;
    public String firstSnapshotPath;
    public String gifPath;
    public String uid;
    public String vid;
    public String title;
    public String stage;
    public String subStage;
    public String errorSource;
    public String realErrorCode;
    public String realErrorDesc;
    public String realErrorStack;
    public String businessType;
    /**
     * The time-named measures carry whatever numbers the caller assigns, and report sends them
     * unchanged under these names.
     */
    public long validateTime;
    public long createTime;
    public long saveTime;
    public long stsTime;
    public long firstSnapshotTime;
    public long gifTime;
    public long videoTime;
    public long completeTime;
    public long retryTime;
    /**
     * The only int field; it is sent as the retryTimes measure like the long fields.
     */
    public int retryTimes;
    public long videoSize;
    public long firstSnapshotSize;
    public long gifSize;
    public long videoDuration;
    public long costTime; //秒
    public long avgSpeed; //KB/S

    /**
     * Registers the schema once per process, then builds dimension and measure value sets from the
     * current fields and commits them together. Fields must be filled before the call, since
     * nothing is read after the commit.
     */
    public void report() {
        if (!registered) {

            /**
             * 维度注册，
             * 只需要在应用进程启动时注册一次，之后不需要再做别的操作
             */
            registered = true;
            // The flag is set before the register call, so every later call in this process goes
            // straight to the commit below.
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("taskId");
            dimensionSet.addDimension("videoPath");
            dimensionSet.addDimension("firstSnapshotPath");
            dimensionSet.addDimension("gifPath");
            dimensionSet.addDimension("vid");
            dimensionSet.addDimension("title");
            dimensionSet.addDimension("stage");
            dimensionSet.addDimension("subStage");
            dimensionSet.addDimension("errorSource");
            dimensionSet.addDimension("realErrorCode");
            dimensionSet.addDimension("realErrorDesc");
            dimensionSet.addDimension("realErrorStack");
            dimensionSet.addDimension("businessType");
            // Not backed by a field: at commit time it is filled with the current epoch
            // milliseconds.
            dimensionSet.addDimension("unix");
            dimensionSet.addDimension("uid");
            // Also not backed by a field; it is always committed as the string "0".
            dimensionSet.addDimension("isCache");


            /**
             * 指标注册
             * 只需要在应用进程启动时注册一次，之后不需要再做别的操作
             */
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("videoSize");
            measureSet.addMeasure("gifSize");
            measureSet.addMeasure("firstSnapshotSize");
            measureSet.addMeasure("costTime");
            measureSet.addMeasure("avgSpeed");
            measureSet.addMeasure("videoDuration");
            measureSet.addMeasure("validateTime");
            measureSet.addMeasure("createTime");
            measureSet.addMeasure("saveTime");
            measureSet.addMeasure("stsTime");
            measureSet.addMeasure("firstSnapshotTime");
            measureSet.addMeasure("gifTime");
            measureSet.addMeasure("videoTime");
            measureSet.addMeasure("completeTime");
            measureSet.addMeasure("retryTime");
            measureSet.addMeasure("retryTimes");

            // The same module and point strings are passed to commit below, pairing each committed
            // point with this registration.
            AppMonitor.register("video_upload", "oss_upload", measureSet, dimensionSet);
        }

        /**
         * 数据监控点提交
         */

        /**
         * 单个数据结构填充
         */
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue("taskId", taskId);
        dimensionValueSet.setValue("videoPath", videoPath);
        dimensionValueSet.setValue("firstSnapshotPath", firstSnapshotPath);
        dimensionValueSet.setValue("gifPath", gifPath);
        dimensionValueSet.setValue("vid", vid);
        dimensionValueSet.setValue("title", title);
        dimensionValueSet.setValue("stage", stage);
        dimensionValueSet.setValue("subStage", subStage);
        dimensionValueSet.setValue("errorSource", errorSource);
        dimensionValueSet.setValue("realErrorCode", realErrorCode);
        dimensionValueSet.setValue("realErrorDesc", realErrorDesc);
        dimensionValueSet.setValue("realErrorStack", realErrorStack);
        dimensionValueSet.setValue("businessType", businessType);
        // Commit time in epoch milliseconds as text, e.g. a clock value of 1234 ms becomes "1234".
        dimensionValueSet.setValue("unix", String.valueOf(System.currentTimeMillis()));
        dimensionValueSet.setValue("uid", uid);
        // String.valueOf(0) yields "0", the same isCache value that toString prints.
        dimensionValueSet.setValue("isCache", String.valueOf(0));

        MeasureValueSet valueSet = MeasureValueSet.create();
        valueSet.setValue("videoSize", videoSize);
        valueSet.setValue("gifSize", gifSize);
        valueSet.setValue("firstSnapshotSize", firstSnapshotSize);
        valueSet.setValue("costTime", costTime);
        valueSet.setValue("avgSpeed", avgSpeed);
        valueSet.setValue("videoDuration", videoDuration);
        valueSet.setValue("validateTime", validateTime);
        valueSet.setValue("createTime", createTime);
        valueSet.setValue("saveTime", saveTime);
        valueSet.setValue("stsTime", stsTime);
        valueSet.setValue("firstSnapshotTime", firstSnapshotTime);
        valueSet.setValue("gifTime", gifTime);
        valueSet.setValue("videoTime", videoTime);
        valueSet.setValue("completeTime", completeTime);
        valueSet.setValue("retryTime", retryTime);
        valueSet.setValue("retryTimes", retryTimes);

        AppMonitor.Stat.commit("video_upload", "oss_upload", dimensionValueSet, valueSet);


        toString();
    }


    /**
     * Builds a one-line text of every field plus a fixed isCache=0. Null strings print as null
     * inside the quotes, e.g. taskId='null'. The helper puts this text in front of the log file
     * contents to form the crash report detail.
     */
    @Override
    public String toString() {
        return "UploadStat{" +
                "taskId='" + taskId + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", firstSnapshotPath='" + firstSnapshotPath + '\'' +
                ", gifPath='" + gifPath + '\'' +
                ", uid='" + uid + '\'' +
                ", vid='" + vid + '\'' +
                ", title='" + title + '\'' +
                ", stage='" + stage + '\'' +
                ", subStage='" + subStage + '\'' +
                ", errorSource='" + errorSource + '\'' +
                ", realErrorCode='" + realErrorCode + '\'' +
                ", realErrorDesc='" + realErrorDesc + '\'' +
                ", realErrorStack='" + realErrorStack + '\'' +
                ", businessType='" + businessType + '\'' +
                ", isCache=" + 0 +
                ", validateTime=" + validateTime +
                ", createTime=" + createTime +
                ", saveTime=" + saveTime +
                ", stsTime=" + stsTime +
                ", firstSnapshotTime=" + firstSnapshotTime +
                ", gifTime=" + gifTime +
                ", videoTime=" + videoTime +
                ", completeTime=" + completeTime +
                ", retryTime=" + retryTime +
                ", retryTimes=" + retryTimes +
                ", videoSize=" + videoSize +
                ", firstSnapshotSize=" + firstSnapshotSize +
                ", gifSize=" + gifSize +
                ", videoDuration=" + videoDuration +
                ", costTime=" + costTime +
                ", avgSpeed=" + avgSpeed +
                '}';
    }
}
