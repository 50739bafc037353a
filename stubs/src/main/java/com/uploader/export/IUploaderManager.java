// Stand-in for the uploader SDK (not served): runs upload tasks.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

public interface IUploaderManager {
    boolean isInitialized();

    boolean initialize(Context context, IUploaderDependency dependency);

    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);
}
