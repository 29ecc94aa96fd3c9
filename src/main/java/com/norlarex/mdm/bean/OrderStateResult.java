/*
 * Holds a list of OrderState entries in data, alongside BaseResult's own members; data is null
 * until set.
 */
package com.norlarex.mdm.bean;

import java.util.List;

public class OrderStateResult extends BaseResult {
  private List<OrderState> data;

  public List<OrderState> getData() {
    return data;
  }

  public void setData(List<OrderState> data) {
    this.data = data;
  }
}
