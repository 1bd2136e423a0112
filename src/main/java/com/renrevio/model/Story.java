/*
 * Data for one story, read by Gson from the "stories" array of a StoryList. It is Serializable so
 * it can be passed in intent extras and saved state under "story".
 */
package com.renrevio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Story implements Serializable {
	@SerializedName("content")
	private String content;
	@SerializedName("name")
	private String name;
	@SerializedName("thumb")
	private String thumb;
	
	public String getName() {
		return name;
	}
	
	public String getThumb() {
		return thumb;
	}

	public String getContent() {
		return content;
	}
}
