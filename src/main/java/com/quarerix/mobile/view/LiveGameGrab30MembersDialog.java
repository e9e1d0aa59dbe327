/*
 * Lists the game room's members in a four-column grid of round avatars and names so one can be
 * picked for an invite. The list passed to the constructor is copied into MemberAdapter during
 * onCreate, and each cell shows the member's nickname, an optional verification badge and an
 * avatar. Members whose user record allows play get an enabled cell with a dark name; tapping one
 * dismisses the dialog and posts an InviteEvent carrying that member on the default EventBus.
 * Other members are grayed out and their cells ignore taps.
 */
package com.quarerix.mobile.view;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.event.InviteEvent;
import com.quarerix.mobile.model.LiveMemberModel;
import com.quarerix.mobile.utils.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveGameGrab30MembersDialog extends Dialog implements View.OnClickListener {
    /**
     * Held only until onCreate copies it into the adapter; LiveGameGrab30Dialog passes it only
     * when it is non-empty.
     */
    private List<LiveMemberModel> members = null;
    private MemberAdapter mAdapter;
    private RecyclerView mRvGameMembers;

    public LiveGameGrab30MembersDialog(Context ctx, List<LiveMemberModel> data) {
        super(ctx, R.style.live_share_dialog);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        members = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_game_grab30_members);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRvGameMembers = (RecyclerView) findViewById(R.id.rv_game_members);
        initData();
    }

    private void initData() {
        // Four columns, so e.g. nine members fill two full rows and one cell of a third.
        mRvGameMembers.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new MemberAdapter();
        mRvGameMembers.setAdapter(mAdapter);
        // The items are added after setAdapter without a change notification; this runs inside
        // onCreate, before the grid first lays out, so the whole list is counted on that first
        // pass.
        mAdapter.getMembers().addAll(members);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }

    /**
     * Built once per dialog and shared by every cell: default avatar as placeholder, for empty
     * URLs and on failure, circle crop, disk cache, and memory cache only when is_max_version is
     * set.
     */
    private DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_avatar_bg)
            .showImageForEmptyUri(R.drawable.default_avatar_bg)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .cacheInMemory(MyApplication.getInstance().is_max_version)
            .showImageOnFail(R.drawable.default_avatar_bg)
            .build();

    /**
     * Keeps its own list, filled in initData from the dialog's members, and binds each entry to
     * one grid cell.
     */
    public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.ViewHolder> {
        private List<LiveMemberModel> members = new ArrayList<LiveMemberModel>();
        /**
         * One listener serves every cell; the chosen member comes from the view's tag, which
         * onBindViewHolder sets alongside this listener.
         */
        private View.OnClickListener profileOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker closes as soon as a member is chosen, then the choice is posted as an
                // InviteEvent.
                dismiss();
                LiveMemberModel model = (LiveMemberModel) v.getTag();
                InviteEvent event = new InviteEvent();
                event.model = model;
                EventBus.getDefault().post(event);
            }
        };

        public List<LiveMemberModel> getMembers() {
            return members;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // create a new view
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_grab30_member, viewGroup, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Each member is expected to carry a user record, as its fields are read without a
            // null check.
            LiveMemberModel model = members.get(position);
            TutuUsers userinfo = model.getUserinfo();
            String nickname = userinfo.getNickname();

            holder.mTvName.setText(nickname);
            // Listener and tag are reset on every bind because holders are recycled across
            // positions.
            holder.mVProfile.setOnClickListener(profileOnClickListener);
            holder.mVProfile.setTag(model);

            // A disabled cell keeps the listener but does not fire clicks, so only members allowed
            // to play can be invited.
            if (isClickable(model.getUserinfo())) {
                holder.mVProfile.setEnabled(true);
                holder.mTvName.setTextColor(getContext().getResources().getColor(R.color.setting_title_text_color));
            } else {
                holder.mVProfile.setEnabled(false);
                holder.mTvName.setTextColor(getContext().getResources().getColor(R.color.helper_color_gray));
            }

            // Visibility is restored first because a recycled holder may have been hidden for a
            // previous member.
            holder.mIvIsauth.setVisibility(View.VISIBLE);
            // An isauth of 1 shows the personal_isauth badge, 2 shows the personal_daren badge,
            // and null, empty or any other number hides the badge.
            if (userinfo.getIsauth() != null && !"".equals(userinfo.getIsauth())
                    && Integer.parseInt(userinfo.getIsauth()) == 1) {
                holder.mIvIsauth.setImageResource(R.drawable.personal_isauth);
            } else if (userinfo.getIsauth() != null && !"".equals(userinfo.getIsauth())
                    && Integer.parseInt(userinfo.getIsauth()) == 2) {
                holder.mIvIsauth.setImageResource(R.drawable.personal_daren);
            } else {
                holder.mIvIsauth.setVisibility(View.GONE);
            }

            // Passes the "/80" suffix to ImageUtils.getAvatarUrl for these grid avatars, where the
            // grab dialog passes "/100".
            String avat_url = ImageUtils.getAvatarUrl(userinfo.getUid(), userinfo.getAvatartime(), "/80");
            ImageLoader.getInstance().displayImage(avat_url, holder.mIvProfile, AVATAR_OPTIONS);
        }

        private boolean isClickable(TutuUsers user) {
            // Only a canplaygame value of exactly 1 enables the cell.
            return user.getCanplaygame() == 1;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return members.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTvName;
            public ImageView mIvProfile;
            public View mVProfile;
            public ImageView mIvIsauth;


            /**
             * Looks up the four child views once per inflated cell so binding does no further
             * searches.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                mTvName = (TextView) itemView.findViewById(R.id.tv_name);
                mIvProfile = (ImageView) itemView.findViewById(R.id.iv_profile);
                mVProfile = itemView.findViewById(R.id.v_profile);
                mIvIsauth = (ImageView) itemView.findViewById(R.id.iv_isauth);
            }
        }
    }
}
