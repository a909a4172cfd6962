/*
 * Feeds a two-level navigation menu. Group rows come from groupList, and each group's child rows
 * are the strings stored under that group's name in collections. Tapping a group row hands its
 * name to the NavigationListener, while child rows only display text. Group and child ids are
 * simply their positions.
 */
package com.zaltavex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zaltavex.R;
import com.zaltavex.listner.NavigationListener;

import java.util.List;
import java.util.Map;

public class HTVSlidingMenuAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by group name. Every name in groupList needs an entry here, because child lookups
     * fetch the list by that name with no default.
     */
    private Map<String, List<String>> collections;
    private List<String> groupList;
    private Activity context;
    private NavigationListener listener;


    public  HTVSlidingMenuAdapter(Activity context,
                                         List<String> groupList, Map<String, List<String>> collections, NavigationListener listener) {
        this.context = context;
        this.collections = collections;
        this.groupList = groupList;
        this.listener = listener;
    }


    /**
     * Resolves the group name first, then indexes its child list. For example, group 1 named
     * "Movies" with children [A, B] gives B for child 1.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return collections.get(groupList.get(groupPosition)).get(childPosition);
    }


    /**
     * Ids are positions, so a child id is unique only within its own group.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String childName = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        // A recycled row is reused, and menu_child_row is inflated only when none is given.
        // Inflating with a null parent drops the layout params declared on the row's root.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_child_row, null);
        }
        TextView item = convertView.findViewById(R.id.category_name);
        item.setText(childName);

        return convertView;
    }


    public int getChildrenCount(int groupPosition) {
        return collections.get(groupList.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }


    public int getGroupCount() {
        return groupList.size();
    }


    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final String menuItem = (String) getGroup(groupPosition);
        if (convertView == null) {
            // Gets the inflater from the activity's system service. The recycled-row rule matches
            // child rows.
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.menu_group_row, null);
        }
        TextView item = convertView.findViewById(R.id.menu_item);



        View groupDivider = convertView.findViewById(R.id.group_divider);

        // Only the "Link Account" group shows its divider. INVISIBLE keeps the same spacing on the
        // other groups.
        if(menuItem.contentEquals("Link Account")){
            groupDivider.setVisibility(View.VISIBLE);
        }
        else {
            groupDivider.setVisibility(View.INVISIBLE);
        }

        // Bold is applied on every bind, whatever style the layout declares.
        item.setTypeface(null, Typeface.BOLD);
        item.setText(menuItem);
        // A new listener is set on every bind, so a recycled row reports the name of the group it
        // now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onCategorySelect(menuItem);
            }
        });
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child row can be selected.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
