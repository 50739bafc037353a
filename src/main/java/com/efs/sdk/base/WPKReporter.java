/*
 * Singleton entry point that starts the reporting pipeline and accepts logs. Construction stores
 * the application, credentials and config in shared static fields, then posts an init message to a
 * handler on a background looper, where handleMessage builds the collectors, monitors, sampling
 * and stat reporter. Logs reported before init finishes are queued as messages on the same looper
 * behind the init message, so they are processed only after setup. Once initialized, report
 * submits each non-null log straight to a worker task.
 */
package com.efs.sdk.base;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.control.ConfigManager;
import com.efs.sdk.base.core.upload.UploadHandler2;
import com.efs.sdk.base.core.global.DiagnosticLog;
import com.efs.sdk.base.core.global.sample.SampleManager;
import com.efs.sdk.base.core.info.AppInfo;
import com.efs.sdk.base.core.info.BizInfo;
import com.efs.sdk.base.core.info.DeviceInfo2;
import com.efs.sdk.base.core.info.NetworkMonitor2;
import com.efs.sdk.base.core.info.SystemInfo2;
import com.efs.sdk.base.core.stat.StatReporter;
import com.efs.sdk.base.core.util.ActivityLifeCycleManager;
import com.efs.sdk.base.core.util.DebugBridge;
import com.efs.sdk.base.core.util.IdGenerator;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.SdkTag;
import com.efs.sdk.base.core.util.concurrent.BackGroundThreadUtil;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;
import com.efs.sdk.base.internal.buffer.LogBuffer;
import com.efs.sdk.base.internal.report.Reporter;
import com.efs.sdk.base.internal.report.ReporterHolder;
import com.efs.sdk.base.protocol.ILogProtocol;

public class WPKReporter implements Handler.Callback {
  public Handler handler;

  public static volatile WPKReporter instance;
  /**
   * 初始化标记
   */
  public volatile boolean initialized = false;
  /**
   * 初始化任务
   */
  public final int initMessage = IdGenerator.nextId();
  /**
   * 上报日志任务
   */
  public final int logMessage = IdGenerator.nextId();

  /**
   * Sent in this class only once, 10 s after init, to flush the stat reporter.
   */
  public final int flushMessage = IdGenerator.nextId();

  public WPKReporter(Application application, String appId, String appSecret, WPKConfig configuration) {

    DiagnosticLog.application = application;
    DiagnosticLog.appId = appId;
    DiagnosticLog.appSecret = appSecret;
    DiagnosticLog.config = configuration;
    ActivityLifeCycleManager manager = ActivityLifeCycleManager.getInstance();
    manager.ignoredActivities = new Class[0];
    application.registerActivityLifecycleCallbacks(manager);

    SdkTag.value = "efs";

    // All three message kinds run on this single looper thread, so they are handled one at a time
    // in the order they come due.
    handler = new Handler(BackGroundThreadUtil.handlerThread.getLooper(), this);
    handler.sendEmptyMessage(initMessage);
  }

  public static WPKReporter getInstance(Application application, String appId, String appSecret, boolean debug, WPKConfig configuration) {
    if (instance == null) {
      synchronized (WPKReporter.class) {
        if (instance == null) {
          // A null application or empty appId or appSecret throws RuntimeException. Arguments are
          // checked and used only on the first call; later calls return the existing instance and
          // ignore their arguments, including debug.
          if (null == application || TextUtils.isEmpty(appId)
            || TextUtils.isEmpty(appSecret)) {
            throw new RuntimeException("context cann't be null, appId and secret can not be empty");
          }
          DebugBridge.debugMode = debug;
          // A null configuration falls back to defaults with realtime and batch both off.
          if (configuration == null) {
            configuration = new WPKConfig();
          }
          instance = new WPKReporter(application, appId, appSecret, configuration);
        }
      }
    }
    return instance;
  }

