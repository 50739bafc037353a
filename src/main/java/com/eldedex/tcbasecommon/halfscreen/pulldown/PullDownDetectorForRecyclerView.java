/*
 * Holds no fields and has an empty dispose, so disposing it changes no state.
 */
package com.eldedex.tcbasecommon.halfscreen.pulldown;

import com.eldedex.tcbasecommon.general.IDisposable;

public class PullDownDetectorForRecyclerView implements IDisposable {

    @Override
    public void dispose() {
    }

}
