/*
 * Performs blocking HTTP GET requests against the ApiConfig endpoints and maps the JSON responses
 * onto the model classes with Gson. Every fetch method catches all exceptions, prints them and
 * returns null, so null is the only failure signal a caller gets. The calls block, so callers such
 * as CateFragment's LoadCategoriesTask run them off the UI thread.
 */
package com.renrevio.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renrevio.config.ApiConfig;
import com.renrevio.model.Category;
import com.renrevio.model.StoryList;
import com.renrevio.model.SubCategory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ApiClient {
	/**
	 * Opens the url and parses the response as json.
	 */
	public JsonElement fetchJson(String url) throws IOException {
		URL location = new URL(url);
		URLConnection con =  location.openConnection();
		con.connect();
		// Try-with-resources closes the stream even if parsing fails. InputStreamReader without a
		// charset decodes with the platform default.
		try (Reader inputStreamReader = new InputStreamReader(con.getInputStream())) {
			com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(inputStreamReader);
			JsonParser jsonParser = new JsonParser();
			return jsonParser.parse(jsonReader);
		}
	}
	
	/**
	 * get list category
	 */
	public ArrayList<Category> fetchCategories() {
		ArrayList<Category> mList = null;
		try {
			// The request URL is the category endpoint with the API key appended as the last path
			// segment, that is BASE_URL + "cates/" + apiKey.
			String url = ApiConfig.cateUrl + ApiConfig.apiKey;
            Log.d("GConnectProcess", "[send]" + url);
			JsonElement json = fetchJson(url);
            Log.d("GConnectProcess", "[receive]" + json.toString());
			// A response that is not a JSON array makes this throw IllegalStateException. The
			// catch below turns that into a null result.
			JsonArray cates = json.getAsJsonArray();
			mList = new ArrayList<Category>();
			//convert and add datasource
			Gson gson = new Gson();
			Category cat;
			for(JsonElement obj : cates) {
				cat = gson.fromJson(obj, Category.class);
				mList.add(cat);
			}
		} catch (Exception ex) { ex.printStackTrace(); mList = null; }
		return mList;
	}
	
	/**
	 * get list sub categories of a category
	 * @param catid
	 * @return
	 */
	public ArrayList<SubCategory> fetchSubCategories(int catid) {
		ArrayList<SubCategory> mList = null;
		try {
			// Example: with catid 7 the URL is subCateUrl + "7/" + apiKey.
			String url = ApiConfig.subCateUrl + catid + "/" + ApiConfig.apiKey;
            Log.d("GConnectProcess", "[send]" + url);
			JsonElement json = fetchJson(url);
            Log.d("GConnectProcess", "[receive]" + json.toString());
			JsonArray cates = json.getAsJsonArray();
			mList = new ArrayList<SubCategory>();
			//convert and add datasource
			Gson gson = new Gson();
			SubCategory cat;
			for(JsonElement obj : cates) {
				cat = gson.fromJson(obj, SubCategory.class);
				mList.add(cat);
			}
		} catch (Exception ex) { ex.printStackTrace(); mList = null; }
		return mList;
	}
	
	public StoryList fetchStoryListFromUrl(String url) {
		StoryList storyList = null;
		try {
            Log.d("GConnectProcess", "[send]" + url);
			JsonElement json = fetchJson(url);
            Log.d("GConnectProcess", "[receive]" + json.toString());
			//convert and add datasource
			Gson gson = new Gson();
			// Gson leaves null any StoryList field that the response lacks, so a non-null result
			// can still have null stories.
			storyList = gson.fromJson(json, StoryList.class);
		} catch (Exception ex) { ex.printStackTrace(); storyList = null; }
		return storyList;
	}
	
	/**
	 * get a page of stories
	 * @param catid
	 * @param pageindex
	 * @return
	 */
	public StoryList fetchStoryList(int catid, int pageindex) {
		// Example: with catid 3 and pageindex 2 the URL is storiesUrl + "3/2/" + appVersion + "/"
		// + apiKey.
		String url = ApiConfig.storiesUrl + catid + "/" + pageindex + "/" + ApiConfig.appVersion + "/" + ApiConfig.apiKey;
		return fetchStoryListFromUrl(url);
	}
}
