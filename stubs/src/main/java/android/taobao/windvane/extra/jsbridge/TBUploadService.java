// Stand-in for the WindVane hybrid SDK (not served): the upload service WVCamera is told to use. Its upload
// server is not here; the class is only named.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
