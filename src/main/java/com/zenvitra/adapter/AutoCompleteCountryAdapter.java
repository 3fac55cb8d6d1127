/*
 * Backs an auto-complete text view with country beans, showing each bean's Name in a row inflated
 * from spinner_adapter. The filter matches the typed text against the full country list by
 * case-insensitive name prefix, and publishResults then rewrites the shown list that getCount,
 * getItem and getView all read. Filtering never changes the full list, so each new constraint is
 * checked against every country again. Under the Android Filter contract, performFiltering runs on
 * a worker thread and publishResults on the UI thread, so the shown list is only rewritten on the
 * UI thread.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.R;
import com.zenvitra.model.CountryListModel;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteCountryAdapter extends ArrayAdapter<CountryListModel.CountryListBean> implements Filterable {

    /**
     * Shown, complete and suggested country lists
     */
    private final List<CountryListModel.CountryListBean> mCountries, mCountryAll, mCountrySuggestions;

    /**
     * Context
     */
    private Context context;

    private final LayoutInflater inflater;

    /**
     * Custom Constructor
     */
    public AutoCompleteCountryAdapter(Context context, int resource, List<CountryListModel.CountryListBean> objects) {
        super(context, resource, objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The three lists are separate copies of objects, so clearing or refilling mCountries in
        // publishResults leaves mCountryAll and the caller's list as they were.
        this.mCountries = new ArrayList<>(objects);
        this.mCountryAll = new ArrayList<>(objects);
        this.mCountrySuggestions = new ArrayList<>(objects);
    }

    /**
     * Counts the filtered list rather than the list handed to super, so the dropdown shrinks and
     * grows with each filter pass.
     */
    @Override
    public int getCount() {
        return mCountries.size();
    }

    @Override
    public CountryListModel.CountryListBean getItem(int i) {
        return mCountries.get(i);
    }

    /**
     * The id is just the position, so after a filter pass the same id can point to a different
     * country.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as a tag, so views are looked up only when
        // a row is first inflated.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.spinner_adapter, null);

            holder = new ViewHolder();
            holder.txtView = (TextView) convertView.findViewById(R.id.txtview_spinner);
            holder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout_adapterDialog_spinner);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        CountryListModel.CountryListBean dkey = getItem(position);

        // Colors are set on every bind, not only on inflate, so a recycled row is always restyled.
        holder.txtView.setTextColor(context.getResources().getColor(R.color.spinner_color));
        holder.llayout.setBackgroundColor(context.getResources().getColor(R.color.color_txt_white));

        if (dkey != null) {
                holder.txtView.setText(dkey.Name);
        }

        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((CountryListModel.CountryListBean) resultValue).Name;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    List<CountryListModel.CountryListBean> suggestions = new ArrayList<>();
                    for (CountryListModel.CountryListBean key : mCountryAll) {
                        // Both sides are lowercased, so "in" and "IN" both match "India" but not
                        // "Spain". An empty constraint matches every name, because any string
                        // starts with "".
                        if (key.Name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(key);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    // A new list each pass, so the next pass never changes a list that
                    // publishResults is still copying.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    // A null constraint yields a count of 0 and no values, which publishResults
                    // handles through its contraint == null branch.
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The list is cleared before it is refilled. A non-null constraint with no matches
                // therefore leaves the dropdown empty rather than showing stale rows.
                mCountries.clear();
                if (results != null && results.count > 0) {
                    // copy with instanceof checks to avoid an unchecked cast
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof CountryListModel.CountryListBean) {
                            mCountries.add(((CountryListModel.CountryListBean) object));
                        }
                    }
                } else if (contraint == null) {
                    // no filter, add entire original list back in
                    mCountries.addAll(mCountryAll);
                }
                // Without this, the view would keep drawing rows from the old count.
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        TextView txtView;
        LinearLayout llayout;
    }
}
