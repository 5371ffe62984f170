/*
 * Holds one merchant news item as three strings and a date. The date is a long count of
 * milliseconds that stays 0 until it is set. Nothing here parses or formats it, so whoever shows
 * the item must convert it.
 */
package com.zallenex.dx.entity;

/**
 * 商户资讯: message_text is the title, content the body, message_date in milliseconds.
 */
public class MessageEntity {
	private String message_id;
	private String message_text;
	private String content;
	private long message_date;

	public String getMessage_id() {
		return message_id;
	}
	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}
	public String getMessage_text() {
		return message_text;
	}
	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getMessage_date() {
		return message_date;
	}
	public void setMessage_date(long message_date) {
		this.message_date = message_date;
	}
}
