package com.renrevio.model;

import com.google.a.a.c;

import java.io.Serializable;

public class Category implements Serializable {
	@c(a = "id")
	private int id;
	@c(a = "name")
	private String name;
	@c(a = "content")
	private String content;
    @c(a = "thumb")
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
