/*
 * Serializable course record with a nested LetvData for its video; Gson, binding by field name,
 * fills the nested object from the letvData JSON object when present.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 课程信息
 */
public class CourseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id and courseId are separate fields, and both default to 0 when missing.
	 */
	private int id;// 主键
	private int courseId;// 课程id
	private String courseName;// 课程名称
	private String teacherName;// 讲师姓名
	private Double price;// 价格
	private int recommandPoint;// 推荐指数
	private boolean isHot;// 是否热门
	/**
	 * The 1 to 4 range is not enforced here; a missing key gives 0.
	 */
	private int level;// 课程级别 1-4
	private String iconUrl;// 课程图片
	private String status;// 状态：草稿/上架
	/**
	 * Boxed, so null means the server did not say; unboxing it in a condition then throws.
	 */
	private Boolean isPurchased;// 当前用户是否已购买
	/**
	 * Null when the course has no letvData object in the JSON.
	 */
	private LetvData letvData;// 视频信息

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public int getRecommandPoint() {
		return recommandPoint;
	}

	public void setRecommandPoint(int recommandPoint) {
		this.recommandPoint = recommandPoint;
	}

	/**
	 * The accessor is getIsHot, not isHot, while the JSON key follows the field name isHot.
	 */
	public boolean getIsHot() {
		return isHot;
	}

	public void setIsHot(boolean isHot) {
		this.isHot = isHot;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean getIsPurchased() {
		return isPurchased;
	}

	public void setIsPurchased(Boolean isPurchased) {
		this.isPurchased = isPurchased;
	}

	public LetvData getLetvData() {
		return letvData;
	}

	public void setLetvData(LetvData letvData) {
		this.letvData = letvData;
	}

	/**
	 * 乐视云视频信息
	 */
	public static class LetvData implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * The underscore name matches the JSON key video_unique, since binding goes by field name.
		 */
		private String video_unique;// 视频的vuid

		public String getVideo_unique() {
			return video_unique;
		}

		public void setVideo_unique(String video_unique) {
			this.video_unique = video_unique;
		}
	}

}
