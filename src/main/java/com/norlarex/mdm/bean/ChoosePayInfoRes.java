/*
 * Response wrapper whose data field carries a ChoosePayInfo, with status handling inherited from
 * BaseResult.
 */
package com.norlarex.mdm.bean;

public class ChoosePayInfoRes extends BaseResult{

	private ChoosePayInfo data;

	public ChoosePayInfo getData() {
		return data;
	}

	public void setData(ChoosePayInfo data) {
		this.data = data;
	}
	
	
}
