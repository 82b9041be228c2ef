/*
 * Each call to show builds a table-shaped popup from the list of caption and store-id items, and
 * wires every cell to the listener. isShowing tracks the popup: show sets it, hide clears it, and
 * setMenuItems refuses changes while it is set. The number of items per row depends on the
 * orientation, which is read at show time.
 */
package com.syrorio.au.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrorio.austore.R;

import java.util.ArrayList;

/**
 * Pop-up menu laid out as a table, a set number of items per line for each orientation.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		/**
		 * Called with the chosen item, before the menu hides itself.
		 */
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Context mContext;
	private final OnMenuItemSelectedListener mListener;
	private final LayoutInflater mLayoutInflater;
	private ArrayList<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow mPopupWindow;
	private boolean mIsShowing = false;
	/**
	 * When true, a tap closes the menu after the listener has run.
	 */
	private boolean mHideOnSelect = true;
	/**
	 * Defaults to 3 per row in portrait and 6 in landscape. Both counts must be above 0, because
	 * the item index is taken modulo them.
	 */
	private int mItemsPerLineInPortraitOrientation = 3;
	private int mItemsPerLineInLandscapeOrientation = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater lo) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = lo;
	}

	public boolean isShowing() {
		return mIsShowing;
	}

	public void setHideOnSelect(boolean doHideOnSelect) {
		mHideOnSelect = doHideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		mItemsPerLineInLandscapeOrientation = count;
	}

	/**
	 * The items cannot change while the menu is showing.
	 */
	public synchronized void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (mIsShowing) {
			throw new Exception("Menu list may not be modified while menu is displayed.");
		}
		mMenuItems = items;
	}

	/**
	 * Builds the table and shows it at the bottom of the window that holds the anchor view.
	 */
	public synchronized void show(View anchor) {
		mIsShowing = true;
		if (mMenuItems.size() < 1) {
			return;
		}
		boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int itemsPerLine = isLandscape ? mItemsPerLineInLandscapeOrientation : mItemsPerLineInPortraitOrientation;
		View mView = mLayoutInflater.inflate(R.layout.common_custom_menu, null);
		TableLayout table = (TableLayout) mView.findViewById(R.id.custom_menu_table);
		// Starts the table empty, so only the rows built below appear.
		table.removeAllViews();
		TableRow row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			// A new row opens every itemsPerLine items; for example, 7 items at 3 per row give
			// rows of 3, 3 and 1.
			if (i % itemsPerLine == 0) {
				row = new TableRow(mContext);
				table.addView(row);
			}
			final CustomMenuItem item = mMenuItems.get(i);
			// Inflated against the row with attach set to false, so it takes the row's layout
			// parameters and is added explicitly below.
			View itemLayout = mLayoutInflater.inflate(R.layout.common_custom_menu_item, row, false);
			((TextView) itemLayout.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			((TextView) itemLayout.findViewById(R.id.custom_menu_item_storeid)).setText(item.getStoreId());
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.MenuItemSelectedEvent(item);
					if (mHideOnSelect) {
						hide();
					}
				}
			});
			row.addView(itemLayout);
		}
		// The popup is not focusable; it spans the full width and wraps its height.
		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Color 0 is fully transparent, so only the table's own views are drawn.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		mIsShowing = false;
		// The popup exists only after a show that had items, so it may still be null here.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
