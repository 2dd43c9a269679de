/*
 * Holds the app's shared constants: request and result codes, loading-state codes, preference file
 * names and keys, intent action strings, and notification extra and settings keys. All members are
 * static, and most are final. Two fields are mutable flags. isShowLog can be flipped at runtime
 * through changeDevMode. isDevUrlMode is read once, when the class initializes, to choose which of
 * the two private keys BUGTAGS_APP_LEY holds.
 */
package com.melnovel.kuaigo.common;

public class Constant {
    /*
     * 常量
     */
    public static final int REQUEST_START_LOGIN = 1;
    
    public static final int REQUEST_INIT = 2;
    
    public static final int REQUEST_ERROR = 3;
    
    public static final String LOG_TAG = "kuaigoApp";

    /**
     * Not final, but BUGTAGS_APP_LEY copies its effect during class initialization. Assigning it
     * afterwards does not change that key. It is declared above BUGTAGS_APP_LEY, so its false
     * value is already set when the key is chosen.
     */
    public static boolean isDevUrlMode = false;

    /*
     * 常量 LOADING的3种状态
     */
    public static final int LOADING_INIT = 1000;

    public static final int LOADING_ERROR = 1001;

    public static final int LOADING_MORE = 1002;

    public static final int LOADING_FINISH = 1003;

    /* debug模式标识 */
    public static boolean isShowLog = false;

    public static final String IS_AUTO_LOGIN = "is_auto_login";

    public static final String LETV_USER_UNIQUE = "YOUR_LETV_USER_UNIQUE";

    public static final boolean CLEAN_CHACHE = true;
    
    public static final String NEW_APP_VERSION = "new_app_version";
    
    public static final String IMAGE_FILE_NAME = "temp_img.jpg";
    
    private static final String BUGTAGS_APP_LEY_LIVE = "YOUR_BUGTAGS_APP_KEY_LIVE";
    
    private static final String BUGTAGS_APP_LEY_BETA = "YOUR_BUGTAGS_APP_KEY_BETA";
    
    /**
     * Resolved once at class load. With isDevUrlMode false, it holds the _LIVE value. Because it
     * depends on a non-final field, it is not a compile-time constant and is not inlined into
     * callers.
     */
    public static final String BUGTAGS_APP_LEY = isDevUrlMode ? BUGTAGS_APP_LEY_BETA : BUGTAGS_APP_LEY_LIVE;
    
    public static final String TIMES_TAMP_PREFERENCES = "times_tamp_preferences";
    
    /**
     * Preference file name, used together with the REMEMBER_USERNAME and REMEMBER_PWD keys below.
     */
    public static final String REMEMBER_PREFERENCE = "com.melnovel.kuaigo_preferences";
    
    public static final String REMEMBER_USERNAME = "username";
    
    public static final String REMEMBER_PWD = "password";
    
    public static final String PRICE_TIMES_TAMP = "price_timestamp";
    
    public static final String TIMES_TAMP = "timestamp";
    
    public static final String ADDRESS_TYPE = "address_type";
    
    /**
     * Codes for the photo picking, camera and crop steps. Each value is distinct, so a result
     * handler can tell which request returned.
     */
    public static final int PHOTO_REQUEST_GALLERY = 200;

    public static final int PHOTO_REQUEST_CAMERA = 201;

    public static final int PHOTO_REQUEST_CUT = 202;

    public static final int PHOTO_PICKED_WITH_DATA = 3021;

    public static final int PHOTO_WITH_DATA = 3022;

    public static final int CAMERA_WITH_DATA = 3023;
    
    public static final int IMAGE_REQUEST_CODE = 3024;
    
    public static final int IMAGE_REQUEST_CODE_2 = 68560;

    public static final int CAMERA_REQUEST_CODE = 3025;
    
    public static final int CAMERA_REQUEST_CODE_2 = 68561;
    
    public static final String DATABASE_NAME = "kuaigo.db";
    
    /**
     * Not final, so any code that reads it sees whatever value was last assigned, not a fixed
     * number.
     */
    public static int DATABASE_VERSION = 1;
    
    public static final String TAG = "PushMessageReceiver";

    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";

    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";

    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";

    public static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

    /**
     * Keys under which a response's method, error code and content are read or written.
     */
    public static final String RESPONSE_METHOD = "method";

    public static final String RESPONSE_ERRCODE = "errcode";

    public static final String RESPONSE_CONTENT = "content";

    /**
     * Extra and preference keys for notifications. The SETTINGS_ keys name on/off switches, and
     * NOTIFICATION_PREFERENCE names the file that holds them.
     */
    public static final String NOTIFICATION_ISREAD = "NOTIFICATION_ISREAD";

    public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";

    public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";

    public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";

    public static final String NOTIFICATION_URI = "NOTIFICATION_URI";

    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";

    public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

    public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";

    public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";

    public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";

    public static final String NOTIFICATION_PREFERENCE = "notification_preferences";
    
    /**
     * Activity request codes in the 4001–4010 block stay clear of the photo codes and of the
     * 30000-range activity identifiers.
     */
    public static final int ACTION_PERSONAL_INFO_REQ_CODE = 1110;
    
    public static final int ACTIVITY_REQUEST_CODE_SELECT_WORK_AREA = 4001;
    
    public static final int ACTIVITY_REQUEST_CODE_REFRESH_MY_INFO = 4002;
    
    public static final int ACTIVITY_REQUEST_CHANGE_INFO_PHOTO = 4003;
    
    public static final int ACTIVITY_REQUEST_CREATE_OTHER_INFO = 4004;
    
    public static final int ACTIVITY_REQUEST_CODE_REFRESH_MY_APPLY = 4005;
    
    public static final int ACTIVITY_REQUEST_CHANGE_COMPANY_BASE_INFO = 4006;
    
    public static final int ACTIVITY_REQUEST_CODE_REFRESH_REPORT = 4007;
    
    public static final int ACTIVITY_REQUEST_CODE_REFRESH_BILL = 4008;
    
    public static final int ACTIVITY_REQUEST_CODE_REFRESH_COMPANY_INVESTORS_INFO = 4009;
    
    public static final int ACTIVITY_REQUEST_CODE_REFRESH_EXPERT_TOPIC = 4010;
    
    public static final String FROM_ACTIVITY = "fromActivity";
    
    public static final int LOGIN_RETURN = 2002;
    
    /**
     * Activity identifiers start at 30000, which keeps them distinct from every request code in
     * this class.
     */
    public static final int ACTIVITY_DEFUILT = 30000;

    public static final int ACTIVITY_REGISTER = 30001;
    
    public static final int ACTIVITY_LOGIN = 30010;
    
    public static final int ACTIVITY_MAIN = 30011;
    
    public static final int ACTIVITY_START = 30012;
    
    /**
     * Flips only isShowLog. isDevUrlMode and BUGTAGS_APP_LEY keep their current values.
     */
    public static void changeDevMode() {
        isShowLog = !isShowLog;
    }
}
