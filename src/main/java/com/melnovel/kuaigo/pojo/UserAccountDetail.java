/*
 * Serializable profile of one accountant, with identity, contact, location, work and level fields,
 * plus lists of industry and expertise links and text and id forms of those links. Every accessor
 * stores or returns its field unchanged except getRankPoint, which rescales its value. Two
 * non-static inner classes each describe one link with an id, an accountant id and a linked id;
 * the expertise one also carries a name and a price.
 */
package com.melnovel.kuaigo.pojo;

import java.io.Serializable;
import java.util.List;

public class UserAccountDetail implements Serializable {
	/**
	 * Both lists are held by reference: the setter keeps the caller's list and the getter hands
	 * that same list back, so a change made on either side shows on the other; null when unset.
	 */
	private List<AccountantToIndustryInfo> accountantToIndustryList;
	private List<AccountantToExpertiseInfo> accountantToExpertiseList;
	private String sex;
	private String jobSpecification;
	private Integer workYear;
	private String education;
	private String idCard;
	private Integer position;
	/**
	 * area is an Integer id kept apart from the three area level fields and from areaName; none of
	 * them is derived from another here.
	 */
	private Integer area;
	/**
	 * industryString and industryIds are separate text fields, and nothing here keeps them in step
	 * with the industry list.
	 */
	private String industryString;
	private String area1st;
	/**
	 * postionName is a text field beside the Integer position, and nothing here derives one from
	 * the other.
	 */
	private String postionName;
	private String industryIds;
	private String workYearName;
	private String area2nd;
	/**
	 * Primitive int, so an unset user id reads 0, while boxed fields such as level read null.
	 */
	private int userId;
	private Integer level;
	private String userName;
	/**
	 * area3rd is an Integer id, while area1st and area2nd are Strings.
	 */
	private Integer area3rd;
	private String mobile;
	private String lastModified;
	/**
	 * The accessors setIsAvalible and isIsAvalible name the bean property isAvalible, spelled as
	 * it stands; it defaults to false.
	 */
	private boolean isAvalible;
	private String address;
	private String email;
	private Integer rankPoint;
	private String headPortrait;
	/**
	 * Age is set on its own and is not derived from idCard or any other field.
	 */
	private int age;
	private String areaName;
	/**
	 * Like the industry fields, expertiseString and expertiseIds are independent of the expertise
	 * list.
	 */
	private String expertiseString;
	private String expertiseIds;
	/**
	 * The getter is getIsSecret, so the bean property is "isSecret"; null when unset.
	 */
	private Boolean isSecret;
	/**
	 * Boxed Doubles, so a missing location stays null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Double longitude;
	private Double latitude;

	public void setPosition(Integer position) {
		this.position = position;
	}

	public void setArea1st(String area1st) {
		this.area1st = area1st;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setJobSpecification(String jobSpecification) {
		this.jobSpecification = jobSpecification;
	}

	public void setWorkYear(Integer workYear) {
		this.workYear = workYear;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setArea2nd(String area2nd) {
		this.area2nd = area2nd;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setArea(Integer area) {
		this.area = area;
	}

	public void setExpertiseString(String expertiseString) {
		this.expertiseString = expertiseString;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIsSecret(Boolean isSecret) {
		this.isSecret = isSecret;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setPostionName(String postionName) {
		this.postionName = postionName;
	}

	public void setArea3rd(Integer area3rd) {
		this.area3rd = area3rd;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setIsAvalible(boolean isAvalible) {
		this.isAvalible = isAvalible;
	}

	public void setIndustryIds(String industryIds) {
		this.industryIds = industryIds;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRankPoint(Integer rankPoint) {
		this.rankPoint = rankPoint;
	}

	public void setExpertiseIds(String expertiseIds) {
		this.expertiseIds = expertiseIds;
	}

	public void setWorkYearName(String workYearName) {
		this.workYearName = workYearName;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setIndustryString(String industryString) {
		this.industryString = industryString;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getPosition() {
		return position;
	}

	public String getArea1st() {
		return area1st;
	}

	public String getSex() {
		return sex;
	}

	public String getJobSpecification() {
		return jobSpecification;
	}

	public Integer getWorkYear() {
		return workYear;
	}

	public String getEducation() {
		return education;
	}

	public String getArea2nd() {
		return area2nd;
	}

	public Integer getLevel() {
		return level;
	}

	public Integer getArea() {
		return area;
	}

	public String getExpertiseString() {
		return expertiseString;
	}

	public int getUserId() {
		return userId;
	}

	public int getAge() {
		return age;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the boxed value, so a caller using it as a condition must handle null first.
	 */
	public Boolean getIsSecret() {
		return isSecret;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getPostionName() {
		return postionName;
	}

	public Integer getArea3rd() {
		return area3rd;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getLastModified() {
		return lastModified;
	}

	public boolean isIsAvalible() {
		return isAvalible;
	}

	public String getIndustryIds() {
		return industryIds;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Rescales the raw value to a 0 to 5 style score. Integer division by 100 first, then anything
	 * above 5 is capped at 5. For example, 420 gives 4, 730 gives 7 and is capped to 5, and 99
	 * gives 0. Negative raw values are not floored, so -250 gives -2. An unset value gives null.
	 */
	public Integer getRankPoint() {
		if (rankPoint == null)
			return null;
		// The setter keeps the raw value, so setting 730 reads back as 5; writing that 5 back
		// makes the next read 0.
		return rankPoint/100>5?5:rankPoint/100;
	}

	public String getExpertiseIds() {
		return expertiseIds;
	}

	public String getWorkYearName() {
		return workYearName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public Double getLatitude() {
		return latitude;
	}

	public String getIndustryString() {
		return industryString;
	}

	public String getMobile() {
		return mobile;
	}

	public List<AccountantToExpertiseInfo> getAccountantToExpertiseList() {
		return accountantToExpertiseList;
	}

	public void setAccountantToExpertiseList(
			List<AccountantToExpertiseInfo> accountantToExpertiseList) {
		this.accountantToExpertiseList = accountantToExpertiseList;
	}

	public List<AccountantToIndustryInfo> getAccountantToIndustryList() {
		return accountantToIndustryList;
	}

	public void setAccountantToIndustryList(
			List<AccountantToIndustryInfo> accountantToIndustryList) {
		this.accountantToIndustryList = accountantToIndustryList;
	}

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing UserAccountDetail
	 * and must be created through one, as in detail.new AccountantToExpertiseListEntity(); it does
	 * not implement Serializable.
	 */
	public class AccountantToExpertiseListEntity {
		private int accountantId;
		private int id;
		private int expertiseId;
		/**
		 * Primitive int, so an unset price reads 0 and a fraction cannot be stored.
		 */
		private int price;
		private String expertiseName;

		public void setId(int id) {
			this.id = id;
		}

		public void setAccountantId(int accountantId) {
			this.accountantId = accountantId;
		}

		public void setExpertiseName(String expertiseName) {
			this.expertiseName = expertiseName;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public void setExpertiseId(int expertiseId) {
			this.expertiseId = expertiseId;
		}

		public int getId() {
			return id;
		}

		public int getAccountantId() {
			return accountantId;
		}

		public String getExpertiseName() {
			return expertiseName;
		}

		public int getPrice() {
			return price;
		}

		public int getExpertiseId() {
			return expertiseId;
		}
	}

	/**
	 * Same shape as the expertise entity without the name and price, and bound by the same
	 * inner-class rule: it needs an enclosing UserAccountDetail instance.
	 */
	public class AccountantToIndustryListEntity {
		private int accountantId;
		private int id;
		private int industryId;

		public void setId(int id) {
			this.id = id;
		}

		public void setAccountantId(int accountantId) {
			this.accountantId = accountantId;
		}

		public void setIndustryId(int industryId) {
			this.industryId = industryId;
		}

		public int getId() {
			return id;
		}

		public int getAccountantId() {
			return accountantId;
		}

		public int getIndustryId() {
			return industryId;
		}
	}
}
