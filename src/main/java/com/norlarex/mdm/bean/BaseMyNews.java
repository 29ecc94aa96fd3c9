package com.norlarex.mdm.bean;

/**
 * 标记已读/删除消息的返回
 */
public class BaseMyNews extends BaseResult {
}
