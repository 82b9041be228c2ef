/*
 * A RelativeLayout that inflates a fixed layout into itself and fills it from XML attributes read
 * with no namespace. layout_bg sets its background, word sets the text of the txt view, and icon
 * sets the background of the img view. Each attribute is tried as a resource id first, and word
 * falls back to the literal attribute string.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.austore.R;

public class IconWordMidBtn extends RelativeLayout {
	private TextView textView;
	private TextView icontxt;
	private String word;
	private Drawable layoutbg;

	public IconWordMidBtn(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflate the layout into this view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout root = (RelativeLayout) inflater.inflate(
				R.layout.iconworldbtn, this);

		int resourceId = attrs
				.getAttributeResourceValue(null, "layout_bg", 0x0);
		if (resourceId == 0x0) {
			// A missing layout_bg clears any background that the standard attribute handling
			// applied in super.
			setBackgroundDrawable(null);
		} else {
			setBackgroundDrawable(getResources().getDrawable(resourceId));
		}

		textView = (TextView) findViewById(R.id.txt);
		resourceId = attrs.getAttributeResourceValue(null, "word", 0x0);
		if (resourceId == 0x0) {
			// word is null when the attribute is absent, so the text is left empty.
			word = attrs.getAttributeValue(null, "word");
		} else {
			word = getResources().getString(resourceId);
		}
		textView.setText(word);

		icontxt = (TextView) findViewById(R.id.img);
		resourceId = attrs.getAttributeResourceValue(null, "icon", 0x0);
		if (resourceId == 0x0) {
			icontxt.setBackgroundDrawable(null);
		} else {
			icontxt.setBackgroundResource(resourceId);
		}

	}
}
