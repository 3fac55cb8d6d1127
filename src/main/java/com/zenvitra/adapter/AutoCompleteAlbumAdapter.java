/*
 * Supplies search-keyword suggestions to an autocomplete view. Each filter pass with at least one
 * character sends that text to GETSEARCH, and a response containing "success" replaces mData,
 * which getCount, getItem and getView all read. A pass filters whatever mData held when it ran, so
 * its matches come from the previous response. When the new response arrives, its
 * notifyDataSetChanged redraws the rows with the fresh keywords. The suggestions field set in
 * publishResults only decides between notifyDataSetChanged and notifyDataSetInvalidated; rows are
 * drawn from mData.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.R;
import com.zenvitra.model.SearchModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutoCompleteAlbumAdapter extends ArrayAdapter<SearchModel.SearchData> implements Filterable {
    private Context context;
    LayoutInflater inflater;
    /**
     * mData stays null until the first accepted response, so getCount is 0 and getItem returns
     * null until then.
     */
    private ArrayList<SearchModel.SearchData> mData, suggestions;

    public AutoCompleteAlbumAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        suggestions = new ArrayList<SearchModel.SearchData>();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public SearchModel.SearchData getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    private class ViewHolder {
        TextView txtView;
        LinearLayout llayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoCompleteAlbumAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_adapter, null);
            viewHolder = new AutoCompleteAlbumAdapter.ViewHolder();
            viewHolder.txtView = (TextView) convertView.findViewById(R.id.txtview_spinner);
            viewHolder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout_adapterDialog_spinner);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AutoCompleteAlbumAdapter.ViewHolder) convertView.getTag();
        }

        // Colours are reapplied on every call, for new and recycled views alike.
        viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.spinner_color));
        viewHolder.llayout.setBackgroundColor(context.getResources().getColor(R.color.color_txt_white));
        if (mData != null) {
            viewHolder.txtView.setText(mData.get(position).getKeyword());
        }
        return convertView;
    }

    public Filter getFilter() {
        return new Filter() {

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The chosen item's keyword becomes the text placed in the input field.
                return ((SearchModel.SearchData) (resultValue)).getKeyword();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint returns FilterResults with null values and a count of
                // 0, so publishResults invalidates the list.
                if (constraint != null && constraint.length() >= 1) {
                    // A new list each pass, so matches never pile up across passes and the null
                    // that an empty constraint's results leave in the field is never filled.
                    ArrayList<SearchModel.SearchData> suggestions = new ArrayList<SearchModel.SearchData>();
                    // This only queues a request; this pass does not wait for it and filters the
                    // mData already held.
                    getTagList(constraint.toString());
                    if (mData != null) {
                        for (SearchModel.SearchData customerDto : mData) {
                            // Case-insensitive prefix match: typing "Med" matches "meditation" but
                            // not "deep meditation".
                            if (customerDto.getKeyword().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                suggestions.add(customerDto);
                            }
                        }

                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                suggestions = (ArrayList<SearchModel.SearchData>) results.values;
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private void getTagList(final String enterdText) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.GETSEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response counts as accepted if "success" appears anywhere in it, in any case;
                // only then is it parsed.
                if (response.toLowerCase().contains("success")) {
                    SearchModel searchModel = JSonUtils.searchModel(response);
                    if (searchModel.Keywords != null) {
                        mData = new ArrayList<SearchModel.SearchData>();
                        // The keywords are copied into a new list, so the adapter's rows do not
                        // share the model's list.
                        mData = new ArrayList<SearchModel.SearchData>(searchModel.Keywords);
                        notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("keyword", enterdText);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // Any cached response stored under the GETSEARCH URL is removed before queuing, so a
        // lookup is not answered from the cache.
        AppController.getInstance().getRequestQueue().getCache().remove(Constant.GETSEARCH);
        AppController.getInstance().addToRequestQueue(request);

    }
}
