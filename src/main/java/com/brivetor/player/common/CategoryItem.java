/*
 * Holds the display data for one category tile: a title, two image URIs, a count kept as text and
 * a class to link to, all read and written through plain accessors with no checks.
 */
package com.brivetor.player.common;

public class CategoryItem {
	private String title;
	private String imageURI;
	private String imageURI2;
	private String count;
	/**
	 * Stored as a raw Class and null until set; nothing here checks what the class is.
	 */
	private Class classToLinkTo;

	public CategoryItem() {
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;

	}

	public String getImageURI() {
		return imageURI;
	}

	public String getImageURI2() {
		return imageURI2;
	}

	public void setImageURI2(String imageURI2) {
		this.imageURI2 = imageURI2;
	}

	public void setImageURI(String imageURI) {
		this.imageURI = imageURI;
	}

	public Class getClassToLinkTo() {
		return classToLinkTo;
	}

	public void setClassToLinkTo(Class classToLinkTo) {
		this.classToLinkTo = classToLinkTo;
	}
}
