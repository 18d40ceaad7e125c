/*
 * Lists message threads in a RecyclerView. Each row is bound from an InboxObject: the message
 * text, bold while unread, the other user's name and picture, and a reformatted timestamp. Tapping
 * the row's card starts MessageActivity, with the thread id and the name passed as extras.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nu.fan.R;
import com.nu.fan.dto.InboxObject;
import com.nu.fan.ui.activities.MessageActivity;
import com.nu.fan.utils.AppUtils;

import java.util.ArrayList;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list are what getItemCount and
     * onBindViewHolder see.
     */
    private ArrayList<InboxObject> inboxThreadArrayList;
    private Context mContext;
    private Activity mActivity;


    public InboxAdapter(ArrayList<InboxObject> inbox_list, Context mContext, Activity activity) {
        try {
            this.inboxThreadArrayList = inbox_list;
            this.mContext = mContext;
            this.mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_inbox, parent, false);
        InboxViewHolder myViewHolder = new InboxViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(InboxViewHolder holder, int position) {
        // Any exception while binding, such as a position outside the list, is printed, and the
        // row keeps its previous content.
        try {
            InboxObject inboxObject = inboxThreadArrayList.get(position);
            holder.bindHolder(inboxObject);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return inboxThreadArrayList.size();
    }


    public class InboxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView nameNumber;
        private TextView message;

        private TextView dataTime;
        private CardView cardView;

        private ImageView contactPicture;

        /**
         * Set on each bind to the latest InboxObject.
         */
        private InboxObject inboxObject;

        public InboxViewHolder(View itemView) {
            super(itemView);

            // Clicks on the item view go to this holder's onClick below. Opening the conversation
            // comes from the card listener set in bindHolder.
            itemView.setOnClickListener(this);

            nameNumber = (TextView) itemView.findViewById(R.id.nameNumber);
            message = (TextView) itemView.findViewById(R.id.message);
            dataTime = (TextView) itemView.findViewById(R.id.dateTime);
            cardView = (CardView) itemView.findViewById(R.id.cv_thread_inbox);
            contactPicture = (ImageView) itemView.findViewById(R.id.contact_image);
        }

        public void bindHolder(final InboxObject inboxObject) {
            try {
                this.inboxObject = inboxObject;
                message.setText(inboxObject.getMsgText());

                // Read state arrives as text. Only the exact string "false" counts as unread and
                // gives bold; any other value renders at normal weight.
                if (inboxObject.getRead().equals("false")) {
                    // A null typeface keeps the view's default family and applies only the style.
                    message.setTypeface(null, Typeface.BOLD);
                } else {
                    message.setTypeface(null, Typeface.NORMAL);
                }

                nameNumber.setText(inboxObject.getUser().getName());
                // Reparses the timestamp from an ISO-style pattern with milliseconds and a literal
                // Z, and formats it as weekday, month, day and a two-digit year.
                dataTime.setText(AppUtils.changeFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMM d, ''yy", inboxObject.getTs()));
                // Universal Image Loader's singleton must have been initialised with a
                // configuration before displayImage is used.
                ImageLoader.getInstance().displayImage(inboxObject.getUser().getPic(), contactPicture);
                // Replaced on every bind. The listener captures the method parameter, so the card
                // opens the thread bound last.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, MessageActivity.class);
                        // "thread_id" and "name" are the extra keys the started MessageActivity
                        // receives.
                        intent.putExtra("thread_id",inboxObject.getThreadId());
                        intent.putExtra("name",inboxObject.getUser().getName());
                        mActivity.startActivity(intent);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
           }

    }

}
