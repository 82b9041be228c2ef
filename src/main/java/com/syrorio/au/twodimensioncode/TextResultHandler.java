/*
 * Returns the raw decoded text with surrounding whitespace trimmed, and ignores the parsed result.
 */
package com.syrorio.au.twodimensioncode;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Handles a barcode as plain text: its contents are the code as it was decoded.
 */
public final class TextResultHandler extends ResultHandler {

	public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public CharSequence getDisplayContents() {
		// Trimming happens before the scanner's length and prefix checks, so leading or trailing
		// spaces never count.
		return getRawResult().getText().trim();
	}
}
