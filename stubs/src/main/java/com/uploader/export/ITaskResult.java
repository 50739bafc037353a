// Stand-in for the uploader SDK (not served): the result of a finished upload.
package com.uploader.export;

public interface ITaskResult {
    String getFileUrl();
}
