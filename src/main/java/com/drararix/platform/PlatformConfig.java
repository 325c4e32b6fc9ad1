/*
 * Holds static constants for the platform layer; PlatformSdk copies ChanelID and LoginKey into its
 * productCode and productKey fields when it is constructed.
 */
package com.drararix.platform;

public class PlatformConfig {
    public static final String GameName     = "龙吟大陆";

    public static final String GameID       = "";
    public static final String ChanelID	    = "";
    public static final String LoginKey		= "";
	public static final String AppID 	    = "";

  	public static final int ACTIVITY_ENTER_GAME_FAILE 	= 30;
  	public static final int SWITCH_IN_LOGIN_STATE		= 40;
}
