/*
 * Holds one accountant's profile for display: personal, contact, location, work and expertise
 * data, each filled and read through plain setters and getters. Only getRankPoint does more than
 * return its field; it turns the stored points into a capped star count. The boolean flags use
 * isIs-prefixed getters and setIs-prefixed setters, so bean tools see properties named isSecret
 * and isAvalible.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 会计 View实体类
 * 
 */

public class UserAccountView implements Serializable {

	private String jobSpecification;//岗位特性
	/**
	 * A single string rather than a list; nothing in this class parses or splits it.
	 */
	private String accountantToExpertiseList;//会计师专长表数据
	private String industryString;//行业名称
	private String headPortrait;//头像
	/**
	 * Kept as text, so no numeric range is enforced here; UserAccountViewMap keeps age as an int
	 * instead.
	 */
	private String age;//年龄
	private String userName;//姓名
	/**
	 * Raw points exactly as set; getRankPoint converts them to stars and never returns this value
	 * directly.
	 */
	private int rankPoint;//星级积分
	private int workYear;//工作年限
	private String workYearName;//工作年限名称
	private String expertiseString;//擅长领域名称
	private String sex;//性别
	private String mobile;//手机号码
	/**
	 * All ids are held in one string; no separator is defined or checked in this class.
	 */
	private String industryIds;
	/**
	 * Boxed Double, so latitude and longitude may be null, and unboxing either to double without a
	 * check throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Stored as text; no date format is parsed or checked here.
	 */
	private String lastModified;

	private String area1st;//大区域
	private String area2nd;//中区域
	private String area3rd;//小区域
	/**
	 * Numeric area code kept apart from the three text region levels and areaName; nothing here
	 * keeps them consistent.
	 */
	private int area;//所在区域编号
	
	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int userId;//用户id
	
	private String expertiseIds;
	private String accountantToIndustryList;
	
	private String education;//学历
	/**
	 * Its accessors are isIsSecret and setIsSecret, which gives the bean property the name
	 * isSecret.
	 */
	private boolean isSecret;//是否加密
	private String postionName;//职位名称
	private String idCard;//身份证号码
	private boolean isAvalible;
	/**
	 * Numeric position code; its text lives separately in postionName, and the two are not linked
	 * in this class.
	 */
	private int position;//职位
	private String address;//地址
	private String areaName;//地区名称
	/**
	 * An int here but a String in UserAccountViewMap, so copying between the two classes needs a
	 * conversion.
	 */
	private int level;
	private String email;//邮箱

	
	/**
	 * Setters store values as given, with no validation or trimming; setRankPoint takes raw
	 * points, not stars.
	 */
	public void setPosition(int position){
		this.position=position;
	}
	
	public void setArea1st(String area1st){
		this.area1st=area1st;
	}
	
	public void setSex(String sex){
		this.sex=sex;
	}
	
	public void setJobSpecification(String jobSpecification){
		this.jobSpecification=jobSpecification;
	}
	
	public void setWorkYear(int workYear){
		this.workYear=workYear;
	}
	
	public void setEducation(String education){
		this.education=education;
	}
	
	public void setArea2nd(String area2nd){
		this.area2nd=area2nd;
	}
	
	public void setLevel(int level){
		this.level=level;
	}
	
	public void setArea(int area){
		this.area=area;
	}
	
	public void setExpertiseString(String expertiseString){
		this.expertiseString=expertiseString;
	}
	
	public void setUserId(int userId){
		this.userId=userId;
	}
	
	public void setAge(String age){
		this.age=age;
	}
	
	public void setUserName(String userName){
		this.userName=userName;
	}
	
	public void setIsSecret(boolean isSecret){
		this.isSecret=isSecret;
	}
	
	public void setLongitude(Double longitude){
		this.longitude=longitude;
	}
	
	public void setPostionName(String postionName){
		this.postionName=postionName;
	}
	
	public void setArea3rd(String area3rd){
		this.area3rd=area3rd;
	}
	
