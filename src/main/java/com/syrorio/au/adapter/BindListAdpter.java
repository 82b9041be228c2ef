/*
 * Feeds the shared GlobalVars.stores list into rows that show each store's id and name, with a
 * divider under every row except the last. Row views are reused through an ItemTag holder kept in
 * the view's tag, so child views are looked up once per inflated row.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.au.bean.StoreBean;
import com.syrorio.au.setting.GlobalVars;
import com.syrorio.austore.R;

public class BindListAdpter extends BaseAdapter {

	LayoutInflater inflater;

	@Override
	public int getCount() {
		// Reads the shared list on every call, so the rows match whatever GlobalVars.stores holds
		// when the list lays out.
		return GlobalVars.stores.size();
	}

	@Override
	public StoreBean getItem(int position) {
		return GlobalVars.stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is taken lazily from the parent's context because no constructor supplies
		// one.
		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View rowView = null;
		ItemTag tag = null;
		if (convertView == null) {
			rowView = (LinearLayout) inflater.inflate(R.layout.bind_item_layout, parent, false);
			TextView txtId = (TextView) rowView.findViewById(R.id.txt_storeid);
			TextView txtName = (TextView) rowView.findViewById(R.id.txt_storename);
			View line = rowView.findViewById(R.id.view_line);
			tag = new ItemTag(txtId, txtName, line);

			rowView.setTag(tag);
		} else {
			rowView = convertView;
			tag = (ItemTag) rowView.getTag();
		}
		// 填充数据
		tag.txtId.setText(getItem(position).getStoreId());
		tag.txtName.setText(getItem(position).getStoreName());
		// Only the last row hides its divider. Other rows set it visible again, or a recycled
		// former last row would keep its line hidden.
		if (position == getCount() - 1) {
			tag.line.setVisibility(View.INVISIBLE);
		} else {
			tag.line.setVisibility(View.VISIBLE);
		}
		return rowView;
	}

	class ItemTag {
		public TextView txtName;
		public TextView txtId;
		public View line;

		public ItemTag(TextView txtid, TextView name, View l) {
			this.txtName = name;
			this.txtId = txtid;
			this.line = l;
		}
	}

}
