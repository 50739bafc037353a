package com.eldedex.tcbasecommon.pagearch.view;

/**
 *
 * @param <D> Model 解析的数据对象类型
 */
public abstract class AbsModel<D> implements IContract.Model<D> {

}
