/*
 * Process-wide holder of session state and screen metrics, created lazily by synchronized
 * getInstance. As a Parcelable it writes a fixed subset: token, device id, four flags, screen
 * size, density and user. resetAppParams copies that same subset from another instance. Phone
 * number, mcToken, member type, status bar height, scaled density and the two token/customer flags
 * never travel in a parcel. release resets the subset to defaults and drops the shared reference,
 * so the next getInstance builds a fresh object.
 */
package com.melnovel.kuaigo.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnovel.kuaigo.network.Singleton;

public class AppParams implements Parcelable, Singleton {
	private boolean hasNewSubscribe;
	private boolean isNewestVersion;
	private boolean isRefreshAtOnce; // 是否一启动就进行刷新操作
	private int screenHeight;
	private int screenWidth;
	private float density;
	private String token;
	private float scaledDensity;
	private String phoneNumber;
	private String deviceId;
	private String mcToken;
	private Integer memberTypeId;
	
	private int StatusHeight; // 状态栏高度 
	
	private boolean isLogin;
	private boolean isGetToken;
	private boolean isTakeCustomerId;
	private User user;

	
	public int getStatusHeight() {
		return StatusHeight;
	}
	public void setStatusHeight(int status) {
		StatusHeight = status;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public Integer getMemberTypeId() {
		return memberTypeId;
	}

	public void setMemberTypeId(Integer memberTypeId) {
		this.memberTypeId = memberTypeId;
	}

	/**
	 * Set by getInstance and cleared by release.
	 */
	private static AppParams instance;
	
	private AppParams() { init(); }

	@Override
	public void init() {
		this.screenHeight = 800;
		this.screenWidth = 480;
		this.density = 0.0f;
		this.isNewestVersion = true;
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized AppParams getInstance() {
		if (instance == null) {
			instance = new AppParams();
		}
		return instance;
	}

	
	
	public boolean isGetToken() {
		return isGetToken;
	}

	public void setGetToken(boolean isGetToken) {
		this.isGetToken = isGetToken;
	}

	public boolean isTakeCustomerId() {
		return isTakeCustomerId;
	}

	public void setTakeCustomerId(boolean isTakeCustomerId) {
		this.isTakeCustomerId = isTakeCustomerId;
	}
	
	// ----------------------------------------------【Parcelable】----------------------------------------------------------
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order must match the read order in AppParams(Parcel): strings, booleans, ints,
		// float, serializable. Adding a field means changing both sides and the fixed array sizes
		// of 2, 4 and 2.
		out.writeStringArray(new String[]{token, deviceId});
		out.writeBooleanArray(new boolean[]{isNewestVersion, isLogin, hasNewSubscribe, isRefreshAtOnce});
		out.writeIntArray(new int[]{screenHeight, screenWidth});
		out.writeFloat(density);
		out.writeSerializable(user);
	}
	
	public static final Parcelable.Creator<AppParams> CREATOR = new Parcelable.Creator<AppParams>() {
		@Override
		public AppParams createFromParcel(Parcel in) {
			return new AppParams(in);
		}
		@Override
		public AppParams[] newArray(int size) {
			return new AppParams[size];
		}
	};

	private AppParams(Parcel in) {
		// The array lengths must equal those written, because readStringArray, readBooleanArray
		// and readIntArray fill a caller-sized array.
		boolean[] mBooleans = new boolean[4];
		int[] mInts = new int[2];
		String[] mStrings = new String[2];
		in.readStringArray(mStrings);
		in.readBooleanArray(mBooleans);
		in.readIntArray(mInts);
		density = in.readFloat();
		// User is read through Java serialization, so it must be Serializable; a null user reads
		// back as null.
		user = (User) in.readSerializable();
		
		token = mStrings[0];
		deviceId = mStrings[1];
		
		isNewestVersion = mBooleans[0];
		isLogin = mBooleans[1];
		hasNewSubscribe = mBooleans[2];
		isRefreshAtOnce = mBooleans[3];
		
		screenHeight = mInts[0];
		screenWidth = mInts[1];
	}

	/**
	 * Copies the same ten fields that the parcel carries, and does nothing for null. The token is
	 * read through getToken, so a null token arrives here as "".
	 */
	public void resetAppParams(AppParams params) {
		if(params != null) {
			this.token = params.getToken();
			this.isNewestVersion = params.isNewestVersion();
			this.density = params.getDensity();
			this.screenHeight = params.getScreenHeight();
			this.screenWidth = params.getScreenWidth();
			this.user = params.getUser();
			this.isLogin = params.isLogin();
			this.deviceId = params.getDeviceId();
			this.hasNewSubscribe = params.isHasNewSubscribe();
			this.isRefreshAtOnce = params.isRefreshAtOnce();
		}
	}
	
	// ----------------------------------------------【Getter、Setter】----------------------------------------------------------
	
	
	public String getMcToken() {
		return mcToken;
	}

	public void setMcToken(String mcToken) {
		this.mcToken = mcToken;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public String getToken() {
		// A null token is returned as "", so callers can append or compare it without a null
		// check.
		return token != null ? token : "";
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isNewestVersion() {
		return isNewestVersion;
	}

	public void setNewestVersion(boolean isNewestVersion) {
		this.isNewestVersion = isNewestVersion;
	}

	public float getScaledDensity() {
		return scaledDensity;
	}
	public void setScaledDensity(float scaledDensity) {
		this.scaledDensity = scaledDensity;
	}

	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isHasNewSubscribe() {
		return hasNewSubscribe;
	}
	public boolean isRefreshAtOnce() {
		return isRefreshAtOnce;
	}

	public void setRefreshAtOnce(boolean isRefreshAtOnce) {
		this.isRefreshAtOnce = isRefreshAtOnce;
	}
	public void setHasNewSubscribe(boolean hasNewSubscribe) {
		this.hasNewSubscribe = hasNewSubscribe;
	}
	public void logout() {
		// Only the login flag and user are cleared; token, device id and the other fields keep
		// their values.
		this.isLogin = false;
		this.user = null;
	}
	@Override
	public void release() {
		// A fresh instance supplies init defaults, so this object ends with token "", user null,
		// isLogin false and size 800x480. Fields outside the copied ten keep their values on this
		// object, which stays usable by anyone still holding it.
		resetAppParams(new AppParams());
		instance = null;
	}
}
