/*
 * Renders each red packet record from the inherited list as a row with its type name, time and
 * amount, reusing a ViewHolder kept in the row's tag.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.RedPacketModel;
import com.quarerix.mobile.utils.WalletUtil;

public class WalletAdapter extends ArrayListAdapter<RedPacketModel.RedpacketItem> {

	public WalletAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A recycled view that lacks this child id is not reused, and a fresh row is inflated
		// instead.
		if (convertView == null||convertView.findViewById(R.id.zan_item_user_head_iv)==null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.activity_redpacket_item, null);
            viewholder.reade_packet_type = (TextView)convertView.findViewById(R.id.wallet_item_tv_reade_packet_type);
			viewholder.time_tv=(TextView)convertView.findViewById(R.id.wallet_item_time_tv);
			viewholder.money_tv=(TextView)convertView.findViewById(R.id.wallet_item_right_money_tv);


			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();

		}
			// Skips binding when the list is null, too short for the position, or holds null
			// there, leaving the row's earlier or empty text.
			if(mList!=null&&mList.size()>position&&mList.get(position)!=null){
				RedPacketModel.RedpacketItem item = mList.get(position);
				String restypename=item.getRestypename();
				viewholder.reade_packet_type.setText(restypename);
				viewholder.time_tv.setText(item.getAddtime());
				// The amount is formatted by WalletUtil and parsed back as a float: if the result
				// is, say, "12.50", it is positive and shown as "+12.50" in the highlight color;
				// zero or negative values are shown unchanged.
				String money=WalletUtil.getMoney2DecimalPoint(item.getMoney());
				if(Float.parseFloat(money)>0){
					viewholder.money_tv.setText("+"+money);
					viewholder.money_tv.setTextColor(mContext.getResources().getColor(R.color.my_money_color));
				}else{
					viewholder.money_tv.setText(money);
				}

			}
		return convertView;
	}

	static class ViewHolder {
		TextView reade_packet_type;
		TextView time_tv;
		TextView money_tv;
	}
}
