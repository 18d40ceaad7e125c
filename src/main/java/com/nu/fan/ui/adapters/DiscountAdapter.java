/*
 * Shows discount offers as cards in a RecyclerView. onCreateViewHolder inflates adapter_discount,
 * and onBindViewHolder takes the DiscountObject at the row's position and passes it to
 * DiscountViewHolder.bindHolder. bindHolder fills the texts, starts a Glide load of the first
 * image and makes the card open the offer's remote URL. The list is held by reference, so the
 * caller and the adapter share it.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nu.fan.R;
import com.nu.fan.dto.DiscountObject;

import java.util.ArrayList;

public class DiscountAdapter extends RecyclerView.Adapter<DiscountAdapter.DiscountViewHolder> {

    /**
     * Held by reference, and getItemCount reads its size on each call.
     */
    private ArrayList<DiscountObject> DiscountThreadArrayList;
    private Context mContext;
    /**
     * Serves both as the Glide request owner and as the context that starts the browser intent.
     */
    private Activity mActivity;


    public DiscountAdapter(ArrayList<DiscountObject> discount_list, Context mContext, Activity activity) {
        try {
            this.DiscountThreadArrayList = discount_list;
            this.mContext = mContext;
            this.mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_discount, parent, false);
        DiscountViewHolder myViewHolder = new DiscountViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        // Any exception while binding, such as a position outside the list, is printed, and the
        // holder keeps what it showed before.
        try {
            DiscountObject discountObject = DiscountThreadArrayList.get(position);
            holder.bindHolder(discountObject);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return DiscountThreadArrayList.size();
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView only reuses a holder
     * for a row of the same type, so holders are not handed across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so they identify list slots, not offers.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class DiscountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView discount;
        private TextView content;

        private ImageView imageView;

        private ProgressBar progressBar;

        private CardView cardView;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.discount_name);
            discount = (TextView) itemView.findViewById(R.id.discount_percentage);
            content = (TextView) itemView.findViewById(R.id.discount_content);
            imageView = (ImageView) itemView.findViewById(R.id.discount_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.discount_progress_bar);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

        }

        /**
         * Runs on each bind and rewrites every view, including the card's click listener, so a
         * rebound holder reflects only the offer just bound.
         */
        public void bindHolder(final DiscountObject discountObject) {
            try {
                name.setText(discountObject.getCompany());
                // Appends a fixed label, so an amount of 20 shows as "20 Discount".
                discount.setText(discountObject.getAmount() + " Discount");
                content.setText(discountObject.getContent());

                // An empty image list loads a null model; otherwise only the first image URL is
                // used.
                Glide
                        .with(mActivity)
                        .load(discountObject.getImgs().isEmpty() ? null : discountObject.getImgs().get(0))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // Returning false leaves failure handling to Glide; the progress bar
                            // is not hidden on this path, so it stays visible after a failed load.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            // Hides the spinner once the image is ready; returning false still
                            // lets Glide set the image into imageView itself.
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .fitCenter()
                        .into(imageView);


                // The listener captures the bound offer, so each tap reads that offer's URL at
                // click time.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = discountObject.getRemoteurl();
                        // An empty URL makes the tap do nothing; any other value is parsed and
                        // offered to apps handling ACTION_VIEW.
                        if (!url.equals("")) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mActivity.startActivity(i);
                        }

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
