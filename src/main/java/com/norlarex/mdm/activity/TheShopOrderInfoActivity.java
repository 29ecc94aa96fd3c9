package com.norlarex.mdm.activity;

/**
 * 店内点菜订单详情：OrderInfoActivity与OrderInfoAgent
 */
public class TheShopOrderInfoActivity extends OrderInfoActivity {
}
