/*
 * Holds a list of MyDianDish entries under cart, with a plain getter and setter and no copying or
 * null checks.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class MyDishesList {
    private List<MyDianDish> cart;
    public List<MyDianDish> getCart() {
        return cart;
    }
    public void setCart(List<MyDianDish> cart) {
        this.cart = cart;
    }
}
