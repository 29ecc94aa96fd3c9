/*
 * Wraps update information: data is an UpdateData holding four String fields and an int mustbe,
 * each reached through a plain accessor.
 */
package com.norlarex.mdm.bean;

public class Update extends BaseResult {
	private UpdateData data;

	public UpdateData getData() {
		return data;
	}

	public void setData(UpdateData data) {
		this.data = data;
	}

	/**
	 * The setters take parameters whose first letter is lower case, such as vERSION, and assign
	 * them without this.; that works only because the parameter names differ from the fields in
	 * case. Renaming a parameter to match its field exactly would make the assignment write the
	 * parameter to itself and leave the field unchanged.
	 */
	public static class UpdateData {
		private String VERSION;
		private String VERSION_URL;
		private String VERSION_MESSAGE;
		/**
		 * VERSION_CODE is a String, so compare codes only after parsing; as text, "10" sorts
		 * before "9".
		 */
		private String VERSION_CODE;
		/**
		 * mustbe reads 0 when unset.
		 */
		private int mustbe;

		public String getVERSION() {
			return VERSION;
		}

		public void setVERSION(String vERSION) {
			VERSION = vERSION;
		}

		public String getVERSION_URL() {
			return VERSION_URL;
		}

		public void setVERSION_URL(String vERSION_URL) {
			VERSION_URL = vERSION_URL;
		}

		public String getVERSION_MESSAGE() {
			return VERSION_MESSAGE;
		}

		public void setVERSION_MESSAGE(String vERSION_MESSAGE) {
			VERSION_MESSAGE = vERSION_MESSAGE;
		}

		public String getVERSION_CODE() {
			return VERSION_CODE;
		}

		public void setVERSION_CODE(String vERSION_CODE) {
			VERSION_CODE = vERSION_CODE;
		}

		public int getMustbe() {
			return mustbe;
		}

		public void setMustbe(int mustbe) {
			this.mustbe = mustbe;
		}
		
		
	}
}
