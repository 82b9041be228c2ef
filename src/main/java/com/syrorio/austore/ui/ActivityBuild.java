/*
 * Shows a static screen; onCreate only sets the activitybuild layout.
 */
package com.syrorio.austore.ui;

import android.os.Bundle;

import com.syrorio.austore.R;

/**
 * 
 * 类名称：ActivityBuild
 * 
 */
public class ActivityBuild extends TopBarBaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activitybuild);	
	}

}
