/*
 * Holds the start page, ad unit, privacy and store-search strings that MainActivity reads.
 */
package com.caldetor.droidwebview;

public class Statics {
	
	public static final String PRIVACY = "privacy link here";
    /**
     * Web URL Creation
     */
    public static String WebUrl = "http://apps.example/hash.php?g=98";
	public static String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * More command
	 */
    public static String moreApps = "market://search?q=pub:";
}
