/*
 * Fills a grid of members. Each cell shows the member's name, batch and rounded photo, plus a
 * Connect or Disconnect button. getView inflates a fresh cell on every call, picks the id to act
 * on and wires the button to MembersListener, which receives that id and the button's TextView so
 * it can act on the cell.
 */
package com.nu.fan.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nu.fan.R;
import com.nu.fan.dto.Member;
import com.nu.fan.listeners.MembersListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class MembersGridAdapter extends BaseAdapter {


    private MembersListener membersListener;
    private Context mContext;

    private ArrayList<Member> memberArrayList;



    public MembersGridAdapter(Context c, ArrayList<Member> members,MembersListener membersListener) {
        super();
        this.mContext = c;
        this.memberArrayList = members;
        this.membersListener=membersListener;
    }

    @Override
    public int getCount() {
        return memberArrayList.size();
    }

    /**
     * Returns the boxed position, not the Member.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Falls back to uid when memberId is null or empty. For example, a memberId of "" with uid
        // "u7" makes the button act on "u7".
        String memberId = memberArrayList.get(position).getMemberId();
        if(memberId==null || memberId.equals("")){
            memberId= memberArrayList.get(position).getUid();

        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored and a new cell is inflated each call. With no parent given,
        // layout params on the layout's root are not applied.
        View grid = inflater.inflate(R.layout.grid_members_single_item, null);

        final TextView textView=(TextView)grid.findViewById(R.id.grid_text_name);
        final TextView textViewConnect=(TextView)grid.findViewById(R.id.btn_connect);

        // The connection state is text, and only the exact string "true" starts the button as
        // Disconnect.
        if(memberArrayList.get(position).getConnected().equals("true")){
            textViewConnect.setText("Disconnect");

        }
        else{
            textViewConnect.setText("Connect");

        }

        // Copied into a final local so the anonymous listener can capture it.
        final String finalMemberId = memberId;
        textViewConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The action is chosen from the button's current label, not the member's connected
                // flag. If the listener changes the label it receives, the next tap follows the
                // new label.
                if(textViewConnect.getText().toString().equals("Disconnect")){
                    membersListener.onDisconnectMember(finalMemberId,textViewConnect);

                }
                else{
                    membersListener.onConnectMember(finalMemberId,textViewConnect);

                }
            }
        });
        final RoundedImageView imageView=(RoundedImageView)grid.findViewById(R.id.grid_image_rounded);
        final TextView textViewBatch=(TextView)grid.findViewById(R.id.grid_text_batch);
        textView.setText(memberArrayList.get(position).getName());

        // The empty-string tag marks the image as handled and is set only after the photo load and
        // batch text. Because the cell is newly inflated, this checks the new view's tag.
        if (imageView.getTag() == null) {

            Transformation transformation = new RoundedTransformationBuilder()
                    .borderColor(Color.BLACK)
                    .borderWidthDp(0f)
                    .cornerRadiusDp(30f)
                    .oval(false)
                    .build();
            try {
                // Only a non-empty picture URL is loaded; otherwise the image keeps whatever the
                // layout gives it.
                if (memberArrayList.get(position).getPic() != null && !memberArrayList.get(position).getPic().equals("")) {
                    Picasso.with(mContext)
                            .load(memberArrayList.get(position).getPic())
                            .placeholder(mContext.getResources().getDrawable(R.drawable.group))
                            .fit()
                            .transform(transformation)
                            .into(imageView);
                }
            } catch (Exception e) {
                // A failure while starting the load is printed, and the batch text and tag are
                // still set afterwards.
                e.printStackTrace();
            }

            textViewBatch.setText(memberArrayList.get(position).getBatch());
            imageView.setTag("");
        }

        return grid;
    }


}
