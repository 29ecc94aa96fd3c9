/*
 * Response whose data holds an ntoken string.
 */
package com.norlarex.mdm.bean;

public class GetNtokenRes extends BaseResult {

	private GetNtoken data;

	public GetNtoken getData() {
		return data;
	}

	public void setData(GetNtoken data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so every instance is tied to an enclosing GetNtokenRes; it also
	 * inherits info and status from BaseResult.
	 */
	public class GetNtoken extends BaseResult{
		
		private String ntoken;

		public String getNtoken() {
			return ntoken;
		}

		public void setNtoken(String ntoken) {
			this.ntoken = ntoken;
		}
		
	}
	
	
}
