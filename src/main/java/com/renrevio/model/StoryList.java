package com.renrevio.model;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

public class StoryList implements Serializable {
	@c(a = "back")
	private String back;
	@c(a = "next")
	private String next;
	@c(a = "stories")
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
