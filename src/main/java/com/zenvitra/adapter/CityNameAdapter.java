/*
 * Lists cities in a plain adapter, showing each city's Name in an activity_countrycode_row row in
 * the action_bar color and the shared Global.typeface. It holds the caller's list without copying,
 * so getCount and getView see whatever that list holds when they run.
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
import com.zenvitra.model.CityListModel;
import com.zenvitra.utils.Global;

import java.util.ArrayList;

public class CityNameAdapter extends BaseAdapter {

    private ArrayList<CityListModel.CityListBean> cityListBeen;
    private Context mContext;

    public CityNameAdapter(Context c, ArrayList<CityListModel.CityListBean> cityListBeen) {
        this.mContext = c;
        this.cityListBeen = cityListBeen;
    }

    @Override
    public int getCount() {
        return cityListBeen.size();
    }

    /**
     * Every position yields null here, so callers read the city from their own list by position.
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

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_countrycode_row,
                    null);
        }

        ViewHolder holder = new ViewHolder();
        holder.txtspinnerCountryCode = (TextView) convertView
                .findViewById(R.id.txt_spinner_occupation);
        holder.txtspinnerCountryCode.setTextColor(ContextCompat.getColor(mContext,R.color.action_bar));
        holder. txtspinnerCountryCode.setTypeface(Global.typeface);
        holder.txtspinnerCountryCode.setText(cityListBeen.get(position).Name);
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {

        TextView txtspinnerCountryCode;

    }

}
