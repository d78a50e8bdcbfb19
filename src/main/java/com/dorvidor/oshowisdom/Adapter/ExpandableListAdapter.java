/*
 * Feeds an ExpandableListView from a list of group titles and a map of child strings. Group order
 * comes from groupList, and each group's children are looked up in childCollection using that
 * group's title string. Group and child views reuse convertView when the list offers one and only
 * reset their text. Both collections are held by reference, so the counts follow their current
 * sizes.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorvidor.oshowisdom.R;

import java.util.List;
import java.util.Map;

/**
 * Group titles from groupList; each group's children are the HTML strings the map holds under its
 * title, shown as styled text.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private List<String> groupList;
    private Map<String, List<String>> childCollection;

    public ExpandableListAdapter(Activity context, List<String> groupList, Map<String, List<String>> childCollection) {
        this.context = context;
        this.groupList = groupList;
        this.childCollection = childCollection;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found by the title string, so two groups with the same title share one
        // child list.
        return childCollection.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childCollection.get(groupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is inflated only when the list has no recycled view to offer.
            convertView = LayoutInflater.from(context).inflate(R.layout.biography_group_item, parent, false);
        }
        TextView tv_GroupTitle = (TextView) convertView.findViewById(R.id.tv_GroupTitle);
        tv_GroupTitle.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.biography_child_item, parent, false);
        }
        TextView tv_ChildText = (TextView) convertView.findViewById(R.id.tv_ChildText);
        // Each child string is parsed as HTML every time its view is bound.
        tv_ChildText.setText(Html.fromHtml((String) getChild(groupPosition, childPosition)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
