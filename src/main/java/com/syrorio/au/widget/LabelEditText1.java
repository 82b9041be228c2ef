/*
 * A RelativeLayout with the same label-and-field state as LabelEditText, but it builds no child
 * views and its constructor only calls super. setdefault assigns defaults: a wrap-content label
 * width, the font_20sp dimension in pixels, a "left" position, hint color -1 and single-line mode.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.austore.R;

/**
 * 带标签的edittext
 *
 */
public class LabelEditText1 extends RelativeLayout {
	RelativeLayout root;
	private Context activity;
	private TextView textView;
	private EditText edittext;
	private int labelFontSize;
	private int textViewW;
	private String labelPosition;
	private String labelText;
	private Drawable titlebg;
	private Drawable lableicon = null;
	private Drawable editbg;
	private Drawable backgroud;
	private String hint;
	private boolean single;
	private boolean canEmpty=true;// true说明可空，false说明不为空
	int colorHint;
	TextWatcher textwatcher;
	public LabelEditText1(Context context, AttributeSet attrs) {
		// The third argument passes 0 as the default style attribute.
		super(context, attrs,0);
	}

    private void setdefault() {
    	textViewW=LayoutParams.WRAP_CONTENT;
    	labelFontSize=(int) getResources().getDimension(R.dimen.font_20sp);
    	labelPosition="left";
    	// -1 as an int is 0xffffffff, the same opaque white LabelEditText uses when no hint color
    	// is given.
    	colorHint=-1;
    	// This defaults to single-line, while LabelEditText defaults to multi-line.
    	single=true;
    }
	
}
