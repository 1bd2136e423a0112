package com.renrevio.model;

import com.google.a.a.c;

import java.io.Serializable;

public class Story implements Serializable {
	@c(a = "content")
	private String content;
	@c(a = "name")
	private String name;
	@c(a = "thumb")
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
