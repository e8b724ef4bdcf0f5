/*
 * Maps each player control to a character code in the icon font at getFontPath. toString casts the
 * code to a single char, so a constant's string form is the glyph to draw with that typeface.
 */
package com.jalnelin.player.icon;

public enum Icon {
 	FACEBOOK		(59648),
 	INFO			(59649),
	SHARE			(59650),
	LINK2			(59651),
 	LINK			(59652),
 	TWEET			(59653),
	LOAD			(59654),
 	TVCAST			(59655),
 	TV				(59656),
 	MOBILE			(59657),
 	TVQUE			(59658),
 	PLAYNEXT		(59659),
 	ADDTOQUE		(59660),
 	SETTINGS		(59661),
 	SHARE_01		(59662),
 	VOLUME			(59663),
 	CENTERPLAY		(59664),
 	PLAY			(59665),
 	EXITFULLSCREEN	(59666),
	FULLSCREEN		(59667),
 	MUTE_01			(59668),
 	MUTE			(59669),
 	REPLAY			(59670),
 	PAUSE			(59671);

	private int code;
	
	Icon(int code) { this.code = code; }
  
	@Override
	public final String toString() { return Character.toString((char) code); }
	
    public static String getFontPath() { return "fonts/jalnelin_mobile.ttf"; }	
}
