/*
 * Feeds a conversation to a list, one InboxObject per row. A row uses message_right when its
 * composer uid equals NUFanClubApplication.UID and message_left otherwise. Each call inflates a
 * new row instead of reusing the recycled one, so a row never shows the other side's layout.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.dto.InboxObject;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private ArrayList<InboxObject> inboxObjectArrayList;
    private Activity mActivity;

    public MessageAdapter(Activity activity, ArrayList<InboxObject> msgs) {
        layoutInflater = activity.getLayoutInflater();
        inboxObjectArrayList = msgs;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return inboxObjectArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the InboxObject itself, unlike the grid adapter, which returns the position.
        return inboxObjectArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup p) {

        InboxObject mMessageData = inboxObjectArrayList.get(position);

        int layoutId = 0;

        // Compares the composer's uid with the application-wide UID field.
        if (mMessageData.getComposer().getUid().equals(NUFanClubApplication.UID)) {
            layoutId = R.layout.message_right;
        } else {
            layoutId = R.layout.message_left;
        }

        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the row, which the list attaches itself.
        v = layoutInflater.inflate(layoutId, p, false);
        TextView txt = (TextView) v.findViewById(R.id.message_text);
        txt.setText(mMessageData.getMsgText());
        return v;
    }


}
