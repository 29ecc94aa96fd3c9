/*
 * Response whose data is a GetCode: an int error, an is_reg string, and a Codes result holding the
 * selfcode and sendcode strings. GetCode's error is a separate field from the status inherited
 * from BaseResult, so judge() looks only at the outer status.
 */
package com.norlarex.mdm.bean;

public class GetCodeRes extends BaseResult{

	private GetCode data;

	public GetCode getData() {
		return data;
	}

	public void setData(GetCode data) {
		this.data = data;
	}
	
	public static class Codes{
		private String selfcode;
		private String sendcode;
		public String getSelfcode() {
			return selfcode;
		}
		public void setSelfcode(String selfcode) {
			this.selfcode = selfcode;
		}
		public String getSendcode() {
			return sendcode;
		}
		public void setSendcode(String sendcode) {
			this.sendcode = sendcode;
		}
	}
	
	public static class GetCode{
		private int error;
		private Codes result;
		private String is_reg;
		

		public String getIs_reg() {
			return is_reg;
		}

		public void setIs_reg(String is_reg) {
			this.is_reg = is_reg;
		}

		public int getError() {
			return error;
		}

		public void setError(int error) {
			this.error = error;
		}

		public Codes getResult() {
			return result;
		}

		public void setResult(Codes result) {
			this.result = result;
		}
	}
}
