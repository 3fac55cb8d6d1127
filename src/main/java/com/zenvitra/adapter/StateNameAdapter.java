/*
 * Feeds a list of state names into an AdapterView such as a spinner. Each StateListBean becomes
 * one TextView row showing its Name in the action_bar colour and Global.typeface.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvitra.R;
import com.zenvitra.model.StateListModel;
import com.zenvitra.utils.Global;

import java.util.ArrayList;

public class StateNameAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StateListModel.StateListBean> stateListBeen;

    @Override
    public int getCount() {
        return stateListBeen.size();
    }

    /**
     * Returns null here and 0 from getItemId for every row, so callers take the chosen state from
     * their own list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public StateNameAdapter(Context context, ArrayList<StateListModel.StateListBean> getList) {
        this.mContext = context;
        this.stateListBeen = getList;

    }

    public class ViewHolder {
        TextView txtspinnerCountryCode;
    }

    /**
     * A recycled view is reused, but its TextView is looked up and styled again on each call. The
     * inflate passes no parent, so layout params declared on the row layout's root are not
     * applied.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.activity_countrycode_row, null);
        }

        ViewHolder holder = new ViewHolder();
        holder.txtspinnerCountryCode = view.findViewById(R.id.txt_spinner_occupation);
        holder.txtspinnerCountryCode.setTextColor(ContextCompat.getColor(mContext, R.color.action_bar));
        holder.txtspinnerCountryCode.setTypeface(Global.typeface);
        holder.txtspinnerCountryCode.setText(stateListBeen.get(position).Name);
        view.setTag(holder);

        return view;
    }
}
