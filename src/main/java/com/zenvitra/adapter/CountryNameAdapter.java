/*
 * Lists countries in a plain adapter, showing each country's Name in an activity_countrycode_row
 * row styled with the action_bar color and Global.typeface. The adapter keeps a reference to the
 * caller's list rather than a copy, so its row count follows changes to that list.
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
import com.zenvitra.model.CountryListModel;
import com.zenvitra.utils.Global;

import java.util.ArrayList;

public class CountryNameAdapter extends BaseAdapter {

    private ArrayList<CountryListModel.CountryListBean> countryListBeen;
    private Context mContext;

    public CountryNameAdapter(Context c, ArrayList<CountryListModel.CountryListBean> countryListBeen) {
        this.mContext = c;
        this.countryListBeen = countryListBeen;
    }

    @Override
    public int getCount() {
        return countryListBeen.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0, so a selection has to be mapped
     * back through the caller's list by position.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only missing rows are inflated. A recycled row is kept as it is, then fully rebound
        // below.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_countrycode_row,
                    null);
        }

        ViewHolder holder = new ViewHolder();
        holder.txtspinnerCountryCode = (TextView) convertView
                .findViewById(R.id.txt_spinner_occupation);
        // Color, typeface and text are applied on each call, so a recycled row always shows the
        // country at this position.
        holder.txtspinnerCountryCode.setTextColor(ContextCompat.getColor(mContext,R.color.action_bar));
        holder. txtspinnerCountryCode.setTypeface(Global.typeface);
        holder.txtspinnerCountryCode.setText(countryListBeen.get(position).Name);
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {

        TextView txtspinnerCountryCode;

    }
}
