/*
 * Thick-mode setup. BaseSetupTask drives the run, and this class only supplies a ThickLoadTask as
 * the load task.
 */
package com.uc.webview.export.internal.setup;

public final class ThickSetupTask extends BaseSetupTask {
    @Override // com.uc.webview.export.internal.setup.BaseSetupTask
    public final LoadInfo createLoadTask() {
        return new ThickLoadTask();
    }
}
