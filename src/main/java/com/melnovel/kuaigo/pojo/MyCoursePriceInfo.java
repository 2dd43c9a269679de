/*
 * Mutable record of a user's purchase of a course, with course, teacher, buyer, price, payment
 * type, purchase time and a recommend score. Every accessor passes its value through except
 * getRecommandPoint, which scales the stored value down.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

public class MyCoursePriceInfo implements Serializable {
	private String lastModified;
	private String paymentType;
	private String teacherPhoto;
	/**
	 * The accessors are setIsHot and isIsHot, so bean tools name the property isHot.
	 */
	private boolean isHot;
	private int courseId;
	private String teacherName;
	private int id;
	private String username;
	/**
	 * Primitive int, so an unset price reads as 0.
	 */
	private int price;
	private String buyTime;
	private int userId;
	private int teacherId;
	/**
	 * Stored raw and rescaled only by the getter, so a value read through the getter and written
	 * back shrinks each time.
	 */
	private int recommandPoint;
	private String courseName;

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setTeacherPhoto(String teacherPhoto) {
		this.teacherPhoto = teacherPhoto;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public void setRecommandPoint(int recommandPoint) {
		this.recommandPoint = recommandPoint;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getTeacherPhoto() {
		return teacherPhoto;
	}

	public boolean isIsHot() {
		return isHot;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public int getPrice() {
		return price;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public int getUserId() {
		return userId;
	}

	public int getTeacherId() {
		return teacherId;
	}

	/**
	 * Integer division by 100 truncates toward zero: 450 gives 4, 99 gives 0 and -150 gives -1.
	 * Setting 450 and then copying the getter's 4 back through the setter makes the next read 0.
	 */
	public int getRecommandPoint() {
		return recommandPoint/100;
	}

	public String getCourseName() {
		return courseName;
	}
}
