/*
 * Holds a GetOtoken with username and otoken strings. Unlike the other responses, it does not
 * extend BaseResult, so it has no status, info or judge() check.
 */
package com.norlarex.mdm.bean;

public class GetOtokenRes {

	private GetOtoken data;

	public GetOtoken getData() {
		return data;
	}

	public void setData(GetOtoken data) {
		this.data = data;
	}
	
	public static class GetOtoken{

		private String username;
		private String otoken;
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getOtoken() {
			return otoken;
		}
		public void setOtoken(String otoken) {
			this.otoken = otoken;
		}
		
	}
}
