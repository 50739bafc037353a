// Stand-in for the uploader SDK (not served): environment whose env type c selects the element under
// key 0 of the matching UploaderGlobal table.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.EnvironmentElement;
import com.uploader.export.IUploaderEnvironment;
import com.uploader.export.UploaderGlobal;

public class UploaderEnvironmentImpl2 implements IUploaderEnvironment {
    public final Context a;
    /** Env type: 0 online, 1 pre-release, 2 daily. */
    public volatile int c;

    public UploaderEnvironmentImpl2(Context context) {
        this.a = context;
    }

    @Override
    public int getInstanceType() {
        return 0;
    }

    @Override
    public EnvironmentElement getCurrentElement() {
        return UploaderGlobal.table(c).get(getInstanceType());
    }
}
