/*
 * Carries one order's details: counts, ids, time, state and price as Strings, the restaurant block
 * in res, the dish list in d, and three float price figures. Every member is a plain getter or
 * setter with no validation, so values pass through unchanged. An unset String or reference reads
 * as null, while an unset float reads as 0.0f.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class MyOrderDishDetail {
    /**
     * Counts, ids and even price are stored as String, so callers must parse them before doing
     * arithmetic or comparisons.
     */
    private String d_num;//菜品总数
    private String cartid;//餐桌id
    private String time;//时间
    private String o_id;//订单id
    private String state;//订单状态
    private String price;//价格
    private String manypeoper;//人数
    private MyOrderDetailRest res;//餐厅基础信息
    /**
     * d reads as null until setD is called, so check it before iterating.
     */
    private List<MyOrderDetailDishList> d;//菜品列表

    /**
     * These three prices are float rather than String, unlike price above, so they can carry
     * binary rounding error and should be rounded before display.
     */
    private float sell_price;//原价
    private float real_sell_price;//现价
    private float real_price;//实付款


    public float getReal_price() {
        return real_price;
    }

    public void setReal_price(float real_price) {
        this.real_price = real_price;
    }

    public String getManypeoper() {
        return manypeoper;
    }
    public void setManypeoper(String manypeoper) {
        this.manypeoper = manypeoper;
    }
    public String getD_num() {
        return d_num;
    }

    public void setD_num(String d_num) {
        this.d_num = d_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getSell_price() {
        return sell_price;
    }

    public void setSell_price(float sell_price) {
        this.sell_price = sell_price;
    }

    public String getCartid() {
        return cartid;
    }
    public void setCartid(String cartid) {
        this.cartid = cartid;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    public String getO_id() {
        return o_id;
    }
    public void setO_id(String o_id) {
        this.o_id = o_id;
    }
    public MyOrderDetailRest getRes() {
        return res;
    }
    public void setRes(MyOrderDetailRest res) {
        this.res = res;
    }
    public List<MyOrderDetailDishList> getD() {
        return d;
    }
    public void setD(List<MyOrderDetailDishList> d) {
        this.d = d;
    }

    public float getReal_sell_price() {
        return real_sell_price;
    }

    public void setReal_sell_price(float real_sell_price) {
        this.real_sell_price = real_sell_price;
    }
}
