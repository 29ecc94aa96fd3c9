/*
 * Holds three public String fields, d_id, odid and content, with no accessors or defaults.
 */
package com.norlarex.mdm.bean;

public class SentReviewBean {
	public String d_id;
	public String odid;
	public String content;
}
