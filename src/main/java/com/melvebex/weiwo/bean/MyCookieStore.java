/*
 * Keeps the cookie store and session id in static fields shared by the whole process; both start
 * as null until assigned.
 */
package com.melvebex.weiwo.bean;

import org.apache.http.client.CookieStore;

/** Cookie数据，不能持久化。否则每次读取到的都是上一次登陆的账号数据了*/
public class MyCookieStore {
	public static CookieStore cookieStore;
	public static String SESSIONID;
}
