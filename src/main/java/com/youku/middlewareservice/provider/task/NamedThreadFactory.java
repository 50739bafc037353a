/*
 * Creates threads named from a prefix plus a running counter, in the thread group of the thread
 * that built the factory. Each thread is forced to non-daemon status and normal priority, so pool
 * threads keep the process alive and do not inherit a caller's priority.
 */
package com.youku.middlewareservice.provider.task;

import helper.StringUtils2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义统一的线程工厂方法，控制线程的命名
 */
public class NamedThreadFactory implements ThreadFactory {

    //AtomicInteger :高效的int数值类
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    //组
    public final ThreadGroup group;

    /**
     * Each thread name starts with this prefix, followed by "#" and the counter value.
     */
    public final String namePrefix;

    public final ThreadFactory delegate;

    public NamedThreadFactory(String namePrefix) {
        delegate = null;
        this.namePrefix = namePrefix;
        //获得当前线程的线程组
        group = Thread.currentThread().getThreadGroup();
    }

    /**
     * 进行线程自定义创建，并且设置线程名字
     */
    @Override
    public Thread newThread(Runnable r) {
        if (null == delegate) {
            // The counter (starting at 1) and a builder holding prefix and "#" go to
            // StringUtils2.appendCount to form the name. AtomicInteger keeps numbers distinct
            // across threads, and a stack size of 0 leaves the size to the VM.
            Thread t = new Thread(group, r, StringUtils2.appendCount(threadNumber, new StringBuilder().append(namePrefix).append("#")), 0);
            // A new thread inherits daemon status and priority from its creator, so both are reset
            // here.
            if (t.isDaemon()) {
                t.setDaemon(false);//  revert the daemon flag
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);// set to normal priority
            }
            return t;
        } else {
            if (delegate.newThread(r).getName() == null) {
                delegate.newThread(r).setName(namePrefix);
            }
            return delegate.newThread(r);
        }
    }
}
