/*
 * Keeps one process-wide holder for the user's token and device fields, created eagerly when the
 * class loads. initialize copies six of the fields from PrefsDataUtils. The setters change only
 * the in-memory copy, so nothing set later is saved by this class. Until initialize runs, the
 * string getters return null and the screen sizes return 0.
 */
package store;

import android.content.Context;

import com.lorsalin.better.life.utils.PrefsDataUtils;

/** The signed-in user's token and the device fields sent with every request. */
public class UserInfoStore {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    private String token;
    private String googleAdId;
    private String androidId;
    private String appVersionName;
    private String language;
    private String mac;
    private String appName;
    /**
     * Stay 0 until their setters are called, because initialize never touches them.
     */
    private int screenWidth;
    private int screenHeight;

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    /** Loads the values the app has persisted; app name and screen size are kept in memory only. */
    public void initialize(Context context) {
        // Overwrites each loaded field, so calling initialize again discards any values set since
        // the last load.
        PrefsDataUtils prefs = PrefsDataUtils.Companion.getInstance();
        token = prefs.getString("token");
        googleAdId = prefs.getString("googleAdId");
        androidId = prefs.getString("androidId");
        appVersionName = prefs.getString("appVersionName");
        language = prefs.getString("language");
        mac = prefs.getString("mac");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Memory only: a caller that needs the token to survive a restart must also save it to
        // preferences, as the tests' sign-in does.
        this.token = token;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
