/*
 * Serializable profile of one expert as a flat bean, holding identity and personal fields, a
 * favourite flag and fan count, prices, type, and expertise data. Every member is a plain accessor
 * except the recommend-level getter, which scales the stored value down before returning it.
 * Because of that, the recommend-level pair does not round-trip.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.Date;

public class ExpertInfo implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    //主键
    private Integer id;
    /**
     * Kept separate from the primary key id; nothing in this class links the two.
     */
    private Integer userId;
    //收藏
    private Boolean isMyFavorite;
    
    //收藏人数
    private Long fansCount;
    
    //会计师4s店类型
    private Integer type;
    //会计师头像
    private String headPortrait;
    //行业类别名字
    private String expertsTypeName;

    
    //姓名
    private String expertName;
  //个人简介
    private String profile;
    //身份证
    private String idCard;
    //年龄
    private Integer age;
    //性别
    private String sex;
    //地址
    private String address;
    //工作年限
    private Integer workYear;
    //是否推荐	
    private Boolean isRecommand;
    //价格					
    private Double picPrice;
    //价格	
    private Double yearPicPrice;
    
    
    //日期
    private Date lastModified;
    
   

    

    
    //专业等级
    private Integer recommendLevel;
    
    
    //专业ID
    private String expertiseIds;
    //专业名字
    private String expertiseName;
    
    
    public Integer getId() {
      return id;
    }

    public void setId(Integer id) {
      this.id = id;
    }

   
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing a null into a boolean
     * throws NullPointerException.
     */
    public Boolean getIsMyFavorite() {
      return isMyFavorite;
    }

    public void setIsMyFavorite(Boolean isMyFavorite) {
      this.isMyFavorite = isMyFavorite;
    }

    public Integer getUserId() {
      return userId;
    }
    public void setUserId(Integer userId) {
      this.userId = userId;
    }
    public Integer getType() {
      return type;
    }
    public void setType(Integer type) {
      this.type = type;
    }
    //获取等级
    public Integer getRecommendLevel() {
      // Null maps to 0; otherwise integer division by 100 drops the remainder. For example, a
      // stored 250 gives 2 and 99 gives 0, and -150 gives -1 because Java truncates toward zero.
      // setRecommendLevel stores the raw number, so after setting 250 this getter returns 2.
      return recommendLevel==null?0:recommendLevel/100;
    }
    
    /**
     * Takes the unscaled value: pass 300 to read back 3 from the getter.
     */
    public void setRecommendLevel(Integer recommendLevel) {
      this.recommendLevel = recommendLevel;
    }

    public String getExpertName() {
      return expertName;
    }
    public void setExpertName(String expertName) {
      this.expertName = expertName;
    }
    public String getProfile() {
      return profile;
    }
    public void setProfile(String profile) {
      this.profile = profile;
    }
    public String getIdCard() {
      return idCard;
    }
    public void setIdCard(String idCard) {
      this.idCard = idCard;
    }
    public Integer getAge() {
      return age;
    }
    public void setAge(Integer age) {
      this.age = age;
    }
    public String getSex() {
      return sex;
    }
    public void setSex(String sex) {
      this.sex = sex;
    }
    public String getAddress() {
      return address;
    }
    public void setAddress(String address) {
      this.address = address;
    }
    public Integer getWorkYear() {
      return workYear;
    }
    public void setWorkYear(Integer workYear) {
      this.workYear = workYear;
    }
    /**
     * Boxed Boolean like the favourite flag, so it may be null as well.
     */
    public Boolean getIsRecommand() {
      return isRecommand;
    }
    public void setIsRecommand(Boolean isRecommand) {
      this.isRecommand = isRecommand;
    }
    /**
     * Boxed Double that may be null, so check before doing arithmetic; the same holds for the
     * yearly price below.
     */
    public Double getPicPrice() {
      return picPrice;
    }
    public void setPicPrice(Double picPrice) {
      this.picPrice = picPrice;
    }
    public Double getYearPicPrice() {
      return yearPicPrice;
    }
    public void setYearPicPrice(Double yearPicPrice) {
      this.yearPicPrice = yearPicPrice;
    }
    
    public Date getLastModified() {
      return lastModified;
    }
    public void setLastModified(Date lastModified) {
      this.lastModified = lastModified;
    }

    public String getHeadPortrait() {
      return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
      this.headPortrait = headPortrait;
    }

    public String getExpertsTypeName() {
      return expertsTypeName;
    }

    public void setExpertsTypeName(String expertsTypeName) {
      this.expertsTypeName = expertsTypeName;
    }

    /**
     * Boxed Long; it is null until set, not 0.
     */
    public Long getFansCount() {
      return fansCount;
    }

    public void setFansCount(Long fansCount) {
      this.fansCount = fansCount;
    }

    /**
     * A single String, not a list; this class does no splitting or checking of the ids in it.
     */
    public String getExpertiseIds() {
      return expertiseIds;
    }

    public void setExpertiseIds(String expertiseIds) {
      this.expertiseIds = expertiseIds;
    }

    public String getExpertiseName() {
      return expertiseName;
    }

    public void setExpertiseName(String expertiseName) {
      this.expertiseName = expertiseName;
    }
    
    
}
