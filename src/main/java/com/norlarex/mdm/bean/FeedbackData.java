package com.norlarex.mdm.bean;

/**
 * 意见反馈的返回，只看状态
 */
public class FeedbackData extends BaseResult {
}
