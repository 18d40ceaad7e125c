/*
 * Binds a list of CommentObject items to rows inflated from comment_item, one row per entry. The
 * list is held by reference, so changes to it show only after the caller notifies the adapter.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nu.fan.R;
import com.nu.fan.dto.CommentObject;

import java.util.List;

/**
 * Lists a post's comments: the writer's name and picture, and the text.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private List<CommentObject> commentList;
    private Context mContext;
    private Activity mActivity;

    public CommentAdapter(List<CommentObject> commentList, Context mContext, Activity activity) {
        this.commentList = commentList;
        this.mContext = mContext;
        this.mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommentObject commentObject = commentList.get(position);
        holder.name.setText(commentObject.getFrom().getName());
        holder.text.setText(commentObject.getComments());
        // The picture URL goes to Universal Image Loader, which loads it asynchronously into this
        // row's ImageView.
        ImageLoader.getInstance().displayImage(commentObject.getFrom().getPic(), holder.picture);
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so the list's size must match what the adapter was
        // last told through its notify calls.
        return commentList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, text;
        ImageView picture;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.comment_name);
            text = (TextView) view.findViewById(R.id.comment_text);
            // The picture view is looked up by the id job_title_image inside comment_item.
            picture = (ImageView) view.findViewById(R.id.job_title_image);
        }
    }
}
