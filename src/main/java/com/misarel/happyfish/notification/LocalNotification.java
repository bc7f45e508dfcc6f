package com.misarel.happyfish.notification;

/** A notification the engine asks for: title, text and its delay in seconds from now. */
public class LocalNotification {
	private String title;
	private String content;
	private int second;

	public LocalNotification(String title, String content, int second) {
		this.title = title;
		this.content = content;
		this.second = second;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getSecond() {
		return second;
	}
}
