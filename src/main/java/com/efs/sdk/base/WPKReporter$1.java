/*
 * Processes one log on a worker thread: each registered collector adds its data to the log,
 * listeners are told of it, and the result is handed to the dispatcher as a record. Any failure
 * along the way is caught and logged, so one bad log does not escape into the worker thread.
 */
package com.efs.sdk.base;

import com.efs.sdk.base.core.dispatch.Dispatcher2;
import com.efs.sdk.base.core.dispatch.Dispatcher2$1;
import com.efs.sdk.base.core.global.DiagnosticLog;
import com.efs.sdk.base.core.holder.LogRecord;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.core.util.concurrent.WorkThreadUtil;
import com.efs.sdk.base.internal.buffer.LogBuffer;
import com.efs.sdk.base.extension.log.LogCollector;
import com.efs.sdk.base.protocol.ILogProtocol;

final class WPKReporter$1 implements Runnable {

  public final WPKReporter reporter;
  public final ILogProtocol log;
  public final boolean realtime;

  public WPKReporter$1(WPKReporter reporter, ILogProtocol log, boolean realtime) {

    this.reporter = reporter;
    this.log = log;
    this.realtime = realtime;
  }

  @Override
  public final void run() {
    try {

      LogBuffer logBuffer = LogBuffer.Holder.instance;
      for (LogCollector logCollector : logBuffer.logs) {
        logCollector.process(this.log);
      }

      // Logs of type wa, matched case-insensitively, skip the listeners; a listener that throws is
      // logged and the loop moves on to the next one.
      if (!"wa".equalsIgnoreCase(this.log.getLogType())) {
        // 通知外部监听者，单个监听者出错不影响其他监听者
        for (int i = 0; i < DiagnosticLog.listeners.size(); i++) {
          try {
            DiagnosticLog.listeners.get(i).onLogGenerate(this.log);
          } catch (Throwable e) {
            Log.e("WPK.Log", e);
          }
        }
      }

      LogRecord record = LogRecord.from(this.log);
      // The instant flag from report becomes the record's realtime option before dispatch, which
      // runs as a further task on the work thread pool.
      record.options.realtime = realtime;
      Dispatcher2 dispatcher = Dispatcher2.InstanceHolder.instance;
      WorkThreadUtil.submit(new Dispatcher2$1(dispatcher, record));
    } catch (Throwable e) {
      Log.e("WPK.Reporter", "log send error", e);
    }
  }

}
