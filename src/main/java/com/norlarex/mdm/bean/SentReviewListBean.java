/*
 * Wraps a public List of SentReviewBean entries under dish; the list is null until assigned.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class SentReviewListBean {
	public List<SentReviewBean> dish;
}
