/*
 * Backs an auto-complete text view with state beans, showing each bean's Name in a spinner_adapter
 * row. The filter returned by getFilter compares the typed text with the complete state list by
 * case-insensitive prefix, and publishResults replaces the shown list. getCount, getItem and
 * getView read only that shown list, so everything the dropdown displays follows the latest filter
 * pass. The fields keep the country names, but every list here holds StateListModel.StateListBean
 * items.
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
import com.zenvitra.model.StateListModel;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteStateAdapter extends ArrayAdapter<StateListModel.StateListBean> implements Filterable {

    /**
     * Shown, complete and suggested state lists
     */
    private final List<StateListModel.StateListBean> mCountries, mCountryAll, mCountrySuggestions;

    /**
     * Context
     */
    private Context context;

    /**
     * Fetched once in the constructor and reused for every inflated row.
     */
    private final LayoutInflater inflater;

    /**
     * Custom Constructor
     */
    public AutoCompleteStateAdapter(Context context, int resource, List<StateListModel.StateListBean> objects) {
        super(context, resource, objects);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Three separate copies of objects: filtering only rewrites mCountries, never
        // mCountryAll.
        this.mCountries = new ArrayList<>(objects);
        this.mCountryAll = new ArrayList<>(objects);
        this.mCountrySuggestions = new ArrayList<>(objects);
    }

    /**
     * Returns the size of the filtered list, not of the list passed to super, so it changes after
     * every publishResults.
     */
    @Override
    public int getCount() {
        return mCountries.size();
    }

    /**
     * Throws if i is outside the current filtered list, since ArrayList.get checks bounds.
     */
    @Override
    public StateListModel.StateListBean getItem(int i) {
        return mCountries.get(i);
    }

    /**
     * Ids equal positions, so they are stable only until the next filter pass reorders or trims
     * the list.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated with a null parent and get a ViewHolder tag. Recycled rows reuse
        // the views cached in that tag.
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

        StateListModel.StateListBean dkey = getItem(position);

        // The color and background are applied on every bind, so a row reused from elsewhere gets
        // the same look.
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
                // This is the text placed in the input when a state is picked: its Name.
                return ((StateListModel.StateListBean) resultValue).Name;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    List<StateListModel.StateListBean> suggestions = new ArrayList<>();
                    for (StateListModel.StateListBean key : mCountryAll) {
                        // Matching is by prefix after lowercasing both sides, so "ma" and "MA"
                        // both match "Maine" but not "Alabama". An empty string matches every
                        // state.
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
                    // An empty result carries count 0 and null values, so publishResults does not
                    // read values here.
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // The shown list is emptied first, so a typed prefix that matches nothing leaves
                // the dropdown with no rows.
                mCountries.clear();
                if (results != null && results.count > 0) {
                    // copy with instanceof checks to avoid an unchecked cast
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof StateListModel.StateListBean) {
                            mCountries.add(((StateListModel.StateListBean) object));
                        }
                    }
                } else if (contraint == null) {
                    // no filter, add entire original list back in
                    mCountries.addAll(mCountryAll);
                }
                // Tells the attached view to re-query getCount and getView for the new list.
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        TextView txtView;
        LinearLayout llayout;
    }
}
