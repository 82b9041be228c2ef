/*
 * Shows point transaction records, each row with a date, name, amount and type, taken from a
 * PointRecordsResp given at construction. The records are copied once into the adapter's own list,
 * so the rows do not follow later changes to the response. Row views are reused through an ItemTag
 * holder.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.au.bean.PointRecord;
import com.syrorio.au.bean.PointRecordsResp;
import com.syrorio.austore.R;

import java.util.ArrayList;

public class TranRecordAdpter extends BaseAdapter {

	LayoutInflater inflater;

	ArrayList<PointRecord> list;

	public TranRecordAdpter(PointRecordsResp userdata) {
		list = new ArrayList<PointRecord>();
		// addAll needs a non-null collection from getRecords, or construction throws.
		list.addAll(userdata.getRecords());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PointRecord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parents) {
		// The inflater comes lazily from the parent's context, since no constructor argument
		// provides one.
		if (inflater == null) {
			inflater = (LayoutInflater) parents.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View rowView = null;
		ItemTag tag = null;
		if (convertView == null) {
			rowView = (LinearLayout) inflater.inflate(R.layout.tran_record_item_layout, parents, false);
			TextView txtDate = (TextView) rowView.findViewById(R.id.txt_date);
			TextView txtName = (TextView) rowView.findViewById(R.id.txt_name);
			TextView txtNum = (TextView) rowView.findViewById(R.id.txt_num);
			TextView txtType = (TextView) rowView.findViewById(R.id.txt_type);
			tag = new ItemTag(txtDate, txtName, txtNum, txtType);
			rowView.setTag(tag);
		} else {
			rowView = convertView;
			tag = (ItemTag) rowView.getTag();
		}

		// All four fields are set on every bind, so a recycled row never keeps a previous record's
		// values.
		tag.txtDate.setText(getItem(position).getDate());
		tag.txtName.setText(getItem(position).getName());
		tag.txtNum.setText(getItem(position).getNum());
		tag.txtType.setText(getItem(position).getType());
		return rowView;
	}

	class ItemTag {
		public TextView txtName;
		public TextView txtNum;
		public TextView txtDate;
		public TextView txtType;

		/**
		 * The parameters run date, name, num, type, which differs from the field order, so callers
		 * must pass the views in that order.
		 */
		public ItemTag(TextView date, TextView name, TextView num, TextView type) {
			this.txtDate = date;
			this.txtNum = num;
			this.txtName = name;
			this.txtType = type;

		}
	}

}
