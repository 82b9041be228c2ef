/*
 * Lists exchangeable products, each row with a name, a red score, a quantity field between minus
 * and plus buttons, and a selection checkbox. reshDate swaps the contents and redraws. getDate
 * returns the live list, whose items hold the quantities the buttons write back through
 * setQuantity. Row views are reused through an ItemTag holder, and listeners are set on every bind
 * so they act on the current item.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syrorio.au.bean.StoreExcProdBean;
import com.syrorio.austore.R;

import java.util.ArrayList;
import java.util.List;

public class StoreExcProductAdpter extends BaseAdapter {

	LayoutInflater inflater;

	List<StoreExcProdBean> productList;

	public StoreExcProductAdpter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		productList = new ArrayList<StoreExcProdBean>();
	}

	public void reshDate(List<StoreExcProdBean> proList) {
		productList.clear();
		if (proList != null) {
			productList.addAll(proList);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made through it show up in the rows.
	 */
	public List<StoreExcProdBean> getDate() {
		return productList;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public StoreExcProdBean getItem(int position) {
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
			view = inflater.inflate(R.layout.store_exc_list_item, parent, false);
			tag.txtName = (TextView) view.findViewById(R.id.txt_name);
			tag.txtScore = (TextView) view.findViewById(R.id.txt_score);
			tag.btnMinus = (Button) view.findViewById(R.id.btn_minus);
			tag.btnPlus = (Button) view.findViewById(R.id.btn_plus);
			tag.etNum = (EditText) view.findViewById(R.id.et_goodnum);
			tag.cb_select = (CheckBox) view.findViewById(R.id.cb_select);
			view.setTag(tag);
		} else {
			view = convertView;
			tag = (ItemTag) view.getTag();
		}
		fillData(position, tag);
		return view;

	}

	private void fillData(int postison, final ItemTag tag) {
		final StoreExcProdBean itemdate = getItem(postison);

		tag.txtName.setText(itemdate.getProName());
		tag.etNum.setText(itemdate.getProNum() + "");

		// getProScore goes through Integer.valueOf so that %d receives an integer. The font tag
		// colours the number red.
		tag.txtScore.setText(Html.fromHtml(String.format("<html><font color=#FF0000>%d</font></html>", Integer.valueOf(itemdate.getProScore()))));
		tag.btnMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The count is read back from the field, not from the bean, so a number typed
					// by hand is the starting point. Text that is not an integer is ignored by the
					// empty catch.
					int num = Integer.valueOf(tag.etNum.getText().toString());
					// The minus button stops at 1: from 3 it goes to 2, then 1, then stays at 1.
					if (num > 1) {
						num--;
						tag.etNum.setText(num + "");
						itemdate.setQuantity(num);
					}

				} catch (Exception e) {
				}
			}
		});

		tag.btnPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int num = Integer.valueOf(tag.etNum.getText().toString());
					// No upper limit applies. From 1, a press gives 2 and stores it on the item.
					num++;
					tag.etNum.setText(num + "");
					itemdate.setQuantity(num);
				} catch (Exception e) {
				}
			}
		});

		// The checkbox shows the bean's selection flag for this item and is refreshed on each
		// bind.
		tag.cb_select.setChecked(itemdate.isIsselect());

	}

	public class ItemTag {
		public TextView txtName;
		public TextView txtScore;
		public Button btnMinus;
		public Button btnPlus;
		public EditText etNum;
		public CheckBox cb_select;
	}

}
