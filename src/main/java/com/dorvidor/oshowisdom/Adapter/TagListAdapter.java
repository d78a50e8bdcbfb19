/*
 * Lists tag names as toggleable rows for a filter screen. The selection lives in the static
 * comma-separated string FilterFragment.strTag, which this adapter reads on bind and rewrites on
 * tap. A row counts as selected when its trimmed name is one of strTag's comma-split entries.
 * Tapping flips the check and blank icons and calls addData or removeData to update strTag.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvidor.oshowisdom.Common.TextAwesome;
import com.dorvidor.oshowisdom.Fragment.FilterFragment;
import com.dorvidor.oshowisdom.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagListHolder> {

    Activity context;
    ArrayList<String> arrayTagName;

    public TagListAdapter(Activity context, ArrayList<String> arrayTagName) {
        this.context = context;
        this.arrayTagName = arrayTagName;
    }

    @Override
    public TagListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(context).inflate(R.layout.filter_tag_list, viewGroup, false);
        return new TagListHolder(v);
    }

    @Override
    public void onBindViewHolder(final TagListHolder holder, int position) {
        holder.tv_Tag.setText(arrayTagName.get(position).trim());
        // The test is exact, so with strTag "love,zen" the tag "zen" gives 1, but "love, zen"
        // would not match because the space stays on the split entry.
        holder.boolean_Tag = Arrays.asList(FilterFragment.strTag.split(",")).contains(arrayTagName.get(position).trim()) ? 1 : 0;
        holder.ta_Tag.setVisibility(holder.boolean_Tag == 1 ? View.VISIBLE : View.GONE);
        holder.ta_blankTag.setVisibility(holder.boolean_Tag == 1 ? View.GONE : View.VISIBLE);

        holder.ll_Tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selection is 0 or 1; each bind sets it from strTag for the tag the holder shows.
                if (holder.boolean_Tag == 0) {
                    holder.boolean_Tag = 1;
                    holder.ta_Tag.setVisibility(View.VISIBLE);
                    holder.ta_blankTag.setVisibility(View.GONE);
                    addData(FilterFragment.strTag, holder.tv_Tag.getText().toString().trim());
                } else {
                    holder.boolean_Tag = 0;
                    holder.ta_Tag.setVisibility(View.GONE);
                    holder.ta_blankTag.setVisibility(View.VISIBLE);
                    removeData(FilterFragment.strTag, holder.tv_Tag.getText().toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayTagName.size();
    }

    class TagListHolder extends RecyclerView.ViewHolder {
        private TextView tv_Tag;
        private LinearLayout ll_Tag;
        private TextAwesome ta_Tag,ta_blankTag;
        private int boolean_Tag = 0;

        public TagListHolder(View itemView) {
            super(itemView);
            ta_Tag = (TextAwesome) itemView.findViewById(R.id.ta_Tag);
            ta_blankTag = (TextAwesome) itemView.findViewById(R.id.ta_blankTag);
            tv_Tag = (TextView) itemView.findViewById(R.id.tv_Tag);
            ll_Tag = (LinearLayout) itemView.findViewById(R.id.ll_Tag);
        }
    }

    /**
     * strTitle is the old strTag. It is split before the static field is reset, so the rebuild
     * reads the old value. The method drops every existing copy of value and then appends it once,
     * so "a,b,c" plus "b" gives "a,c,b". With a single entry: an empty one becomes the value, an
     * equal one stays as it is, and a different one "a" plus "b" becomes "a,b".
     */
    private void addData(String strTitle, String value) {

        if (strTitle.contains(",")) {
            String array_TagString[] = strTitle.split(",");
            FilterFragment.strTag = "";
            for (int i = 0; i < array_TagString.length; i++) {

                if (array_TagString[i].equals(value)) {
                }
                else {
                    if (TextUtils.isEmpty(FilterFragment.strTag)) {
                        FilterFragment.strTag = array_TagString[i];
                    } else {
                        FilterFragment.strTag = FilterFragment.strTag + "," + array_TagString[i];
                    }
                }
            }
            FilterFragment.strTag = TextUtils.isEmpty(FilterFragment.strTag) ? value : FilterFragment.strTag + "," + value;
        } else {
            if (TextUtils.isEmpty(strTitle)) {
                FilterFragment.strTag = value;
            }else if (strTitle.equals(value)) {
                FilterFragment.strTag = value;
            } else if (!strTitle.equals(value)) {
                // strTag still equals strTitle here, because this branch does not reset it.
                FilterFragment.strTag = FilterFragment.strTag + "," + value;
            }
        }
    }

    /**
     * With several entries, the method rebuilds strTag without any entry equal to value, so
     * "a,b,c" minus "b" gives "a,c", and "a,b" minus "a" leaves "b" with no comma. A single equal
     * entry becomes "". A single different entry is left unchanged, and an empty string stays
     * empty.
     */
    private void removeData(String strTitle, String value) {
        if (!strTitle.matches("")) {
            if (strTitle.contains(",")) {
                String separatedTag[] = strTitle.split(",");
                FilterFragment.strTag = "";
                for (int i = 0; i < separatedTag.length; i++) {
                    if (separatedTag[i].equals(value)) {
                    }else{
                        if(TextUtils.isEmpty(FilterFragment.strTag)){
                            FilterFragment.strTag = separatedTag[i];
                        }else {
                            FilterFragment.strTag = FilterFragment.strTag + "," + separatedTag[i];
                        }
                    }
                }
            } else if (strTitle.equals(value)) {
                FilterFragment.strTag = "";
            }
        } else {
            FilterFragment.strTag = "";
        }
    }
}
