/*
 * One page of stories as parsed by ApiClient.fetchStoryListFromUrl. "back" and "next" are strings
 * for the neighbouring pages, and any field absent from the JSON stays null.
 */
package com.renrevio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryList implements Serializable {
	@SerializedName("back")
	private String back;
	@SerializedName("next")
	private String next;
	@SerializedName("stories")
	private ArrayList<Story> stories;
	
	public String getNext() {
		return next;
	}
	
	public String getBack() {
		return back;
	}

	public ArrayList<Story> getStories() {
		return stories;
	}
}
