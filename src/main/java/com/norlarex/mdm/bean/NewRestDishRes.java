package com.norlarex.mdm.bean;

public class NewRestDishRes extends BaseResult {
}
