/*
 * Holds a list of OrderBean entries and a separate int total. The two are set independently, so
 * total need not equal the list size, and both start as null and 0.
 */
package com.zenvivo.oversea.recorder.bean;

import java.util.List;

/**
 * @Description: 我的订单列表
 */
public class MyOrderListBean {
    private List<OrderBean> array;
    private int total;

    public List<OrderBean> getArray() {
        return array;
    }

    public int getTotal() {
        return total;
    }

    public void setArray(List<OrderBean> array) {
        this.array = array;
    }

    public void setTotal(int total) {
        this.total = total;
    }


}
