/*
 * Holds an accountant's profile with the same data as UserAccountView, plus an extra string id,
 * and places each getter beside its setter. Several types differ: age is an int, userId is a
 * nullable Integer and level is a String. The boolean flags follow the isX/setX bean pattern, so
 * bean tools see properties named secret and avalible rather than isSecret and isAvalible. As in
 * UserAccountView, getRankPoint returns a star count derived from the stored points.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;

/**
 * 会计 View实体类
 * 
 */

public class UserAccountViewMap implements Serializable {

	private String jobSpecification;//岗位特性
	private String accountantToExpertiseList;//会计师专长表数据
	private String industryString;//行业名称
	private String headPortrait;//头像
	/**
	 * Primitive int, so an unset age reads as 0; no range is checked.
	 */
	private int age;//年龄
	private String userName;//姓名
	private int rankPoint;//星级积分
	private int workYear;//工作年限
	private String workYearName;//工作年限名称
	private String expertiseString;//擅长领域名称
	private String sex;//性别
	private String mobile;//手机号码
	private String industryIds;
	/**
	 * Boxed, so latitude and longitude may be null, and unboxing either without a check throws
	 * NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private String lastModified;

	private String area1st;//大区域
	private String area2nd;//中区域
	private String area3rd;//小区域
	private int area;//所在区域编号
	
	/**
	 * Boxed Integer, so it stays null until set, unlike the int userId in UserAccountView.
	 */
	private Integer userId;//用户id
	
	private String expertiseIds;
	private String accountantToIndustryList;
	
	private String education;//学历
	private boolean isSecret;//是否加密
	private String postionName;//职位名称
	private String idCard;//身份证号码
	private boolean isAvalible;
	private int position;//职位
	private String address;//地址
	private String areaName;//地区名称
	/**
	 * Text level, unlike the int level in UserAccountView, so values cannot pass between the two
	 * classes without conversion.
	 */
	private String level;//级别
	private String email;//邮箱
	/**
	 * String identifier kept separate from the numeric userId; nothing here links the two.
	 */
	private String id;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPosition(){
		return this.position;
	}
	
	public void setPosition(int position){
		this.position=position;
	}
	
	public String getArea1st(){
		return this.area1st;
	}
	
	public void setArea1st(String area1st){
		this.area1st=area1st;
	}
	
	public String getSex(){
		return this.sex;
	}
	
	public void setSex(String sex){
		this.sex=sex;
	}
	
	public String getJobSpecification(){
		return this.jobSpecification;
	}
	
	public void setJobSpecification(String jobSpecification){
		this.jobSpecification=jobSpecification;
	}
	
	public int getWorkYear(){
		return this.workYear;
	}
	
	public void setWorkYear(int workYear){
		this.workYear=workYear;
	}
	
	public String getEducation(){
		return this.education;
	}
	
	public void setEducation(String education){
		this.education=education;
	}
	
	public String getArea2nd(){
		return this.area2nd;
	}
	
	public void setArea2nd(String area2nd){
		this.area2nd=area2nd;
	}
	
	public String getLevel(){
		return this.level;
	}
	
	public void setLevel(String level){
		this.level=level;
	}
	
	
	public int getArea(){
		return this.area;
	}
	
	public void setArea(int area){
		this.area=area;
	}
	
	public String getExpertiseString(){
		return this.expertiseString;
	}
	
	public void setExpertiseString(String expertiseString){
		this.expertiseString=expertiseString;
	}
	
	/**
	 * Returns null when no id has been set; callers that assign it to an int throw
	 * NullPointerException in that case.
	 */
	public Integer getUserId(){
		return this.userId;
	}
	
	public void setUserId(Integer userId){
		this.userId=userId;
	}
	
	public int getAge(){
		return this.age;
	}
	
	public void setAge(int age){
		this.age=age;
	}
	
	public String getUserName(){
		return this.userName;
	}
	
	public void setUserName(String userName){
		this.userName=userName;
	}
	
