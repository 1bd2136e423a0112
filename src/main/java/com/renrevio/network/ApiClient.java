package com.renrevio.network;

import android.util.Log;

import com.google.a.e;
import com.google.a.g;
import com.google.a.i;
import com.google.a.n;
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
	public i fetchJson(String url) throws IOException {
		URL location = new URL(url);
		URLConnection con =  location.openConnection();
		con.connect();
		Reader inputStreamReader = new InputStreamReader(con.getInputStream());
		com.google.a.d.a_2 jsonReader = new com.google.a.d.a_2(inputStreamReader);
		n jsonParser = new n();
		return jsonParser.a(jsonReader);
	}
	
	/**
	 * get list category
	 */
	public ArrayList<Category> fetchCategories() {
		ArrayList<Category> mList = null;
		try {
			String url = ApiConfig.cateUrl + ApiConfig.apiKey;
            Log.d("GConnectProcess", "[send]" + url);
			i json = fetchJson(url);
            Log.d("GConnectProcess", "[receive]" + json.toString());
			g cates = json.l();
			mList = new ArrayList<Category>();
			//convert and add datasource
			e gson = new e();
			Category cat;
			for(i obj : cates) {
				cat = gson.a((i) obj, Category.class);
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
			String url = ApiConfig.subCateUrl + catid + "/" + ApiConfig.apiKey;
            Log.d("GConnectProcess", "[send]" + url);
			i json = fetchJson(url);
            Log.d("GConnectProcess", "[receive]" + json.toString());
			g cates = json.l();
			mList = new ArrayList<SubCategory>();
			//convert and add datasource
			e gson = new e();
			SubCategory cat;
			for(i obj : cates) {
				cat = gson.a((i) obj, SubCategory.class);
				mList.add(cat);
			}
		} catch (Exception ex) { ex.printStackTrace(); mList = null; }
		return mList;
	}
	
	public StoryList fetchStoryListFromUrl(String url) {
		StoryList subject = null;
		try {
            Log.d("GConnectProcess", "[send]" + url);
			i json = fetchJson(url);
            Log.d("GConnectProcess", "[receive]" + json.toString());
			//convert and add datasource
			e gson = new e();
			subject = gson.a((i) json, StoryList.class);
		} catch (Exception ex) { ex.printStackTrace(); subject = null; }
		return subject;
	}
	
	/**
	 * get a page of stories
	 * @param catid
	 * @param pageindex
	 * @return
	 */
	public StoryList fetchStoryList(int catid, int pageindex) {
		String url = ApiConfig.storiesUrl + catid + "/" + pageindex + "/" + ApiConfig.appVersion + "/" + ApiConfig.apiKey;
		return fetchStoryListFromUrl(url);
	}
}
