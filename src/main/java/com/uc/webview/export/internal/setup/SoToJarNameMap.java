/*
 * A fixed lookup from three packaged .so file names to their jar names, filled in the constructor.
 */
package com.uc.webview.export.internal.setup;

import java.util.HashMap;

final class SoToJarNameMap extends HashMap<String, String> {
    public SoToJarNameMap() {
        put("libcore_jar_kj_uc.so", "core.jar");
        put("libsdk_shell_jar_kj_uc.so", "sdk_shell.jar");
        put("libbrowser_if_for_export_jar_kj_uc.so", "browser_if.jar");
    }
}
