/*
 * Suggests cities for an autocomplete view by case-insensitive name prefix over a fixed list given
 * at construction. mCountryAll keeps the full list that every filter pass scans. mCountries holds
 * the visible rows read by getCount, getItem and getView, and publishResults rewrites it in place
 * after each pass. The list is also handed to the superclass, but getCount and getItem are
 * overridden to read mCountries instead.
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
import com.zenvitra.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteCityAdapter extends ArrayAdapter<CityListModel.CityListBean> implements Filterable {
    private Context context;
    /*
     * the list currently shown, this will have elements
     * removed and re-added as the user types.
     */
    private final List<CityListModel.CityListBean> mCountries;

    /*
     * our backup list of all cities.
     */
    private final List<CityListModel.CityListBean> mCountryAll;

    /* fill this AutoCompleteTextView's underlying
     * list with suggestions.
     */
    private final List<CityListModel.CityListBean> mCountrySuggestions;

    private final LayoutInflater inflater;

    public AutoCompleteCityAdapter(final Context context, final int layoutResource, final List<CityListModel.CityListBean> allCountries) {
        super(context, layoutResource, allCountries);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These are three separate copies: the rows shown, the full backup, and a spare list. Each
        // filtering pass builds its own list of matches.
        this.mCountries = new ArrayList<CityListModel.CityListBean>(allCountries);
        this.mCountryAll = new ArrayList<CityListModel.CityListBean>(allCountries);
        this.mCountrySuggestions = new ArrayList<CityListModel.CityListBean>(allCountries);

    }

    private class ViewHolder {
        TextView txtView;
        LinearLayout llayout;
    }


    @Override
    public int getCount() {
        return mCountries.size();
    }

    @Override
    public CityListModel.CityListBean getItem(int position) {
        return mCountries.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The ID is just the row's position in the current filtered list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AutoCompleteCityAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_adapter, null);
            viewHolder = new AutoCompleteCityAdapter.ViewHolder();
            viewHolder.txtView = (TextView) convertView.findViewById(R.id.txtview_spinner);
            viewHolder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout_adapterDialog_spinner);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AutoCompleteCityAdapter.ViewHolder) convertView.getTag();
        }
        // The item comes from mCountries, so it reflects the latest filter result, not the full
        // list.
        final CityListModel.CityListBean customerDto = getItem(position);

        viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.spinner_color));
        viewHolder.llayout.setBackgroundColor(context.getResources().getColor(R.color.color_txt_white));
        if (customerDto != null) {
            viewHolder.txtView.setText(customerDto.Name);
        }
        return convertView;
    }


    @NonNull
    @Override
    public Filter getFilter() {
        /**
         * Custom Filter implementation for custom suggestions we provide.
         * */
        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // The picked city's Name is written into the text field.
                String str = ((CityListModel.CityListBean) (resultValue)).Name;
                return str;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint (the field cleared) returns empty results, and publishResults
                // then restores the full list through its constraint == null branch.
                if (constraint != null) {
                    List<CityListModel.CityListBean> suggestions = new ArrayList<CityListModel.CityListBean>();
                    for (CityListModel.CityListBean countryName : mCountryAll) {
                        // Case-insensitive prefix match: "ne" matches a name starting with "New"
                        // but not one that only contains "ne" later on.
                        if (countryName.Name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(countryName);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    // A new list each pass, so the next pass never changes a list that
                    // publishResults is still copying.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The rows are cleared first so none from the previous pass remain. With a
                // non-null constraint and no matches the list stays empty and the dropdown shows
                // nothing.
                mCountries.clear();
                if (results != null && results.count > 0) {
                    List<?> filteredList = (List<?>) results.values;
                    for (Object object : filteredList) {
                        // Entries that are not CityListBean are skipped, so only city items reach
                        // the visible list.
                        if (object instanceof CityListModel.CityListBean) {
                            mCountries.add((CityListModel.CityListBean) object);
                        }
                    }
                } else if (constraint == null) {
                    // With no constraint the full backup list is shown again.
                    mCountries.addAll(mCountryAll);
                }
                notifyDataSetChanged();
            }

        };
        return nameFilter;
    }
}
