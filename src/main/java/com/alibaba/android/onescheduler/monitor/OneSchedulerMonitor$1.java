/*
 * Creates plain threads for any executor that uses this factory, giving every thread it makes the
 * same name, OneSchedulerMonitor.
 */
package com.alibaba.android.onescheduler.monitor;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

class OneSchedulerMonitor$1 implements ThreadFactory {
         @NonNull
         @Override
         public Thread newThread(Runnable r) {
             Thread thread = new Thread(r);
             thread.setName("OneSchedulerMonitor");
             return thread;
         }
     }
