package com.galririx.cloudgamesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galririx.cloudgamesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sdk";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String URL_BASE = "https://api.cloudgame.example";
  public static final String URL_BASE_FILE_BACKGROUND = "https://files.cloudgame.example/pics/app_pictures/%s/%s_background.jpg";
  public static final String URL_BASE_FILE_BANNBER_GAME = "https://files.cloudgame.example/pics/app_pictures/%s/%s_carousel_%d.jpg";
  public static final String URL_BASE_FILE_CARD = "https://files.cloudgame.example/pics/app_pictures/%s/%s_card.jpg";
  public static final String URL_BASE_FILE_COVER = "https://files.cloudgame.example/pics/app_pictures/%s/%s_cover.jpg";
  public static final String URL_BASE_FILE_LARGE = "https://files.cloudgame.example/pics/game/large/%s.jpg";
  public static final String URL_BASE_FILE_LOGO = "https://files.cloudgame.example/pics/app_pictures/%s/%s_logo.jpg";
  public static final int CHARGE_TYPE = 0;
}
