/*
 * Lists job postings in a RecyclerView and opens a bottom sheet with a job's full details when its
 * row is tapped. bindHolder fills each row with the title, company, reformatted creation time,
 * HTML description and a rounded company logo loaded by Picasso. It also installs a click listener
 * that builds the detail sheet from scratch on every tap. The sheet renders the description HTML
 * with an image getter that hands each embedded image to LoadImage, and it takes its peek height
 * from the screen height given to the constructor. The sheet shown last is kept in
 * bottomDialogJobs so its close control can dismiss it.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nu.fan.R;
import com.nu.fan.asynctasks.LoadImage;
import com.nu.fan.listeners.JobListeners;
import com.nu.fan.model.Job;
import com.nu.fan.utils.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.ViewHolder> {
    private int[] imagesArray = {
            R.drawable.tick_sub_section,
    };
    /**
     * Reassigned on every row tap. The close control dismisses whatever dialog this field holds at
     * the moment it is pressed.
     */
    private BottomSheetDialog bottomDialogJobs;
    private Activity activity;

    private JobListeners jobListeners;


    private boolean flag = true;
    private ArrayList<Job> mList;

    /**
     * Only mScreenHeight is read here, as the sheet's peek height.
     */
    private int mScreenWidth, mScreenHeight;

    public JobsAdapter(Activity activity, int screenWidth, int screenHeight, ArrayList<Job> listItems, JobListeners jobListeners) {
        this.activity = activity;
        this.mScreenWidth = screenWidth;
        this.mScreenHeight = screenHeight;
        this.mList = listItems;
        this.jobListeners = jobListeners;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bindHolder(mList.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.jobs_object, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements DialogInterface.OnClickListener {


        TextView heading;
        TextView description;
        TextView dateTime;
        RoundedImageView image;
        RoundedImageView errorImage;

        TextView place;

        LinearLayout jobLayout;

        public ViewHolder(View view) {
            super(view);
            heading = (TextView) view.findViewById(R.id.job_head);
            description = (TextView) view.findViewById(R.id.job_desc);
            dateTime = (TextView) view.findViewById(R.id.time);
            jobLayout = (LinearLayout) view.findViewById(R.id.jobs_layout);
            image = (RoundedImageView) view.findViewById(R.id.job_image);
            errorImage = (RoundedImageView) view.findViewById(R.id.job_image_error);
            place = (TextView) view.findViewById(R.id.place);
        }

        /**
         * Runs on each bind. It replaces the row's click listener and restarts the logo load, so a
         * rebound holder matches the job just bound.
         */
        public void bindHolder(final Job job) {

            jobLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Inflated without a parent because setContentView attaches it below, so
                    // layout params on the XML root are not applied.
                    final View viewJobDetails = activity.getLayoutInflater().inflate(R.layout.activity_job_details, null);
                    bottomDialogJobs = new BottomSheetDialog(activity, R.style.MaterialDialogSheet);

                    RelativeLayout relativeLayout = (RelativeLayout) viewJobDetails.findViewById(R.id.relative_layout_cross);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomDialogJobs.dismiss();
                        }
                    });

                    final TextView mTitle = (TextView) viewJobDetails.findViewById(R.id.job_details_title);

                    final TextView mDesc = (TextView) viewJobDetails.findViewById(R.id.job_details_desc);
                    final TextView mPlace = (TextView) viewJobDetails.findViewById(R.id.place);
                    final TextView mTime = (TextView) viewJobDetails.findViewById(R.id.time);

                    final ImageView jobHeading = (ImageView) viewJobDetails.findViewById(R.id.job_title_image);

                    final ImageView jobHeadingError = (ImageView) viewJobDetails.findViewById(R.id.job_image_error);

                    // The title is rendered as HTML in the sheet but set as plain text in the row.
                    mTitle.setText(Html.fromHtml(job.getJobtitle()));

                    // Html.fromHtml calls getDrawable once for every img tag while parsing. Each
                    // call returns a LevelListDrawable holding the fanshape drawable at level 0,
                    // and starts a LoadImage task with mDesc, the image source and that drawable.
                    Spanned htmlText = Html.fromHtml(job.getJobdescription(), new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String s) {

                            LevelListDrawable d = new LevelListDrawable();
                            Drawable empty = activity.getResources().getDrawable(R.drawable.fanshape);

                            d.addLevel(0, 0, empty);
                            // The bounds must be set before returning, because the span sizes
                            // itself from them; here they are the fanshape drawable's intrinsic
                            // width and height.
                            d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                            new LoadImage(mDesc).execute(s, d);

                            return d;
                        }
                    }, null);

                    mDesc.setText(htmlText);

                    mPlace.setText(job.getCompany_name());
                    // Converts the creation time from date-time with seconds to the same short
                    // display pattern the row uses.
                    mTime.setText(AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, ''yy", job.getCreated()));

                    // A zero-width border and a 30dp corner radius with oval off give rounded
                    // corners and no visible border.
                    Transformation transformation = new RoundedTransformationBuilder()
                            .borderColor(Color.BLACK)
                            .borderWidthDp(0f)
                            .cornerRadiusDp(30f)
                            .oval(false)
                            .build();
                    // On success the logo shows and the error view hides; on failure the reverse
                    // happens, so after loading exactly one of the two is visible.
                    Picasso.with(activity)
                            .load(job.getCompany_logo())
                            .placeholder(activity.getResources().getDrawable(R.drawable.workplace))
                            .fit()
                            .transform(transformation)
                            .into(jobHeading, new Callback() {
                                @Override
                                public void onSuccess() {
                                    jobHeading.setVisibility(View.VISIBLE);
                                    jobHeadingError.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    jobHeading.setVisibility(View.GONE);
                                    jobHeadingError.setVisibility(View.VISIBLE);
                                }
                            });

                    // Must come before the behavior lookup: getParent on viewJobDetails is null
                    // until the dialog has placed it in its sheet container.
                    bottomDialogJobs.setContentView(viewJobDetails);
                    BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) viewJobDetails.getParent());

                    // A peek height equal to the screen height lets the sheet open at full height
                    // rather than partly collapsed.
                    mBehavior.setPeekHeight(mScreenHeight);
                    bottomDialogJobs.show();

                }
            });

            // The same rounded style as the sheet's logo. The row's callbacks do nothing, so
            // errorImage is never toggled by this code.
            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.BLACK)
                    .borderWidthDp(0f)
                    .cornerRadiusDp(30f)
                    .oval(false)
                    .build();
            Picasso.with(activity)
                    .load(job.getCompany_logo())
                    .placeholder(activity.getResources().getDrawable(R.drawable.workplace))
                    .fit()
                    .transform(transformation)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });

            heading.setText(job.getJobtitle());
            place.setText(job.getCompany_name());
            dateTime.setText(AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, ''yy", job.getCreated()));
            // No ImageGetter is passed here, so images embedded in the description are not fetched
            // for the row.
            description.setText(Html.fromHtml(job.getJobdescription()));
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

        }
    }
}
