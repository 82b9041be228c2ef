/*
 * A LabelEditText whose field masks its input as a password, applied after the parent constructor
 * has built the field.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

public class LabelEditPwd extends LabelEditText {
	public LabelEditPwd(Context context, AttributeSet attrs) {
		super(context, attrs);
		geteditView().setTransformationMethod(
				PasswordTransformationMethod.getInstance());
	}
}
