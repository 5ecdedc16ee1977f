package com.draveto.module.smartapp.base;

/**
 * The app's settings for the module's pages.
 */
public class AppConfig {

    private static final AppConfig sAppConfig = new AppConfig();

    /**
     * Shown to users who need to reach the maker (account deletion, feedback).
     */
    public String contactEmail = "support@jizhang.example";

    /**
     * The app's screens the module opens, by class name: the first screen after the launcher, and
     * the privacy policy page (which reads a boolean extra EXTRA_CONFIRM).
     */
    public String mainActivity = "com.draveto.jizhang.main.ui.activity.MainActivity";
    public String privacyPolicyActivity = "com.draveto.jizhang.main.ui.activity.PrivacyPolicyActivity";

    public static AppConfig getAppConfig() {
        return sAppConfig;
    }
}
