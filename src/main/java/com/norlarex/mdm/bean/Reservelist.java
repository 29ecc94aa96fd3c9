/*
 * Holds a list of Reserve entries in data, alongside BaseResult's own members, with a plain getter
 * and setter.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class Reservelist extends BaseResult {
    private List<Reserve> data;

    public List<Reserve> getData() {
        return data;
    }
    public void setData(List<Reserve> data) {
        this.data = data;
    }
    
}
