/*
 * Holds process-wide mutable settings as static fields: the server endpoints, the API key, retry
 * counts, time values and display preferences. SettingsLoader overwrites backgroundColor and
 * fontSize from saved preferences, and ApiClient builds its request URLs from the endpoint fields.
 */
package com.renrevio.config;

public class ApiConfig {
    public static int retryCount = 3;
    public static String appVersion = "0";

	public static String apiKey = "YOUR_API_KEY";
	/**
	 * The base address can be overridden with the "stories.api" system property. The endpoint URLs
	 * below are concatenated from it once, at class initialisation, so assigning BASE_URL later
	 * does not change them.
	 */
	public static String BASE_URL = System.getProperty("stories.api", "http://stories.example/index.php/");
    /**
     * Example: with the fallback base, cateUrl is the base followed by "cates/". ApiClient then
     * appends apiKey to it.
     */
    public static String cateUrl = BASE_URL + "cates/";
	public static String subCateUrl = BASE_URL + "subcates/";
	public static String storiesUrl = BASE_URL + "stories/";
    public static String hotStoriesUrl = BASE_URL + "storieshot/";
    public static String newStoriesUrl = BASE_URL + "storiesnew/";
    public static String updatedStoriesUrl = BASE_URL + "storiesupdate/";
	public static String storyUrl = BASE_URL + "story/";
    public static String chaptersUrl = BASE_URL + "chapters/";
    public static String pagesUrl = BASE_URL + "pages/";
	public static int requestTimeout = 10000;
	public static int adCacheTime = 300000;
	public static int maxItems = 500;
	public static int pageSize = 500;
	public static int adReloadDelay = 900000;
	//15 minutes
	public static int adShowDelay = 900000;
	public static int interstitialDelay = 900000;

	public static String deviceKey = "YOUR_PUBLISHER_ID";
	public static int connectTimeoutShort = 10000;
	public static int readTimeout = 300000;
	public static int writeTimeout = 300000;
	public static int sessionTimeout = 300000;
	public static int cacheTimeout = 600000;

	//configuration
	public static String PREFS_NAME = "TRUYENHAY";
	/**
	 * These defaults match the fallback values that SettingsLoader uses when a preference is
	 * absent.
	 */
	public static String backgroundColor = "BLACK";
	public static int fontSize = 20;

}
