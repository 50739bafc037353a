/*
 * Runnable unit of work with an ID, submit and cancel calls, and a check that its host still
 * allows running.
 */
package com.youku.android.pulsex.workzone;

public interface ITask extends Runnable {

    /**
     * 返回任务ID
     */
    int getTaskID();

    /**
     * 任务被提交到执行队列,开始等待执行
     */
    int commit();

    /**
     * 任务被取消执行
     */
    void cancel();

    /**
     * 判断,当前的执行宿主是否进入可执行态,(如果被宿主销毁,就不继续执行)
     */
    boolean isMatrixAlive();
}
