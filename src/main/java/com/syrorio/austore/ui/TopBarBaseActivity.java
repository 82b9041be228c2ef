/*
 * Gives screens a shared top bar that is styled by the current company. The company id selects a
 * background and a logo from two parallel arrays. The store id and the store name are taken from
 * GlobalVars. Subclasses call intiTopBar after setContentView so the bar's views can be found.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syrorio.au.setting.GlobalVars;
import com.syrorio.au.widget.MainTopBar;
import com.syrorio.austore.R;

public class TopBarBaseActivity extends BaseDBActivity {
	/**
	 * Indexed by GlobalVars.curCompanyId together with logoidsI. Both arrays have seven entries,
	 * so the id must be between 0 and 6.
	 */
	public static final int bgidsI[] = { R.drawable.home_puredo_bg,
			R.drawable.home_allnutria_bg, R.drawable.home_kabrita_bg,
			R.drawable.home_puredo_bg, R.drawable.home_puredo_bg,
			R.drawable.home_puredo_bg, R.drawable.home_hyprocal_bg };

	public static final int logoidsI[] = { R.drawable.logo_puredo,
			R.drawable.logo_allnutria, R.drawable.logo_kabrita,
			R.drawable.logo_puredo, R.drawable.logo_puredo,
			R.drawable.logo_puredo, R.drawable.logo_hyprocal };
	private TextView tvStoreName, tvStoreInf;
	MainTopBar topBar;
	Button btnLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the runtime class name, so each subclass gets its own TAG.
		TAG = this.getClass().getName();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Only finds the bar, without the child views, so refershBg cannot be used after this form.
	 */
	protected void intiTopBar(){
		topBar = (MainTopBar) this.findViewById(R.id.topbar);
	}
	protected void intiTopBar(boolean isHome){
		topBar = (MainTopBar) this.findViewById(R.id.topbar);
		btnLogo = (Button) topBar.findViewById(R.id.btn_logo);
		tvStoreInf = (TextView) topBar.findViewById(R.id.txt_company_info);
		tvStoreName= (TextView) topBar.findViewById(R.id.txt_storename);
		topBar.isHome(isHome);
		refershBg();
	}

	private View getRootView() {
		// The first child of the content frame is the root of the layout set with setContentView.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	// background, logo and bar colour follow the current company
	protected void refershBg() {
		this.getRootView().setBackgroundResource(
				bgidsI[GlobalVars.curCompanyId]);
		this.tvStoreInf.setText(String.format("%s", GlobalVars.curStoreId));
		// GlobalVars.curStoreIndex must point to an existing entry in GlobalVars.stores.
		this.tvStoreName.setText(String.format("%s", GlobalVars.stores
				.get(GlobalVars.curStoreIndex).getStoreName()));
		this.btnLogo.setBackgroundResource(logoidsI[GlobalVars.curCompanyId]);
		// Company 5 gets the puredo bar background, and every other company gets the common one.
		if (GlobalVars.curCompanyId != 5)
			topBar.setBackground(R.drawable.common_action_bar_bg);
		else {
			topBar.setBackground(R.drawable.puredo_action_bar_bg);
		}
	}
}
