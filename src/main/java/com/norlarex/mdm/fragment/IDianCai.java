package com.norlarex.mdm.fragment;

/**
 * 点菜界面的接口
 */
public interface IDianCai {
    /**
     * 点菜界面收到显示信息后的显示函数
     */
    public void showDianCaiInfo();
}
