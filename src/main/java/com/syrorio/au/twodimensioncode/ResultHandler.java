/*
 * An abstract holder of the activity, the parsed result and the raw ZXing result that each handler
 * is built with. Subclasses read these through the getters and supply the barcode's text.
 */
package com.syrorio.au.twodimensioncode;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the handlers that turn a decoded barcode into what the scanner hands on.
 */
public abstract class ResultHandler {

	private final Activity activity;
	private final ParsedResult result;
	private final Result rawResult;

	/**
	 * Package-private, so handlers can be created only inside this package.
	 */
	ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this.activity = activity;
		this.result = result;
		this.rawResult = rawResult;
	}

	public Activity getActivity() {
		return activity;
	}

	public ParsedResult getResult() {
		return result;
	}

	public Result getRawResult() {
		return rawResult;
	}

	/**
	 * The text that stands for the barcode.
	 */
	public abstract CharSequence getDisplayContents();
}
