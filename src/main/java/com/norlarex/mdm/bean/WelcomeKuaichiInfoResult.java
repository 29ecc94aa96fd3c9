package com.norlarex.mdm.bean;

public class WelcomeKuaichiInfoResult extends BaseResult {

	public static class Info {

		public static class Cuisine {
		}
	}
}
