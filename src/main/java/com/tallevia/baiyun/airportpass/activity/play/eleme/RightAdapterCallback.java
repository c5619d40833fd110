package com.tallevia.baiyun.airportpass.activity.play.eleme;

/**
 * Row handlers for RecyclerAdapter. A return of -1 from onClickNumButton leaves the row unchanged.
 */
public abstract class RightAdapterCallback {

    /**
     * 购物车+1或-1回调方法
     * @param position：与数据源对应位置参数
     * @param isPlus：true:加1，false:减1
     * @return -1：业务方法处理失败
     */
    abstract int onClickNumButton(int position, String power, boolean isPlus);
    /**
     * 购物车+1或-1回调方法
     * @param position：与数据源对应位置参数
     * @param isPlus：true:加1，false:减1
     * @return -1：业务方法处理失败
     */
    abstract int onClickNumButton(int position, boolean isPlus);

    abstract int showAdd(int position);
}
