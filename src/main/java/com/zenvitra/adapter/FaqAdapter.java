/*
 * Backs an ExpandableListView of FAQ entries. Each group is one FAQModel.FAQ that shows its
 * question, and it has exactly one child that shows its answer. The group header's arrow image
 * follows the expanded state, down when collapsed and up when expanded. Both view methods inflate
 * a layout only when no convertView is given, and otherwise refill the view they receive.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitra.R;
import com.zenvitra.model.FAQModel;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class FaqAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    List<FAQModel.FAQ> faqList;
    LayoutInflater layoutInflater = null;
    Context context;
    Intent intent; boolean Flag=false;

    /**
     * Only the context and the FAQ list are set. The context is used to get the inflater for both
     * view types.
     */
    public FaqAdapter(Context context, List<FAQModel.FAQ> faqList) {
        this._context = context;
        this.faqList = faqList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return true;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        // childPosition is not used: the single child of each group always shows that group's
        // answer.
        final String childText = faqList.get(groupPosition).getAnswer();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means layout_ attributes on the root of list_item are
            // not applied.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, and it carries the answer text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the FAQ object itself. The header text comes from its getQuestion.
        return faqList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return faqList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = faqList.get(groupPosition).getQuestion();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group headers use the activity_faq layout, which must contain imgexpand and
            // lblListHeader.
            convertView = infalInflater.inflate(R.layout.activity_faq, null);
        }


        ImageView arrow = (ImageView) convertView.findViewById(R.id.imgexpand);
        // The arrow image is loaded through Global.mcontext, not the adapter's own context.
        if (!isExpanded) {
            Picasso.with(Global.mcontext).load(R.drawable.down_arrow01).error(R.drawable.ic_profile).into(arrow);
        } else if (isExpanded) {
            Picasso.with(Global.mcontext).load(R.drawable.up_arrow).error(R.drawable.ic_profile).into(arrow);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setTypeface(Global.typeface);
        lblListHeader.setText(headerTitle);




        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are reported as not stable and the list cannot rely on them
        // across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
