/*
 * Resolves a domain to one IP address with an in-memory cache. The result is also saved in the
 * package-named SharedPreferences, which serves as a fallback when a lookup fails.
 */
package com.prinelix.relativity.inet;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description DNS
 */
public class DNS {
	private static final Map<String, String> dnsCache = new ConcurrentHashMap<String, String>();
	private static final String TAG = "DNS";

	/**
	 * 根据域名取ip
	 * 
	 * @param domain
	 *            域名
	 * @param context
	 *            上下文，用于保存域名解析缓存
	 * @return IP
	 */
	public static String getIp(Context context, String domain) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		String ip = dnsCache.get(domain);
		// A memory hit skips both the network lookup and the preferences.
		if (ip == null) {
			try {
				InetAddress[] addresses = InetAddress.getAllByName(domain);
				// Only the first resolved address is kept.
				dnsCache.put(domain, addresses[0].getHostAddress());
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(domain, addresses[0].getHostAddress());
				editor.commit();
				ip = addresses[0].getHostAddress();
			} catch (Throwable e) {
				Log.e(TAG, String.format("domain:%s resolve error", domain), e);
				ip = sharedPreferences.getString(domain, null);
			}
		}
		Log.i(TAG, String.format("domain:%s-->%s", domain, ip));
		return ip;
	}
}
