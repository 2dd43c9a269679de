/*
 * One row of the user's spending list, holding a display name, a preformatted time string, an
 * amount and a record kind.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 我的消费记录的一条（课程购买或专家咨询）
 */
public class MyExpenditureRecordsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;// 名称
	private String time;// 时间
	private Double price;// 金额
	private int id;// 记录类型 1 课程 2 咨询

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The class declares no other constructor, so each instance starts with all four values
	 * supplied here; price is a boxed Double and may still be passed as null.
	 */
	public MyExpenditureRecordsInfo(String name, String time, Double price, int id) {
		this.name = name;
		this.time = time;
		this.price = price;
		this.id = id;
	}

}