  public void report(ILogProtocol log, boolean instant) {
    if (!initialized) {
      // Before init, the log rides in a message with instant encoded as arg1 1 or 0; a null log is
      // queued too but dropped in handleMessage.
      Message message = Message.obtain();
      message.what = logMessage;
      message.obj = log;
      message.arg1 = instant ? 1 : 0;
      handler.sendMessage(message);
      Log.i("WPK.Cache", "reporter is initing");
      return;
    }

    // After init, a null log is ignored.
    if (log != null) {
      WorkThreadUtil.submit(new WPKReporter$1(this, log, instant));
    }
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    if (msg.what == initMessage) {
      // The business, device, system, app and network info objects are added as collectors in that
      // order, and each later log passes through them in that order.
      LogBuffer logBuffer = LogBuffer.Holder.instance;

      BizInfo bizInfo = BizInfo.InstanceHolder.INSTANCE;
      logBuffer.logs.add(bizInfo);

      DeviceInfo2 deviceInfo = new DeviceInfo2(DiagnosticLog.application);
      logBuffer.logs.add(deviceInfo);

      SystemInfo2 systemInfo = new SystemInfo2();
      logBuffer.logs.add(systemInfo);

      AppInfo appInfo = new AppInfo(DiagnosticLog.application);
      logBuffer.logs.add(appInfo);

      NetworkMonitor2.init(DiagnosticLog.application);
      NetworkMonitor2 networkMonitor = NetworkMonitor2.getInstance();
      // The network monitor is started by a message to its own handler before it is added as a
      // collector.
      networkMonitor.handler.sendEmptyMessage(networkMonitor.handlerWhat);

      NetworkMonitor2 networkMonitor1 = NetworkMonitor2.getInstance();
      logBuffer.logs.add(networkMonitor1);

      ConfigManager configManager = ConfigManager.InstanceHolder.INSTANCE;

      SampleManager sampleManager = SampleManager.getInstance();
      sampleManager.handler.sendEmptyMessage(SampleManager.MSG_START);
      // Sampling starts now, and its first check is scheduled after the manager's own delay.
      sampleManager.handler.sendEmptyMessageDelayed(SampleManager.MSG_CHECK, sampleManager.delayMillis);

      ReporterHolder.reporter = new StatReporter(DiagnosticLog.appId, DiagnosticLog.appKey, DiagnosticLog.application, this);
      boolean enableRealtime = DiagnosticLog.config.enableRealtime;
      Reporter reporter = ReporterHolder.reporter;
      // Each reporter call is guarded against an empty holder; realtime follows the config flag,
      // batch is only switched on, never off, and the reporter is started last.
      if (reporter != null) {
        reporter.enableRealtime(enableRealtime);
      }

      if (DiagnosticLog.config.enableBatch) {
        Reporter reporter2 = ReporterHolder.reporter;
        if (reporter2 != null) {
          reporter2.enableBatch();
        }
      }

      Reporter reporter3 = ReporterHolder.reporter;
      if (reporter3 != null) {
        reporter3.start();
      }

      // The flag is set only after the reporter starts, so report keeps queuing until setup is
      // done; messages already queued are still handled after this one on the looper.
      initialized = true;

      UploadHandler2 uploadHandler = UploadHandler2.getInstance();
      // Upload checks begin 10 s after init, and a flush of the reporter is scheduled on this
      // handler for the same delay.
      uploadHandler.sendEmptyMessageDelayed(UploadHandler2.MSG_CHECK, 10000L);
      uploadHandler.uploading.set(true);

      handler.sendEmptyMessageDelayed(flushMessage, 10000L);
    } else if (msg.what == logMessage) {
      Object object = msg.obj;
      if (object != null) {
        if (object instanceof ILogProtocol) {
          ILogProtocol log = (ILogProtocol) object;
          // An arg1 of 1 means instant; an object that is not an ILogProtocol is dropped.
          boolean instant = msg.arg1 > 0;

          WorkThreadUtil.submit(new WPKReporter$1(this, log, instant));
        }
      }
    } else if (msg.what == flushMessage) {
      Reporter reporter = ReporterHolder.reporter;
      if (reporter != null) {
        reporter.flush();
      }
    }
    // Every message is reported as handled, including unknown ones.
    return true;
  }
}
