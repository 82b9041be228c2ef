/*
 * Lists where the launch of the capture screen came from; NONE marks an unknown origin.
 */
package com.syrorio.au.twodimensioncode;

/**
 * The source of the Intent which triggered the CaptureActivity to be launched.
 * 
 */
enum IntentSource {

	NATIVE_APP_INTENT,

	PRODUCT_SEARCH_LINK,

	ZXING_LINK,

	/** Unknown origin. */
	NONE

}
