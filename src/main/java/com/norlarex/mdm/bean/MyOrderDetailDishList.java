package com.norlarex.mdm.bean;

/**
 * 订单详情里的菜品
 */
public class MyOrderDetailDishList {
}
