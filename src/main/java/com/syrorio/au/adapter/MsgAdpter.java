/*
 * Binds rows of a message table, read through the app's shared database, to items that show a
 * title, a digest, a formatted publish time and a read or unread icon, each with a delete action.
 * The table shown is held in tablename. resfMsgFromType replaces the cursor with a fresh query of
 * that table, newest pubTime first, and deleting a row runs that query again. A nested
 * ContentObserver, registered on each cursor made by the one-argument refresh, requeries the
 * current cursor or builds one when none is set.
 */
package com.syrorio.au.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorio.au.app.AppContext;
import com.syrorio.au.bean.MsgBean;
import com.syrorio.au.db.MsgTablet;
import com.syrorio.au.util.AndroidTool;
import com.syrorio.austore.R;

import java.util.Date;

public class MsgAdpter extends CursorAdapter {

	LayoutInflater infalter;
	MycontentObver contentobver;
	ContentResolver contentresolver;

	String tablename = MsgTablet.PUBLIC_TNAME;

	public MsgAdpter(Context context, Cursor c) {
		// FLAG_REGISTER_CONTENT_OBSERVER makes the base adapter watch the given cursor and call
		// onContentChanged when it changes.
		super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
		infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
		System.out.println("MsgAdpter.onContentChanged()");
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		final MsgBean item = new MsgBean(c);
		Tag tag = (Tag) view.getTag();
		tag.item = item;
		tag.txtDate.setText(item.getPushTime());
		tag.txtDesc.setText(item.getDigest());
		tag.txtTitle.setText(item.getTitle());
		// This replaces the push time set above, so the row ends up showing pubTime formatted with
		// AndroidTool.dateformat_all.
		tag.txtDate.setText(AndroidTool.dateformat_all.format(new Date(item.getPubTime())));
		// Only the exact string "1" counts as read; every other value shows the unread icon.
		if (item.getIsread().equals("1")) {
			tag.imgStatus.setImageResource(R.drawable.read);
		} else {
			tag.imgStatus.setImageResource(R.drawable.unread);
		}
		// The listener is set again on every bind, so a recycled view deletes the message it
		// currently shows, matched by its unique id against _id.
		tag.txtDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppContext.getInstance().db.delete(tablename, "_id=?", new String[] { item.getUniqueId() });
				resfMsgFromType(tablename);

			}
		});

	}

	public void resfMsgFromType(String tn) {
		tablename = tn;
		// The old cursor is closed before the new query runs, and changeCursor then swaps in the
		// result.
		if (getCursor() != null && !getCursor().isClosed()) {
			getCursor().close();
		}
		Cursor newcursor = AppContext.getInstance().db.query(tablename, null, null, null, null, null, "pubTime desc");
		changeCursor(newcursor);
		newcursor.registerContentObserver(new MycontentObver(new Handler()));
	}

	public void resfMsgFromType() {
		if (getCursor() != null && !getCursor().isClosed()) {
			getCursor().close();
		}
		Cursor newcursor = AppContext.getInstance().db.query(tablename, null, null, null, null, null, "pubTime desc");
		changeCursor(newcursor);
	}

	class MycontentObver extends ContentObserver {

		public MycontentObver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			System.out.println("MsgAdpter.MycontentObver.deliverSelfNotifications()");
			return super.deliverSelfNotifications();

		}

		@Override
		public void onChange(boolean selfChange) {
			System.out.println("MsgAdpter.MycontentObver.onChange()");
			super.onChange(selfChange);
			// With no cursor set it rebuilds from tablename. Otherwise it requeries in place, but
			// only when the cursor is still open.
			if (getCursor() == null) {
				resfMsgFromType();
			} else if (!getCursor().isClosed()) {
				getCursor().requery();
			}
		}
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parentview) {
		View v = infalter.inflate(R.layout.msg_item_layout, parentview, false);
		Tag tag = new Tag();
		tag.imgStatus = (ImageView) v.findViewById(R.id.img_status);
		tag.txtTitle = (TextView) v.findViewById(R.id.txt_title);
		tag.txtDesc = (TextView) v.findViewById(R.id.txt_desc);
		tag.txtDate = (TextView) v.findViewById(R.id.txt_date);
		tag.txtDel = (TextView) v.findViewById(R.id.txt_delete);
		v.setTag(tag);
		return v;
	}

	public class Tag {
		public MsgBean item;
		public ImageView imgStatus;
		public TextView txtTitle;
		public TextView txtDesc;
		public TextView txtDate;
		public TextView txtDel;
	}

}
