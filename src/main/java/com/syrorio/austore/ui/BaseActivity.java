/*
 * Gives plain activities two shared behaviours: registration with AppManager for their whole
 * lifetime, and helpers that show toasts and check for empty fields.
 */
package com.syrorio.austore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvevio.common.utils.AppManager;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Trims the text first, so a field holding only spaces counts as blank. When it is blank the
	 * tip is shown and true is returned.
	 */
	public boolean cheEditEmpty(EditText edit, String tip) {
		boolean isBlank = false;
		String txtGet = edit.getText().toString().trim();
		if (txtGet == null || txtGet.length() == 0) {
			isBlank = true;
			showCenterToast(tip);
		}
		return isBlank;
	}
	
	public void showCenterToast(String msg) {
		Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showDefautToast(String msg) {
		Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	protected void updateLeftTop(TextView textView, String s){
		textView.setText(s);
	}
}
