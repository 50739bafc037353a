/*
 * A base view that stores its presenter and, by default, renders no view.
 */
package com.eldedex.tcbasecommon.pagearch.view;

import android.view.View;

/**
 * 定义了View层
 */
public abstract class AbsView<P extends IContract.Presenter> implements IContract.View<P> {

    public P presenter;

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getRenderView() {
        // Subclasses that render something must override this.
        return null;
    }

}
