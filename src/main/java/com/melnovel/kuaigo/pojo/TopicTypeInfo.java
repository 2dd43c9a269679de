/*
 * Plain bean pairing a topic type id with its name; unlike the other beans here, it does not
 * implement Serializable.
 */
package com.melnovel.kuaigo.pojo;

public class TopicTypeInfo {
	/**
	 * 话题类型名
	 */
	private String topicTypeName;
	/**
	 * 话题ID
	 */
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTopicTypeName() {
		return topicTypeName;
	}

	public void setTopicTypeName(String topicTypeName) {
		this.topicTypeName = topicTypeName;
	}

}
