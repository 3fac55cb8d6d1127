/*
 * Adapts a list of country codes for a list or spinner. Each row shows getCountryCode() and
 * getCode() separated by two spaces, in the shared Global.typeface. The constructor also fills the
 * public array arryListCountryCode from the list.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvitra.R;
import com.zenvitra.model.CountryCodeModel;
import com.zenvitra.utils.Global;

import java.util.List;

public class CountryCodeRegisterAdapter extends BaseAdapter {

    Context mContext;
    List<CountryCodeModel.CountryCode> countryCodeList;
    /**
     * Filled once in the constructor, so it keeps the list's size and items as they were then.
     * getCount and getView read the list itself, not this array.
     */
    public CountryCodeModel.CountryCode[] arryListCountryCode;

    public CountryCodeRegisterAdapter(Context c, List<CountryCodeModel.CountryCode> countryCodeList) {

        this.mContext = c;
        this.countryCodeList = countryCodeList;
        // Because the array is sized exactly to the list, toArray fills this same array instead of
        // allocating a new one.
        arryListCountryCode = new CountryCodeModel.CountryCode[this.countryCodeList.size()];
        countryCodeList.toArray(arryListCountryCode);
    }

    @Override
    public int getCount() {
        return countryCodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is read before the row is inflated, so a position past the list's end fails
        // before any view work.
        CountryCodeModel.CountryCode countryCode = countryCodeList.get(position);
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.activity_countrycode_row, null);
        }

        // A fresh holder is built and tagged on every bind, and the text view is found again each
        // time.
        ViewHolder holder = new ViewHolder();
        holder.txtspinnerCountryCode = (TextView) convertView
                .findViewById(R.id.txt_spinner_occupation);
        holder. txtspinnerCountryCode.setTypeface(Global.typeface);

        // The two values are joined with two spaces, so codes "A" and "B" display as "A  B".
        holder.txtspinnerCountryCode.setText(countryCode.getCountryCode()+"  "+countryCode.getCode());
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        TextView txtspinnerCountryCode;
    }
}
