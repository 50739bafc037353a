/*
 * A base presenter that keeps the raw data and builds or refreshes its model from it.
 */
package com.eldedex.tcbasecommon.pagearch.view;

import java.util.Map;

/**
 *
 * @param <M> M层对象类型
 * @param <V> Presenter 持有的View类型
 * @param <D> Presenter、M层对象 接收的数据类型，该数据是未经解析的原始数据
 */
public abstract class AbsPresenter<M extends IContract.Model, V extends IContract.View, D>
        implements IContract.Presenter<M, D> {

    public M model;
    /**
     * The latest unparsed data given to init.
     */
    public D data;

    @Override
    public boolean onMessage(String message, Map map) {
        // Returns false for every message; subclasses override this to handle messages.
        return false;
    }

    @Override
    public void init(D data) {
        this.data = data;
        // On the first init the model is created; on later calls the same model re-parses the new
        // data.
        if (model == null) {
            model = createModel(data);
        } else {
            model.parseModel(data);
        }
    }

    public abstract M createModel(D data);

}
