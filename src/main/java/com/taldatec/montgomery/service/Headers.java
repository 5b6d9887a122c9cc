package com.taldatec.montgomery.service;

import android.content.Context;

import com.prinelix.relativity.util.Packages;

import org.prinelix.wormhole.whp.WHP;

/**
 * The header every call carries: which app, in which version, on which platform. The session
 * (guid) is added per request by the channel.
 */
public class Headers {

	private static final String PLATFORM = "android";

	public static WHP.Header getHeader(Context context) {
		return WHP.Header.newBuilder()
				.setPlatform(PLATFORM)
				.setVersionCode(Packages.getVerCode(context))
				.setPackageName(Packages.getPackageName(context))
				.build();
	}
}
