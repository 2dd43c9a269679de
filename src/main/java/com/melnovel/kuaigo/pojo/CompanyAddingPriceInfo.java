/*
 * Serializable pair of an added price and its text description, with plain accessors and no check
 * of sign or range.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class CompanyAddingPriceInfo implements Serializable
{

    private static final long serialVersionUID = 1L;
    private double addPrice;
    private String desc;
    public double getAddPrice() {
      return addPrice;
    }
    public void setAddPrice(double addPrice) {
      this.addPrice = addPrice;
    }
    public String getDesc() {
      return desc;
    }
    public void setDesc(String desc) {
      this.desc = desc;
    }

}
