/*
 * Renders purchase options of BuyTuBiModel as rows of activity_select_charge_item, using the list
 * and context held by ArrayListAdapter. Each row shows the coin count and a price. When a VIP
 * price exists it takes the main price slot, and the regular price moves to a separate block whose
 * image is sized to that price text's width.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.BuyTuBiModel;
import com.quarerix.mobile.utils.WalletUtil;

import java.util.ArrayList;

import shouji.gexing.framework.utils.UiUtils;

public class SelectBuyTuBiAdapter extends ArrayListAdapter<BuyTuBiModel> {

	public SelectBuyTuBiAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the inherited list and refreshes the view.
	 */
	public void setList(ArrayList<BuyTuBiModel> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_select_charge_item, null);
			viewholder.tubi_tv = (TextView) convertView.findViewById(R.id.select_charge_item_tubi_tv);
			viewholder.money_tv = (TextView) convertView.findViewById(R.id.select_charge_item_money_tv);
			viewholder.vip_money_tv = (TextView) convertView.findViewById(R.id.select_charge_item_vip_money_tv);
			viewholder.vip_money_iv = (ImageView) convertView.findViewById(R.id.select_charge_item_vip_money_iv);
			viewholder.vip_money_rl = (RelativeLayout) convertView.findViewById(R.id.select_charge_item_vip_money_rl);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		BuyTuBiModel item = mList.get(position);
		viewholder.tubi_tv.setText(item.getCoinnum() + " ");
		// A VIP price of 0 means only the regular price is shown; hiding the VIP block here also
		// clears it on recycled rows.
		if(item.getVipmoneynum() == 0){
			viewholder.money_tv.setText("¥" + WalletUtil.getMoney2DecimalPoint(item.getMoneynum()));
            viewholder.vip_money_rl.setVisibility(View.GONE);
		}else{
			viewholder.money_tv.setText("¥" + WalletUtil.getMoney2DecimalPoint(item.getVipmoneynum()));
			viewholder.vip_money_rl.setVisibility(View.VISIBLE);
			String vipmoney_str = "¥" + WalletUtil.getMoney2DecimalPoint(item.getMoneynum());
			viewholder.vip_money_tv.setText(vipmoney_str);

			// Measures the regular price string at the content text size, converted with
			// UiUtils.sp2px, so the image below can be given its width.
			TextPaint paint=new TextPaint();

			Rect rect = new Rect();
			paint.setTextSize(UiUtils.sp2px(mContext.getResources().getDimension(R.dimen.content_text_size), mContext));

			paint.getTextBounds(vipmoney_str, 0, vipmoney_str.length(), rect);
			int w = rect.width();

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewholder.vip_money_iv.getLayoutParams();
			// The measured pixel width is passed through UiUtils.px2sp before being set as the
			// image width.
			lp.width = UiUtils.px2sp(w, mContext);

			viewholder.vip_money_iv.setLayoutParams(lp);
		}
		return convertView;
	}
	private static class ViewHolder{
		TextView tubi_tv;
		TextView money_tv;
		TextView vip_money_tv;
		ImageView vip_money_iv;
		RelativeLayout vip_money_rl;
		
	}

}
