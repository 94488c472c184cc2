/*
 * Holds app-wide static values: Facebook app settings, a log tag, and a mutable flag D.
 */
package com.cylelio.baking;

public class C {

	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final int FACEBOOK_AUTH_CODE = 32665;
    
    public static final String LOG_TAG = "Baking Recipes";
    public static boolean D = true;
    
}
