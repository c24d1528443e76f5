/*
 * Binds each row map from the presenter's member list to a grid cell, showing either a member tile
 * or the add button depending on the row's member flag. Member tiles display the gender icon and
 * name, and open the contact detail screen for the stored username. The add tile forwards its
 * click to the listener supplied at construction.
 */
package com.tencent.qcloud.timchat.ui.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.synero.strongim.R;
import com.synero.strongim.contacts.ContactsDetailActivity;
import com.synero.strongim.util.CommonAdapter;
import com.synero.strongim.util.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 部落成员
 */
public class GroupMemberAdapter extends CommonAdapter<Map<String, Object>> {
    private Context mContext;
    private View.OnClickListener mTribePlusListener;


    public GroupMemberAdapter(Context context, List<Map<String, Object>> list, int layoutId,View.OnClickListener listener) {
        super(context, list, layoutId);
        mContext =context;
        mTribePlusListener =listener;
    }

    @Override
    public void convert(int position, ViewHolder helper, final Map<String, Object> item) {
        // Every row must carry a Boolean under member, or the unboxing cast fails; rows built by
        // the presenter set it on each map.
        if ((boolean) item.get("member")) {
            helper.setLinearLayoutHide(R.id.tribe_item_member, false);
            helper.setLinearLayoutHide(R.id.tribe_plus, true);
            // gender holds a drawable resource id, and name must be non-null for toString.
            helper.setImageResource(R.id.tribe_item_member_image, (int) item.get("gender"));
            helper.setText(R.id.tribe_item_member_image_name, item.get("name").toString());
            // The click listener captures this row's item, so tapping opens the contact for this
            // row.
            helper.setLinearLayoutOnClickListener(R.id.tribe_item_member, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ContactsDetailActivity.class);
                    // identify holds a username, which is passed on as the username extra.
                    intent.putExtra("username", (String) item.get("identify"));
                    mContext.startActivity(intent);
                }
            });
        } else {
            helper.setLinearLayoutHide(R.id.tribe_item_member, true);
            helper.setLinearLayoutHide(R.id.tribe_plus, false);
            helper.setLinearLayoutOnClickListener(R.id.tribe_plus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the add tile does nothing when tapped.
                    if( mTribePlusListener!=null){
                        mTribePlusListener.onClick(v);
                    }
                }
            });
        }

    }


}
