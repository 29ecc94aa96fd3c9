/*
 * Holds a single KuaiChiNoPayData payload in data, alongside whatever BaseResult carries; data
 * stays null until set.
 */
package com.norlarex.mdm.bean;

public class KuaiChiNoPayResult extends BaseResult {
    private KuaiChiNoPayData data;

    public KuaiChiNoPayData getData() {
        return data;
    }

    public void setData(KuaiChiNoPayData data) {
        this.data = data;
    }
}
