/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.norlarex.mdm.bean;

public class OrderState {
}
