package com.norlarex.mdm.bean;

/**
 * 快吃未支付订单（KuaiChiNoPayResult 的 data；没有读取的字段）
 */
public class KuaiChiNoPayData {
}
