/*
 * Distinct int type codes. Each message subclass passes one of them to the RMessage constructor to
 * tag itself.
 */
package com.taldatec.montgomery.message;

public class MessageType {
	
	public static final int CARDS_REFRESH_COMPLETE  = 1;
	public static final int TAKE_PHOTO  			= 2;
	public static final int CARDS_CHANGED			= 3;
	public static final int DISCOVERY_ADD			= 4;
	public static final int USER_INFO_MODIFIED		= 5;
	public static final int CARDS_DELETED			= 6;
	
}
