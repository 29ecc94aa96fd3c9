/*
 * Nests two counters two levels deep: data is a MessageNumInfo whose result is a MessageNum
 * holding ints m_0 and m_1. Reading one takes getData().getResult().getM_0(), and either link may
 * be null if it was never set.
 */
package com.norlarex.mdm.bean;

public class ResultMessageNum extends BaseResult {
	private MessageNumInfo data;

	public MessageNumInfo getData() {
		return data;
	}

	public void setData(MessageNumInfo data) {
		this.data = data;
	}

	public static class MessageNum {
		/**
		 * Unset counters read as 0.
		 */
		private int m_0;
		private int m_1;
		public int getM_0() {
			return m_0;
		}
		public void setM_0(int m_0) {
			this.m_0 = m_0;
		}
		public int getM_1() {
			return m_1;
		}
		public void setM_1(int m_1) {
			this.m_1 = m_1;
		}


	}

	public static class MessageNumInfo {
		private MessageNum result;

		public MessageNum getResult() {
			return result;
		}

		public void setResult(MessageNum result) {
			this.result = result;
		}
	}
}
