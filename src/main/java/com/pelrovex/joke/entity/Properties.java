/*
 * Holds two strings which, per the field comments, are the names of the preference keys for the
 * notification-bar time and the notification-count time. Both stay null until set.
 */
package com.pelrovex.joke.entity;

public class Properties {
	//通知栏提示表示存储的key的名称
	private String NotificationBarTime;
	//通知栏提示数量存储的key的名称
	private String NotificationCountsTime;
	public String getNotificationBarTime() {
		return NotificationBarTime;
	}
	public void setNotificationBarTime(String notificationBarTime) {
		NotificationBarTime = notificationBarTime;
	}
	public String getNotificationCountsTime() {
		return NotificationCountsTime;
	}
	public void setNotificationCountsTime(String notificationCountsTime) {
		NotificationCountsTime = notificationCountsTime;
	}
	
}
