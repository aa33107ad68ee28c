package com.evvinix.wallpaper.fragment.bean;

/**
 * A category of the wallpaper server: its id, title, type and cover image.
 */
public class CategoryBean {
	private final int category;
	private final String title;
	private final int type;
	private final String url;

	public CategoryBean(int category, String title, int type, String url) {
		this.category = category;
		this.title = title;
		this.type = type;
		this.url = url;
	}

	public int getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
