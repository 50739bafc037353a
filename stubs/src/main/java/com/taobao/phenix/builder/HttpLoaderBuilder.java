// Stand-in for the Phenix HTTP loader builder (not served): keeps the loader it is given (or makes the
// HttpURLConnection-based MtopHttpLoader) and marks itself built.
package com.taobao.phenix.builder;

import com.taobao.phenix.compat.mtop.MtopHttpLoader;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.HttpLoader;

public class HttpLoaderBuilder {
    /** True once build() has run. */
    public boolean a;
    /** The loader to use; null means the default. */
    public HttpLoader b;

    public synchronized HttpLoader build() {
        if (b == null) {
            b = new MtopHttpLoader(Phenix.a().applicationContext());
        }
        a = true;
        return b;
    }
}
