/*
 * Immutable pair of a long time value and a content string, with a readable toString.
 */
package com.alnenex.util;

public class FreshItem {
	private long time;
	private String content;

	public FreshItem(long time, String content) {
		this.time = time;
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public long getTime() {
		return this.time;
	}

	@Override
	public String toString() {
		return "Fresh [content=" + this.content + ", time=" + this.time + "]";
	}

}
