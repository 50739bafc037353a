// Stand-in for the WindVane hybrid SDK (not served): file helpers.
package android.taobao.windvane.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class WVFileUtils {
    /** getFileUri(context, file) */
    public static Uri b(Context context, File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
