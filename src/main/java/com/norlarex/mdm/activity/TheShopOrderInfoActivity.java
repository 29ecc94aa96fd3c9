package com.norlarex.mdm.activity;

import com.norlarex.mdm.BaseActivity;

/**
 * 店内点菜订单详情 (filled by the in-shop order issue)
 */
public abstract class TheShopOrderInfoActivity extends BaseActivity {
}
