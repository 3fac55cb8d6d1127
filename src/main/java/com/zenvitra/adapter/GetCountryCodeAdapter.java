/*
 * Fills a list or spinner with country codes, one row per CountryCodeModel.CountryCode, using the
 * occupation row layout. Each row shows getCountryCode and getCode joined by two spaces.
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

public class GetCountryCodeAdapter extends BaseAdapter {

    Context mContext;
    /**
     * A copy of the list made once in the constructor. Later changes to the list reach getCount
     * and getView but not this array.
     */
    public CountryCodeModel.CountryCode[] arryListCountryCode;
    List<CountryCodeModel.CountryCode> countryCodeList;

    public GetCountryCodeAdapter(Context mContext, List<CountryCodeModel.CountryCode> countryCodeList) {
        this.mContext = mContext;
        this.countryCodeList = countryCodeList;
        arryListCountryCode = new CountryCodeModel.CountryCode[countryCodeList.size()];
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
    public View getView(int position, View view, ViewGroup parent) {
        // Row data always comes from the list, not from the array copy.
        CountryCodeModel.CountryCode countryCode = countryCodeList.get(position);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.activity_occupation_row, null);


        }
        // A new holder is made on every call, even for a reused view, and stored as the tag. The
        // tag is not read back here.
        ViewHolder mHolder = new ViewHolder();
        mHolder.txtspinnerCountryCode = (TextView) view.findViewById(R.id.txt_spinner_occupation);
        mHolder.txtspinnerCountryCode.setTypeface(Global.typeface);
        mHolder.txtspinnerCountryCode.setText(countryCode.getCountryCode() + "  " + countryCode.getCode());
        view.setTag(mHolder);

        return view;
    }

    public class ViewHolder {
        TextView txtspinnerCountryCode;

    }
}
