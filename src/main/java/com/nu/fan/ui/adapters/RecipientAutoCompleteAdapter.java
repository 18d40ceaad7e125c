/*
 * Supplies Member rows for an auto-complete field, showing each member's name, batch and
 * discipline text, and photo in an inbox_member_layout row. The rows come from the same list
 * passed to the ArrayAdapter superclass. The filter does not narrow that list by the typed text:
 * for any non-null text it reports the full copy taken at construction, and then it only asks the
 * view to refresh. When a row is chosen, its member's name is what gets placed in the text field.
 */
package com.nu.fan.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nu.fan.R;
import com.nu.fan.dto.Member;

import java.util.ArrayList;
import java.util.List;

public class RecipientAutoCompleteAdapter extends ArrayAdapter<Member> {
    private List<Member> items;
    /**
     * A separate copy made when the adapter is built, so changes made to the caller's list
     * afterwards are not reflected in what the filter reports.
     */
    private List<Member> itemsAll;
    private List<Member> suggestions;
    private int viewResourceId;
    private Context context;
    private final String MY_DEBUG_TAG = "MemberAdapter";
    private List<Member> filteredData = null;

    public RecipientAutoCompleteAdapter(Context context, int viewResourceId,
                                        List<Member> items) {
        super(context, viewResourceId, items);
        this.context = context;
        this.items = items;
        this.itemsAll = new ArrayList<Member>(items);
        this.suggestions = new ArrayList<Member>();
        this.viewResourceId = viewResourceId;
        // The same list object as items, so getView reads exactly the members the superclass was
        // given.
        this.filteredData = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is, and only a missing one is inflated.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.inbox_member_layout, null);
        }
        // Any exception raised while filling the row is caught and ignored, so the row is returned
        // either freshly inflated or still showing whatever it held before.
        try {
            Member member = filteredData.get(position);
            if (member != null) {
                TextView name = (TextView) v.findViewById(R.id.tv_inbox_name);

                if (name != null) {
                    name.setText(member.getName());
                }

                TextView batch = (TextView) v.findViewById(R.id.tv_inbox_batch);
                if (batch != null) {
                    // The batch and discipline values are joined with one space.
                    batch.setText(member.getBatch() + " " + member.getDiscipline());
                }
                ImageView image = (ImageView) v.findViewById(R.id.iv_inbox);
                if (image != null) {
                    Glide
                            .with(context)
                            .load(member.getPic())
                            .fitCenter()
                            .into(image);
                }
            }
        } catch (Exception e) {
        }
        return v;


    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((Member) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Non-null text yields the full copy with its count. Null text yields empty results
            // with a zero count.
            FilterResults filterResults = null;
            if (constraint != null) {
                filterResults = new FilterResults();
                filterResults.values = itemsAll;
                filterResults.count = itemsAll.size();
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            try {
                // The results are not copied into the adapter's list, so refreshing redraws the
                // same members.
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    };


    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
