/*
 * Lists promotions as rows with a title and an HTML-styled detail button that opens
 * ActivityPromotionDetail for that promotion. The promotions are copied into the adapter's own
 * list at construction, and getdata returns that same list. Row views are reused through an
 * ItemTag holder stored in the view's tag.
 */
package com.syrorio.au.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.au.bean.PromoBean;
import com.syrorio.austore.R;
import com.syrorio.austore.ui.ActivityPromotionDetail;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdpter extends BaseAdapter {

	LayoutInflater inflater;

	ArrayList<PromoBean> proList;

	public PromotionAdpter(List<PromoBean> promolist) {
		// Because the items are copied, later changes to the caller's list do not reach the
		// adapter.
		proList = new ArrayList<PromoBean>();
		proList.addAll(promolist);

	}

	public ArrayList<PromoBean> getdata() {
		return proList;
	}

	@Override
	public int getCount() {
		return proList.size();
	}

	@Override
	public PromoBean getItem(int position) {
		return proList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View rowView = null;
		ItemTag tag = null;
		if (convertView == null) {
			rowView = (LinearLayout) inflater.inflate(R.layout.promo_list_item, parent, false);

			TextView txtTile = (TextView) rowView.findViewById(R.id.txt_title);
			TextView btnDetail = (TextView) rowView.findViewById(R.id.btn_detail);
			// The detail label is set once per inflated row, since the string resource is the same
			// for every promotion.
			btnDetail.setText(Html.fromHtml(parent.getContext().getString(R.string.promo_detali)));
			tag = new ItemTag(txtTile, btnDetail);
			rowView.setTag(tag);
		} else {
			rowView = convertView;
			tag = (ItemTag) rowView.getTag();
		}

		// Promotions whose score type equals PromoBean.SCORE_COMMOM_ hide the detail button and
		// all others show it. Visibility is reset on each bind for recycled rows.
		if (PromoBean.SCORE_COMMOM_.equals(getItem(position).getSrcoreType())) {
			tag.btnDetail.setVisibility(View.INVISIBLE);
		} else {
			tag.btnDetail.setVisibility(View.VISIBLE);
		}

		tag.data = getItem(position);
		tag.txtTile.setText(getItem(position).getPromnTitle());

		tag.btnDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(), ActivityPromotionDetail.class);

				// FLAG_ACTIVITY_NEW_TASK lets the start work when the parent's context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("wapUrl", getItem(position).getWapUrl());
				// The whole PromoBean goes along as an extra beside its wapUrl.
				intent.putExtra("data", getItem(position));
				parent.getContext().startActivity(intent);

			}
		});

		return rowView;
	}

	class ItemTag {
		public TextView txtTile;
		public TextView btnDetail;
		public PromoBean data;

		public ItemTag(TextView title, TextView btn) {
			this.txtTile = title;
			this.btnDetail = btn;
		}

	}

}
