/*
 * Stand-in for the Urban Airship push service: the resource ids of a custom push notification.
 * Only kept; no notification is ever built.
 */
package com.urbanairship.push;

public class CustomPushNotificationBuilder {
	public int statusBarIconDrawableId;
	public int layout;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;
}
