/*
 * Groups the view, presenter and model contracts: a view holds a presenter and exposes a render
 * view, a presenter takes messages and raw data, and a model parses that data.
 */
package com.eldedex.tcbasecommon.pagearch.view;

import java.util.Map;

public interface IContract {

    interface View<P extends Presenter> {

        android.view.View getRenderView();
        void setPresenter(P presenter);

    }

    interface Presenter<M extends Model, D> {

        boolean onMessage(String message, Map<String, Object> obj);
        void init(D data);

    }

    interface Model<D> {

        void parseModel(D data);

    }

}
