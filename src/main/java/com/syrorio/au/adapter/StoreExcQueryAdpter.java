/*
 * Lists exchange orders, each row showing the order id and several lines of text with status,
 * creation time and score. reshDate replaces the contents and tells the list to redraw. Rows reuse
 * their views through an ItemTag holder.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrorio.au.bean.StoreOrderBean;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.List;

public class StoreExcQueryAdpter extends BaseAdapter {

	LayoutInflater inflater;

	List<StoreOrderBean> productList;

	public StoreExcQueryAdpter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productList = new ArrayList<StoreOrderBean>();
	}

	/**
	 * Empties the list before copying, so a null argument clears every row rather than keeping the
	 * old ones.
	 */
	public void reshDate(List<StoreOrderBean> proList) {
		productList.clear();
		if (proList != null) {
			productList.addAll(proList);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public StoreOrderBean getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		ItemTag tag = null;
		View view = null;
		if (convertView == null) {
			tag = new ItemTag();
			view = inflater.inflate(R.layout.store_exc_query_item, parent, false);
			// txtProName holds the txt_pro_id view, and fillData fills it with the order id.
			tag.txtProName = (TextView) view.findViewById(R.id.txt_pro_id);
			tag.txtProInfo = (TextView) view.findViewById(R.id.txt_pro_info);
			view.setTag(tag);
		} else {
			view = convertView;
			tag = (ItemTag) view.getTag();
		}
		fillData(position, tag);
		return view;

	}

	private void fillData(int position, ItemTag tag) {
		StoreOrderBean itemdata = getItem(position);
		tag.txtProName.setText(itemdata.getOrderId());
		// Each value is formatted with %s and each line ends with a newline. A score of 30 prints
		// as 分值 : 30分, followed by an empty last line.
		tag.txtProInfo.setText(String.format("状态 : %s\n创建时间 : %s\n分值 : %s分\n", itemdata.getOrderStatus(), itemdata.getOrderTime(),
				itemdata.getProScore()));

	}

	class ItemTag {
		public TextView txtProName;
		public TextView txtProInfo;

	}

}
