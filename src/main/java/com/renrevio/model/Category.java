/*
 * Data for one category as delivered by the categories endpoint, filled by Gson through the
 * @SerializedName mappings. It is Serializable so it can travel in bundles under "cate". It has no
 * setters, so only deserialisation sets its fields.
 */
package com.renrevio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {
	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("content")
	private String content;
    @SerializedName("thumb")
    private String thumb;

	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getContent() {
		return content;
	}

    public String getThumb() {
        return thumb;
    }
}
