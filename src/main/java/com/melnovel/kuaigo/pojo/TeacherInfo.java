/*
 * Serializable bean for one lecturer: id, name, speciality, introduction text, photo reference,
 * follower count and a recommendation figure. It carries no logic; each getter returns its field
 * as stored.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 讲师信息
 */
public class TeacherInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 主键
	private String teacherName;// 讲师姓名
	private String specialize;// 专长
	private String introduction;// 简介
	private String teacherPhoto;// 照片
	/**
	 * fansCount is a boxed Long and may be null, while id and recommandPoint are primitive ints
	 * that default to 0.
	 */
	private Long fansCount;// 粉丝数
	/**
	 * Unlike MyFavoriteExpertViewInfo.getRecommendLevel, getRecommandPoint returns the stored
	 * number without any scaling.
	 */
	private int recommandPoint;// 推荐指数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSpecialize() {
		return specialize;
	}

	public void setSpecialize(String specialize) {
		this.specialize = specialize;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTeacherPhoto() {
		return teacherPhoto;
	}

	public void setTeacherPhoto(String teacherPhoto) {
		this.teacherPhoto = teacherPhoto;
	}

	public Long getFansCount() {
		return fansCount;
	}

	public void setFansCount(Long fansCount) {
		this.fansCount = fansCount;
	}

	public int getRecommandPoint() {
		return recommandPoint;
	}

	public void setRecommandPoint(int recommandPoint) {
		this.recommandPoint = recommandPoint;
	}

}
