package com.renrevio.model;

import com.google.a.a.c;

import java.io.Serializable;

public class SubCategory implements Serializable {
	@c(a = "id")
	private int id;
	@c(a = "name")
	private String name;
	@c(a = "thumb")
	private String thumb;
	@c(a = "content")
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
