/*
 * Shows a user's withdrawal records as list rows, using the item list and context that the
 * ArrayListAdapter base keeps in mList and mContext. For each row, getView reuses or inflates the
 * layout and caches its text views in a ViewHolder. It then fills in the amount, time, account and
 * type. A status code from 0 to 2 indexes both the statues labels and the parallel
 * statues_text_color array. Only status 2 reveals the refusal reason.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.ExtractListItem;

public class ExtractionListAdapter extends ArrayListAdapter<ExtractListItem> {
    private static class ViewHolder {
        TextView extract_money_tv;
        TextView alipay_account_tv;
        TextView time_tv;
        TextView refuse_reason_tv;
        TextView extract_type_tv;
        TextView status_tv;
    }
    
    public ExtractionListAdapter(Context context) {
        super(context);
    }
    
    /**
     * Labels indexed by status code: 0 under review, 1 approved, 2 rejected; must stay aligned
     * with statues_text_color.
     */
    private String[] statues = { "审核中", "审核通过", "审核不通过" };
    
    /**
     * Color resource per status code, in the same order as statues, so status 2 uses login_err_bg.
     */
    private int[] statues_text_color = { R.color.action_bar_bg, R.color.setting_text_color, R.color
            .login_err_bg };
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_extraction_list_item, null);
            viewholder.extract_money_tv = (TextView) convertView.findViewById(R.id.extract_money_tv);
            viewholder.alipay_account_tv = (TextView) convertView.findViewById(R.id
                    .extract_alipay_account_tv);
            viewholder.time_tv = (TextView) convertView.findViewById(R.id.extract_time_tv);
            viewholder.extract_type_tv = (TextView) convertView.findViewById(R.id.extract_type_tv);
            viewholder.status_tv = (TextView) convertView.findViewById(R.id.extract_status_tv);
            viewholder.refuse_reason_tv = (TextView) convertView.findViewById(R.id.extract_reason_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        ExtractListItem item = mList.get(position);
        
        // Appending an empty string turns the amount into text, so setText gets a String rather
        // than a number.
        viewholder.extract_money_tv.setText(item.getExtrnum() + "");
        viewholder.time_tv.setText(" " + item.getAddtime());
        // The reason view is hidden for every other status, because a recycled row may still show
        // a previous row's reason.
        if (item.getStatus() == 2) {
            viewholder.refuse_reason_tv.setVisibility(View.VISIBLE);
            viewholder.refuse_reason_tv.setText(item.getReason());
        } else {
            viewholder.refuse_reason_tv.setVisibility(View.GONE);
        }
        viewholder.alipay_account_tv.setText(item.getAlipayuser());
        // A type of 1 shows the red-packet label and 2 shows the live label; any other value
        // leaves the view's current text.
        if (item.getTypes() == 1) {
            viewholder.extract_type_tv.setText(mContext.getString(R.string.redpacket_extract));
        } else if (item.getTypes() == 2) {
            viewholder.extract_type_tv.setText(mContext.getString(R.string.live_extract));
        }
        // The bounds check keeps a code outside 0 to 2 from indexing past either array; such rows
        // keep their existing status text and color.
        if (item.getStatus() >= 0 && item.getStatus() < 3) {
            viewholder.status_tv.setText(statues[item.getStatus()]);
            viewholder.status_tv.setTextColor(mContext.getResources().getColor(statues_text_color[item.getStatus()]));
        }
        return convertView;
        
    }
}
