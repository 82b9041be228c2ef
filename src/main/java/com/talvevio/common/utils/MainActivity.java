/*
 * A single screen that shows the acitivty_store_exchange layout and fills the options menu from
 * R.menu.main, returning true so the menu is displayed.
 */
package com.talvevio.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.syrorio.austore.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_store_exchange);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
