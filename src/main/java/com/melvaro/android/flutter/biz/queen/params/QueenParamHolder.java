/*
 * Implements IParamHolder: getting, setting and releasing a QueenParam, and writing parameters to
 * an engine passed as a plain Object, with an overload taking canUseAsyncAlg.
 */
package com.melvaro.android.flutter.biz.queen.params;

import androidx.annotation.Nullable;

public class QueenParamHolder implements IParamHolder {

    @Nullable
    @Override
    public QueenParam getQueenParam() {
        throw null;
    }

    @Override
    public void releaseQueenParams() {
        throw null;
    }

    @Override
    public void setQueenParam(@Nullable QueenParam queenParam) {
        throw null;
    }

    @Override
    public void writeParamToEngine(@Nullable Object objEngine) {
        throw null;
    }

    @Override
    public void writeParamToEngine(@Nullable Object queenEngine, boolean canUseAsyncAlg) {
        throw null;
    }
}
