/*
 * Runnable that holds a CpuHelper reference; its run method does nothing.
 */
package com.youku.monitor.cpu;

class CpuHelperTask implements Runnable {
    CpuHelper helper;

    public CpuHelperTask(CpuHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
    }
}