	/**
	 * The bean property here is named secret, but UserAccountView's is isSecret, so copying
	 * properties by name between the classes does not carry this flag across.
	 */
	public boolean isSecret(){
		return this.isSecret;
	}
	
	public void setSecret(boolean isSecret){
		this.isSecret=isSecret;
	}
	
	public Double getLongitude(){
		return this.longitude;
	}
	
	public void setLongitude(Double longitude){
		this.longitude=longitude;
	}
	
	public String getPostionName(){
		return this.postionName;
	}
	
	public void setPostionName(String postionName){
		this.postionName=postionName;
	}
	
	public String getArea3rd(){
		return this.area3rd;
	}
	
	public void setArea3rd(String area3rd){
		this.area3rd=area3rd;
	}
	
	public String getAccountantToExpertiseList(){
		return this.accountantToExpertiseList;
	}
	
	public void setAccountantToExpertiseList(String accountantToExpertiseList){
		this.accountantToExpertiseList=accountantToExpertiseList;
	}
	
	public String getIdCard(){
		return this.idCard;
	}
	
	public void setIdCard(String idCard){
		this.idCard=idCard;
	}
	
	public String getLastModified(){
		return this.lastModified;
	}
	
	public void setLastModified(String lastModified){
		this.lastModified=lastModified;
	}
	
	/**
	 * Same naming as isSecret: the property is avalible here but isAvalible in UserAccountView, so
	 * name-based copying skips it.
	 */
	public boolean isAvalible(){
		return this.isAvalible;
	}
	
	public void setAvalible(boolean isAvalible){
		this.isAvalible=isAvalible;
	}
	
	public String getIndustryIds(){
		return this.industryIds;
	}
	
	public void setIndustryIds(String industryIds){
		this.industryIds=industryIds;
	}
	
	public String getAreaName(){
		return this.areaName;
	}
	
	public void setAreaName(String areaName){
		this.areaName=areaName;
	}
	
	public String getAddress(){
		return this.address;
	}
	
	public void setAddress(String address){
		this.address=address;
	}
	
	public String getEmail(){
		return this.email;
	}
	
	public void setEmail(String email){
		this.email=email;
	}
	
	/** 每100积分折算一星，最多5星 */
	public int getRankPoint(){
		// Same conversion as UserAccountView: 480 points give 4 stars, any value from 600 up gives
		// 5, and negative points are not clamped.
		if(this.rankPoint/100 > 5)
			return 5;
		return this.rankPoint/100;
	}
	
	/**
	 * Stores raw points, while getRankPoint reads back stars, so a value of 300 set here is
	 * returned as 3.
	 */
	public void setRankPoint(int rankPoint){
		this.rankPoint=rankPoint;
	}
	
	public String getExpertiseIds(){
		return this.expertiseIds;
	}
	
	public void setExpertiseIds(String expertiseIds){
		this.expertiseIds=expertiseIds;
	}
	
	public String getWorkYearName(){
		return this.workYearName;
	}
	
	public void setWorkYearName(String workYearName){
		this.workYearName=workYearName;
	}
	
	public String getAccountantToIndustryList(){
		return this.accountantToIndustryList;
	}
	
	public void setAccountantToIndustryList(String accountantToIndustryList){
		this.accountantToIndustryList=accountantToIndustryList;
	}
	
	public String getHeadPortrait(){
		return this.headPortrait;
	}
	
	public void setHeadPortrait(String headPortrait){
		this.headPortrait=headPortrait;
	}
	
	public Double getLatitude(){
		return this.latitude;
	}
	
	public void setLatitude(Double latitude){
		this.latitude=latitude;
	}
	
	public String getIndustryString(){
		return this.industryString;
	}
	
	public void setIndustryString(String industryString){
		this.industryString=industryString;
	}
	
	public String getMobile(){
		return this.mobile;
	}
	
	public void setMobile(String mobile){
		this.mobile=mobile;
	}
}
