/*
 * Shows the products of one order, each row holding the product name and two lines giving quantity
 * and score. reshDate replaces the contents and tells the list to redraw. Rows reuse their views
 * through an ItemTag holder.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrorio.au.bean.OrderDetailBean;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.List;

public class StoreExcDetailAdpter extends BaseAdapter {

	LayoutInflater inflater;

	List<OrderDetailBean> productList;

	public StoreExcDetailAdpter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productList = new ArrayList<OrderDetailBean>();
	}

	/**
	 * Clears first so old and new data never mix. A null list leaves the adapter empty, and the
	 * list redraws in either case.
	 */
	public void reshDate(List<OrderDetailBean> proList) {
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
	public OrderDetailBean getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The constructor already set the inflater; this only covers the case where it is missing.
		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		ItemTag tag = null;
		View view = null;
		if (convertView == null) {
			tag = new ItemTag();
			view = inflater.inflate(R.layout.store_exc_detail_item, parent, false);
			tag.txtOrderName = (TextView) view.findViewById(R.id.txt_order_name);
			tag.txtOrderInfo = (TextView) view.findViewById(R.id.txt_order_info);
			view.setTag(tag);
		} else {
			view = convertView;
			tag = (ItemTag) view.getTag();
		}
		fillData(position, tag);
		return view;

	}

	private void fillData(int position, ItemTag tag) {
		tag.txtOrderName.setText(getItem(position).getProName());
		// Both values go through %s, so a product with 2 units and score 50 reads 数量 : 2, then 分值
		// : 50分 on a second line.
		tag.txtOrderInfo.setText(String.format("数量 : %s\n分值 : %s分", getItem(position).getProNum(), getItem(position).getProScore()));
	}

	class ItemTag {
		public TextView txtOrderName;
		public TextView txtOrderInfo;
	}

}
