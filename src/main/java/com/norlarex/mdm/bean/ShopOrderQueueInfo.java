/*
 * Holds one ShopOrderQueue in data, alongside BaseResult's own members; data is null until set.
 */
package com.norlarex.mdm.bean;

public class ShopOrderQueueInfo extends BaseResult {
	private ShopOrderQueue data;

	public ShopOrderQueue getData() {
		return data;
	}

	public void setData(ShopOrderQueue data) {
		this.data = data;
	}

}
