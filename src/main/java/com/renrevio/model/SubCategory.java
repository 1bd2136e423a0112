/*
 * Data for one sub-category as returned by the subcates endpoint. It is filled by Gson and is
 * Serializable so activities can pass it under "catesub".
 */
package com.renrevio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubCategory implements Serializable {
	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("thumb")
	private String thumb;
	@SerializedName("content")
	private String content;
	
	public int getId() {
		return id;
	}
	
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
