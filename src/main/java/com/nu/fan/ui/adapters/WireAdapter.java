/*
 * Shows a list of news-wire items as cards with a title, a reformatted date and an author, and
 * opens a bottom-sheet dialog with the full item when a card's title is tapped. The adapter keeps
 * the list reference passed to its constructor and binds each row from the item at its position.
 * The dialog reads the cover URL from the item's image JSON, renders the description as HTML with
 * inline pictures handed to LoadImage, and loads the cover with Universal Image Loader. The
 * dialog's peek height is set to the screen height.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nu.fan.R;
import com.nu.fan.asynctasks.LoadImage;
import com.nu.fan.dto.WireObject;
import com.nu.fan.listeners.WireListeners;
import com.nu.fan.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen height comes in through the constructor because the dialog needs it as a peek height.
 */
public class WireAdapter extends RecyclerView.Adapter<WireAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<WireObject> mList;
    private WireListeners wireListeners;
    private int mScreenWidth, mScreenHeight;
    private int[] imagesArray = {R.drawable.tick_sub_section};

    private boolean flag = true;

    /**
     * Holds one card's text views; the dialog click callback it implements has an empty body, so
     * dialog button clicks do nothing here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements DialogInterface.OnClickListener {
        TextView title;
        TextView time;
        TextView postedBy;
        TextView place;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.text_title);
            time = (TextView) itemView.findViewById(R.id.time);
            postedBy=(TextView)itemView.findViewById(R.id.posted_by);
        }
        /**
         * Runs on every bind, including when a recycled holder gets a new item, so the title
         * listener is replaced each time and always captures the item now shown.
         */
        public void bindHolder(final WireObject wireObject) {
            title.setText(wireObject.getTitle());
            // The stored date is parsed with the first pattern and printed with the second; in
            // this pattern syntax the doubled quote is a literal apostrophe, so the year shows as
            // two digits after an apostrophe.
            time.setText(AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, ''yy", wireObject.getDate()));
            postedBy.setText(wireObject.getAuthor());
            postedBy.setText("Posted by: " + wireObject.getAuthor());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // The image field is a JSON object; its first value is the cover URL
                        JSONObject jsonObject=new JSONObject(wireObject.getImage().toString());
                        // Only the first key the iterator returns is read; any other keys in the
                        // image object are ignored.
                        Iterator<String> keys=jsonObject.keys();
                        // An image object with no keys opens no dialog at all, so the tap does
                        // nothing visible.
                        if(keys.hasNext()) {
                            String key = keys.next();
                            final String imageURL=jsonObject.getString(key);
                            // Inflated without a parent because setContentView later places the
                            // view inside the dialog's own container.
                            View viewWireDetails = activity.getLayoutInflater().inflate(R.layout.layout_wire_object, null);
                            // A new dialog is built on every tap; nothing is kept between taps.
                            final BottomSheetDialog bottomDialog = new BottomSheetDialog(activity, R.style.MaterialDialogSheet);
                            RelativeLayout relativeLayout=viewWireDetails.findViewById(R.id.relative_layout_cross);
                            relativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    bottomDialog.dismiss();
                                }
                            });
                            TextView heading=viewWireDetails.findViewById(R.id.heading);
                            final TextView date_time=viewWireDetails.findViewById(R.id.date_time);
                            final TextView postedBy=viewWireDetails.findViewById(R.id.posted_by);
                            final TextView desc=viewWireDetails.findViewById(R.id.desc);
                            heading.setText(wireObject.getTitle());
                            date_time.setText(AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, ''yy", wireObject.getDate()));
                            postedBy.setText("Posted by: " + wireObject.getAuthor());


                            String description = wireObject.getDescription();
                            // HTML parsing treats raw newlines as plain whitespace, so they become
                            // <br> tags to keep the description's line breaks.
                            description = description.replace("\n", "<br>");
                            // The image getter runs once for each <img> tag, with its src, and
                            // must return a drawable at once, so it returns a placeholder.
                            Spanned spanned = Html.fromHtml(description, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String s) {

                                    // Level 0 of this drawable holds the fanshape placeholder;
                                    // LoadImage receives the same drawable, the source URL and the
                                    // description view.
                                    LevelListDrawable d = new LevelListDrawable();
                                    Drawable empty = activity.getResources().getDrawable(R.drawable.fanshape);
                                    d.addLevel(0, 0, empty);
                                    // The span takes its size from these bounds, so the
                                    // placeholder's intrinsic size sets the room the image gets in
                                    // the text.
                                    d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                                    new LoadImage(desc).execute(s, d);

                                    return d;
                                }
                            }, null);

                            desc.setText(spanned);
                            ImageLoader imageLoader = ImageLoader.getInstance();

                            final ImageView cover=(ImageView)viewWireDetails.findViewById(R.id.image);
                            // The cover stays hidden while the progress bar shows; completion,
                            // failure and cancellation all show the cover and hide the bar.
                            cover.setVisibility(View.GONE);
                            final ProgressBar progressBar = (ProgressBar)viewWireDetails.findViewById(R.id.progress_bar);

                            imageLoader.displayImage(imageURL,cover);

                            imageLoader.displayImage(imageURL, cover, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    cover.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    cover.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    cover.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            })
                            ;

                            bottomDialog.setContentView(viewWireDetails);
                            // Must follow setContentView: only then does the content view have the
                            // dialog's container as its parent, and the behavior is read from that
                            // container.
                            final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) viewWireDetails.getParent());
                            mBehavior.setPeekHeight(mScreenHeight);
                            bottomDialog.show();

                        }

                    } catch (JSONException e) {
                        // Image data that is not valid JSON lands here; the stack trace is printed
                        // and no dialog opens.
                        e.printStackTrace();
                    }
                }
            });


        }
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {}
    }

    /**
     * The list is stored by reference, so later changes to it by the caller show up here once the
     * adapter is notified.
     */
    public WireAdapter(Activity activity,int mScreenWidth, int mScreenHeight,ArrayList<WireObject> mList, WireListeners listeners) {
        this.activity = activity;
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;
        this.mList = mList;
        this.wireListeners = listeners;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position indexes straight into the stored list, so the list must not shrink without
        // telling the adapter.
        holder.bindHolder(mList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the card take the RecyclerView's
        // layout params while RecyclerView does the attaching itself.
        View view= LayoutInflater.from(activity).inflate(R.layout.wire_object,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
