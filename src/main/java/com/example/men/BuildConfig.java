package com.example.men;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.men";
  public static final String BUILD_TYPE = "release";
  public static final String YANDEX_REWARDED_AD_UNIT_ID = "YOUR_YANDEX_REWARDED_AD_UNIT_ID";
  public static final String ANIMUS_API_BASE_URL = "https://wellbeing.example/";
  public static final String ANIMUS_ANDROID_UPDATE_MANIFEST_URL = "https://wellbeing.example/android/latest.json";
  public static final String ANIMUS_SITE_SIGNUP_URL = "https://wellbeing.example/account?auth=register";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.0.16";
}
