/*
 * Holds one MyOrderDishDetail in data, alongside BaseResult's own members; data is null until set.
 */
package com.norlarex.mdm.bean;

public class MyOrderDishDetailRes extends BaseResult {
    private MyOrderDishDetail data;

    public MyOrderDishDetail getData() {
        return data;
    }
    public void setData(MyOrderDishDetail data) {
        this.data = data;
    }
}
