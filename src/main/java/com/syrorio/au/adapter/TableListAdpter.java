/*
 * Lists report entries as numbered names, with a divider under each row except the last. setData
 * stores the caller's list itself rather than a copy and redraws. Rows reuse their views through
 * an ItemTag holder.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.au.bean.ReportItemBean;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.List;

public class TableListAdpter extends BaseAdapter {

	LayoutInflater inflater;

	List<ReportItemBean> datas;

	public TableListAdpter() {
		datas = new ArrayList<ReportItemBean>();
	}

	public void setData(List<ReportItemBean> d) {
		// The list is held by reference, so later edits by the caller change the rows on the next
		// redraw. A null list is allowed and counts as zero rows.
		datas = d;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public ReportItemBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(final int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parents) {
		if (inflater == null) {
			inflater = (LayoutInflater) parents.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View rowView = null;
		ItemTag tag = null;
		if (convertView == null) {
			rowView = (LinearLayout) inflater.inflate(R.layout.tablet_item_layout, parents, false);
			TextView txtName = (TextView) rowView.findViewById(R.id.txt_tablet_name);
			View line = rowView.findViewById(R.id.view_line);
			tag = new ItemTag();
			tag.txtName = txtName;
			tag.line = line;
			rowView.setTag(tag);
		} else {
			rowView = convertView;
			tag = (ItemTag) rowView.getTag();
		}
		ReportItemBean report = getItem(position);
		// Number and name are joined with a dot, so report 3 named Sales shows as 3.Sales.
		tag.txtName.setText(new StringBuilder().append(report.getReportNumber()).append(".").append(report.getReportName()).toString());

		// Only the last row hides its divider. Other rows set it visible again, because recycled
		// rows keep their last state.
		if (position == getCount() - 1) {
			tag.line.setVisibility(View.INVISIBLE);
		} else {
			tag.line.setVisibility(View.VISIBLE);
		}

		return rowView;
	}

	class ItemTag {
		public TextView txtName;
		public View line;
	}

}
