// Stand-in for the uploader SDK (not served): why an upload failed.
package com.uploader.export;

public class TaskError {
    public final String code;
    public final String info;

    public TaskError(String code, String info) {
        this.code = code;
        this.info = info;
    }
}
