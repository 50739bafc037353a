/*
 * Boot task whose run method has an empty body, so it does nothing.
 */
package com.youku.phone.boot.task;

import com.youku.phone.boot.BootTask;

public class PassportTask extends BootTask {

    @Override
    public void run() {

    }
}
