/*
 * Declares an empty class with no fields or methods.
 */
package com.norlarex.mdm.bean;

public class MyDianDish {
}
