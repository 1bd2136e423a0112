/*
 * An unchanging pair of title and content; Serializable so it can go into an Intent extra or a
 * Bundle.
 */
package com.renrevio.model;

import java.io.Serializable;

public class Article implements Serializable {
	private String title;
	private String content;

	public Article(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
