/*
 * A labeled text field built in code. The constructor reads XML attributes with no namespace, each
 * as a resource reference first and a literal value second, then adds a TextView label and an
 * EditText to its right. A label that starts with "*" marks the field as required. checkEditEmpty
 * then shows a centered toast and reports an empty value, and matches checks the trimmed text
 * against a regex in the same way. geteditView exposes the EditText so subclasses can reconfigure
 * it after this constructor returns.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorio.austore.R;

public class LabelEditText extends RelativeLayout {
	RelativeLayout root;
	private Context activity;
	private TextView textView;
	private EditText edittext;
	private int labelFontSize;
	private int textViewW = 0;
	private String labelPosition;
	private String labelText;
	private Drawable titlebg;
	private Drawable lableicon = null;
	private Drawable editbg;
	private Drawable backgroud;
	private String hint;
	private String single;
	private boolean canEmpty=true;// true说明可空，false说明不为空

	public LabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = context;
		int resourceId = attrs
				.getAttributeResourceValue(null, "labelText", 0x0);
		if (resourceId == 0x0) {
			labelText = attrs.getAttributeValue(null, "labelText");
		} else {
			labelText = getResources().getString(resourceId);
		}

		// Without the attribute the font_20sp dimension is used, and the size is applied in pixels
		// to both the label and the field.
		resourceId = attrs.getAttributeResourceValue(null, "labelFontSize",
				R.dimen.font_20sp);
		labelFontSize = (int) getResources().getDimension(resourceId);

		resourceId = attrs.getAttributeResourceValue(null, "lablewidth",0x0);
		// lablewidth is read only as a dimension resource, and without it the label wraps its
		// content.
		if (resourceId != 0x0) {
			textViewW = (int) getResources().getDimension(resourceId);
		}else{
			textViewW=LayoutParams.WRAP_CONTENT;
		}


		resourceId = attrs.getAttributeResourceValue(null, "labelPosition",0x0);

		if (resourceId == 0x0) {
			labelPosition = attrs.getAttributeValue(null, "labelPosition");
		} else {
			labelPosition = getResources().getString(resourceId);
		}
		if (labelPosition == null) {
			labelPosition = "left";
		}

		int titlebgid = attrs.getAttributeResourceValue(null, "lablebg", 0x0);
		if (titlebgid != 0x0) {
			titlebg = getResources().getDrawable(titlebgid);
		}

		int lableiconid = attrs
				.getAttributeResourceValue(null, "lableicon", 0x0);
		if (lableiconid != 0x0) {
			lableicon = getResources().getDrawable(lableiconid);
		}

		int editbgid = attrs.getAttributeResourceValue(null, "editbg", 0x0);
		if (editbgid == 0x0) {
			editbg = null;
		} else {
			editbg = getResources().getDrawable(editbgid);
		}

		int backgroudid = attrs.getAttributeResourceValue(null, "background",
				0x0);
		if (backgroudid != 0x0) {
			backgroud = getResources().getDrawable(backgroudid);
		}
		// backgroud is still null when no background attribute is given, so this clears any
		// background set by super.
		setBackgroundDrawable(backgroud);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		textView = new TextView(context);
		edittext = new EditText(context);

		RelativeLayout.LayoutParams txtparm = new RelativeLayout.LayoutParams(
				textViewW, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtparm.addRule(RelativeLayout.CENTER_VERTICAL);
		// The fixed id 101 lets the field's RIGHT_OF rule refer to the label, so the field takes
		// the width left over beside it.
		textView.setId(101);
		textView.setLayoutParams(txtparm);

		RelativeLayout.LayoutParams editparm = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		editparm.addRule(RelativeLayout.CENTER_VERTICAL);
		editparm.addRule(RelativeLayout.RIGHT_OF, 101);

		edittext.setLayoutParams(editparm);
		edittext.setVerticalScrollBarEnabled(true);

		addView(textView);
		addView(edittext);

		resourceId = attrs.getAttributeResourceValue(null, "lableHint", 0x0);
		if (resourceId == 0x0) {
			hint = attrs
					.getAttributeValue(null, "lableHint");
		} else {
			hint = getResources().getString(resourceId);
		}
		if (hint != null) {
			edittext.setHint(hint);
		}

		resourceId = attrs.getAttributeResourceValue(null, "single", 0x0);
		if (resourceId == 0x0) {
			single = attrs
					.getAttributeValue(null, "single");
		} else {
			single = getResources().getString(resourceId);
		}
        // A missing single attribute gives a multi-line field, and any value other than "true" or
        // "false" leaves the EditText's own setting.
        if (single == null) {
			single ="false";
		}
        //这里可自定义是否为单行
        if (single.equals("true")) {
        	edittext.setSingleLine(true);
		}else if (single.equals("false")) {
			edittext.setSingleLine(false);
		}

		textView.setBackgroundDrawable(titlebg);

		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelFontSize);
		textView.setPadding(10, 0, 0, 0);

		if (labelText != null) {

			textView.setText(Html.fromHtml(labelText));
			// The star test runs on the rendered text, so both "*Name" and "<b>*</b>Name" make the
			// field required.
			setCanEmpty(textView.getText().toString());
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(lableicon, null, null,
				null);

		int colorId = attrs.getAttributeResourceValue(null, "HintTextColor", 0x0);
		
        int color=0x0;
		if (colorId==0x0) {
		// A literal color is read as an integer, defaulting to 0xffffffff, opaque white.
		color=attrs.getAttributeIntValue(null, "HintTextColor", 0xffffffff);
		}else {
			color=getResources().getColor(colorId);
		
		}
        edittext.setHintTextColor(color);
        

		edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelFontSize);
		edittext.setBackgroundDrawable(editbg);
		edittext.setPadding(10, 0, 0, 0);
	}

	public EditText geteditView() {
		return edittext;
	}

	public String getEditTxt(){
		// The text is trimmed, so spaces alone count as empty, and matches tests the trimmed text.
		return geteditView().getText().toString().trim();		
	}
	
	public void setEditTxt(String txt){
		geteditView().setText(txt);		
	}
	
	public TextView getLable(){
		return textView;		
	}
	
	/**
	 * Overrides the required flag taken from the label's star, and only the constructor ever
	 * recomputes that flag.
	 */
	public void setCanEmpty(boolean canEmpty){
		this.canEmpty=canEmpty;	
	}
	
	// 标签以 * 开头表示必填
	private void setCanEmpty(String labelText) {
			if (labelText.startsWith("*")) {
				canEmpty=false;
			}else {
				canEmpty=true;
			}
	}

	public boolean checkEditEmpty(String tip){//若为空，则返回true
		// An optional field always passes, and the tip appears only for a required field whose
		// trimmed text is empty.
		if (!canEmpty&&(getEditTxt().length()==0)) {
			showCenterToast(tip);
			return true;	
		}
		return false;
	}
	
	public boolean matches(String reg){//若正确，返回true
		
		// String.matches needs the whole text to match, so "\\d+" accepts "123" but rejects "12a".
		return getEditTxt().matches(reg);
	}
	
	public boolean matches(String reg,String tip)
	{//若正确，返回true
		if (!matches(reg)) {
			showCenterToast (tip);
			return false;
		}
		return true;
	}
	
	public void showCenterToast(String msg){
		Toast toast=Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
    TextWatcher textwatcher;
	public void setTextWatcher(TextWatcher textwatcher) {
		this.textwatcher=textwatcher;
		// Each call adds one more watcher to the EditText, while the field keeps only the latest
		// one.
		geteditView().addTextChangedListener(textwatcher);
		
	}
	
}
