package com.norlarex.mdm.bean;

/**
 * 订单详情里的餐厅
 */
public class MyOrderDetailRest {
}
