/*
 * Empty type with no fields; instances carry no data.
 */
package com.eldedex.tcbasecommon.pagearch.data;

public class LoadingData {
    public LoadingData() {
        // do nothing
    }
}
