// Stand-in for the uploader SDK (not served): one file to upload.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFileType();

    String getFilePath();

    Map<String, String> getMetaInfo();
}
