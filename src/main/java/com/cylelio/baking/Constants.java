/*
 * Shared constants: description length and line limits, plus Intent extra keys, five of which
 * FavoritesAdapter uses to open WebviewActivity.
 */
package com.cylelio.baking;

public interface Constants {
	
	/**
	 * Interface fields are implicitly public, static and final.
	 */
	int DESC_MAX_LENGTH  = 250;
	int DESC_MAX_LINES  = 4;

	String BROWSER_TITLE   = "com.cylelio.baking.Title";
	String BROWSER_CONTENT = "com.cylelio.baking.Content";
	String BROWSER_URL     = "com.cylelio.baking.Url";
	String BROWSER_IMAGE   = "com.cylelio.baking.Image";
	String BROWSER_DESC    = "com.cylelio.baking.Desc";
	String BROWSER_DATE    = "com.cylelio.baking.Date";	
	
}
