/*
 * Receives download completion, error and progress events. Each handler first runs the base
 * ResinCallback handling, then passes the request id to QueenMaterial.a, with no material
 * instance, to find the material type.
 */
package com.aliyun.android.libqueen;

import com.aliyun.maliang.android.libresin.ResinCallback;

class QueenMaterial$1 extends ResinCallback
{
    @Override
    public void onDownloadCompleteCallback(int type, String id, String version, String path, String[] files)
    {
        super.onDownloadCompleteCallback(type, id, version, path, files);
        // The completion id serves as the request key, as requestId does in the other two
        // handlers.
        QueenMaterial.a(null, id);
        throw null;
    }

    @Override
    public void onDownloadErrorCallback(int errorCode, String requestId, String requestType, String remoteUrl, String errorMsg)
    {
        super.onDownloadErrorCallback(errorCode, requestId, requestType, remoteUrl, errorMsg);
        QueenMaterial.a(null, requestId);
        throw null;
    }

    @Override
    public void onDownloadProgressCallback(int taskIndex, String requestId, String requestType, String remoteUrl, int progress, int tasks)
    {
        super.onDownloadProgressCallback(taskIndex, requestId, requestType, remoteUrl, progress, tasks);
        QueenMaterial.a(null, requestId);
        throw null;
    }
}
