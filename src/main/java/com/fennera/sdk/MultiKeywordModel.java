/*
 * Plain holder of a keyword and an int count, with getters and setters; these start as null and 0.
 */
package com.fennera.sdk;

public class MultiKeywordModel {
	private String keyword;
	private int count;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
