/*
 * Response wrapper whose data field carries a KuaiChiDetailData, with status handling from
 * BaseResult.
 */
package com.norlarex.mdm.bean;

public class KuaiChiDetailResult extends BaseResult{

	private KuaiChiDetailData data;

	public KuaiChiDetailData getData() {
		return data;
	}

	public void setData(KuaiChiDetailData data) {
		this.data = data;
	}
	
}
