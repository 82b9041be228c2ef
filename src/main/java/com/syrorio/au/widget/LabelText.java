/*
 * A read-only LabelEditText whose field is disabled and unfocusable, so it only displays text.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LabelText extends LabelEditText {
	public LabelText(Context context, AttributeSet attrs) {
		super(context, attrs);
		geteditView().setEnabled(false);
		geteditView().setFocusable(false);
	}
}
