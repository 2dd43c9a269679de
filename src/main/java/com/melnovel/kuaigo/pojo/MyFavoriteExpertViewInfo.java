/*
 * Serializable bean for one expert in the user's favourites list: the favourite record's own id,
 * the expert's id, name, expertise, portrait and a recommendation level. Every getter returns its
 * field unchanged except getRecommendLevel, which scales the stored value down.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 我收藏的专家
 */
public class MyFavoriteExpertViewInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;// 收藏记录id
	private int expertId;// 专家id
	private String expertName;// 专家姓名
	private String expertiseName;// 擅长领域
	private String headPortrait;// 头像
	private Integer recommendLevel;// 推荐指数

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getExpertiseName() {
		return expertiseName;
	}

	public void setExpertiseName(String expertiseName) {
		this.expertiseName = expertiseName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public Integer getRecommendLevel() {
		// Integer division by 100 truncates, so a stored 450 reads back as 4 and 99 as 0, while
		// null stays null; the setter stores the raw value, so get after set(450) does not return
		// 450.
		return recommendLevel == null ? null : recommendLevel / 100;
	}

	public void setRecommendLevel(Integer recommendLevel) {
		this.recommendLevel = recommendLevel;
	}

}
