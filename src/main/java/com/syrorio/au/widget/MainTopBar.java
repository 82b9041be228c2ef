/*
 * A top bar that inflates its layout into itself and exposes its buttons and text views as public
 * fields for screens to wire up. isHome switches between a home mode with message and settings
 * buttons and a sub-page mode with a back button. Each bar attached to a window is added to the
 * static allitemList and removed on detach, so the list tracks the attached bars.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrorio.austore.R;

import java.util.ArrayList;

public class MainTopBar extends RelativeLayout {

	public static ArrayList<MainTopBar> allitemList = new ArrayList<MainTopBar>();
	RelativeLayout root;
	public Button btnlogo;
	public Button btnMsg;
	public Button btnSetting;
	public Button btnBack;
	public TextView storeInfo, storeName, tvnum;

	public MainTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as an attached root adds the layout's views to this bar and returns
		// the bar itself, so root refers to this object.
		root = (RelativeLayout) inflater.inflate(R.layout.main_top_layout, this);
		btnlogo = (Button) root.findViewById(R.id.btn_logo);
		btnMsg = (Button) root.findViewById(R.id.btn_msg);
		btnSetting = (Button) root.findViewById(R.id.btn_setting);
		btnBack = (Button) root.findViewById(R.id.btn_back);
		storeInfo = (TextView) root.findViewById(R.id.txt_company_info);
		storeName = (TextView) root.findViewById(R.id.txt_storename);
		tvnum = (TextView) root.findViewById(R.id.txt_num);
	}

	public void isHome(boolean b) {
		if (b) {
			btnMsg.setVisibility(View.VISIBLE);
			btnSetting.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.INVISIBLE);
		} else {
			// Only sub-page mode hides tvnum; home mode leaves its visibility unchanged.
			tvnum.setVisibility(View.INVISIBLE);
			btnMsg.setVisibility(View.INVISIBLE);
			btnSetting.setVisibility(View.INVISIBLE);
			btnBack.setVisibility(View.VISIBLE);
		}
	}

	public void setBackground(int drawable) {
		root.setBackgroundResource(drawable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		allitemList.add(this);
	}

	public static void setBroadMsg() {
	}

	public void reshBroadMsg(String str) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		allitemList.remove(this);
	}
}