	public void setAccountantToExpertiseList(String accountantToExpertiseList){
		this.accountantToExpertiseList=accountantToExpertiseList;
	}
	
	public void setIdCard(String idCard){
		this.idCard=idCard;
	}
	
	public void setLastModified(String lastModified){
		this.lastModified=lastModified;
	}
	
	public void setIsAvalible(boolean isAvalible){
		this.isAvalible=isAvalible;
	}
	
	public void setIndustryIds(String industryIds){
		this.industryIds=industryIds;
	}
	
	public void setAreaName(String areaName){
		this.areaName=areaName;
	}
	
	public void setAddress(String address){
		this.address=address;
	}
	
	public void setEmail(String email){
		this.email=email;
	}
	
	public void setRankPoint(int rankPoint){
		this.rankPoint=rankPoint;
	}
	
	public void setExpertiseIds(String expertiseIds){
		this.expertiseIds=expertiseIds;
	}
	
	public void setWorkYearName(String workYearName){
		this.workYearName=workYearName;
	}
	
	public void setAccountantToIndustryList(String accountantToIndustryList){
		this.accountantToIndustryList=accountantToIndustryList;
	}
	
	public void setHeadPortrait(String headPortrait){
		this.headPortrait=headPortrait;
	}
	
	public void setLatitude(Double latitude){
		this.latitude=latitude;
	}
	
	public void setIndustryString(String industryString){
		this.industryString=industryString;
	}
	
	public void setMobile(String mobile){
		this.mobile=mobile;
	}
	
	
	public int getPosition(){
		return this.position;
	}
	
	public String getArea1st(){
		return this.area1st;
	}
	
	public String getSex(){
		return this.sex;
	}
	
	public String getJobSpecification(){
		return this.jobSpecification;
	}
	
	public int getWorkYear(){
		return this.workYear;
	}
	
	public String getEducation(){
		return this.education;
	}
	
	public String getArea2nd(){
		return this.area2nd;
	}
	
	public int getLevel(){
		return this.level;
	}
	
	public int getArea(){
		return this.area;
	}
	
	public String getExpertiseString(){
		return this.expertiseString;
	}
	
	public int getUserId(){
		return this.userId;
	}
	
	public String getAge(){
		return this.age;
	}
	
	public String getUserName(){
		return this.userName;
	}
	
	public boolean isIsSecret(){
		return this.isSecret;
	}
	
	public Double getLongitude(){
		return this.longitude;
	}
	
	public String getPostionName(){
		return this.postionName;
	}
	
	public String getArea3rd(){
		return this.area3rd;
	}
	
	public String getAccountantToExpertiseList(){
		return this.accountantToExpertiseList;
	}
	
	public String getIdCard(){
		return this.idCard;
	}
	
	public String getLastModified(){
		return this.lastModified;
	}
	
	public boolean isIsAvalible(){
		return this.isAvalible;
	}
	
	public String getIndustryIds(){
		return this.industryIds;
	}
	
	public String getAreaName(){
		return this.areaName;
	}
	
	public String getAddress(){
		return this.address;
	}
	
	public String getEmail(){
		return this.email;
	}
	
	/** 每100积分折算一星，最多5星 */
	public int getRankPoint(){
		// Integer division truncates: 250 points give 2 stars, 99 give 0, and 720 give 7, which is
		// capped to 5; negative points are not clamped, so -150 gives -1.
		if(this.rankPoint/100 > 5)
			return 5;
		// Passing this result back to setRankPoint loses information, because 250 points would be
		// stored as 2 and then read back as 0 stars.
		return this.rankPoint/100;
	}
	
	public String getExpertiseIds(){
		return this.expertiseIds;
	}
	
	public String getWorkYearName(){
		return this.workYearName;
	}
	
	public String getAccountantToIndustryList(){
		return this.accountantToIndustryList;
	}
	
	public String getHeadPortrait(){
		return this.headPortrait;
	}
	
	public Double getLatitude(){
		return this.latitude;
	}
	
	public String getIndustryString(){
		return this.industryString;
	}
	
	public String getMobile(){
		return this.mobile;
	}
}
