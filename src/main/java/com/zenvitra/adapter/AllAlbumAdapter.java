/*
 * Feeds album entries to an AdapterView as grid cells, each with a title and cover image; tapping
 * a cell opens AlbumSongListActivity for that album. The constructor copies the initial list into
 * arraylist, and getFilter rebuilds the displayed list from that copy on every call, so repeated
 * filtering never drops entries. The displayed list is the caller's own list object, which is
 * cleared and refilled in place.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.AlbumSongListActivity;
import com.zenvitra.AllAlbumListActivity;
import com.zenvitra.R;
import com.zenvitra.model.AllAlbumModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AllAlbumAdapter extends BaseAdapter {
    List<AllAlbumModel.AllAlbumData> allAlbumlistDatas;
    Context context;
    LayoutInflater layoutInflater = null;
    /**
     * Unfiltered copy taken at construction; later additions to the caller's list are not
     * reflected in it.
     */
    ArrayList<AllAlbumModel.AllAlbumData> arraylist;
    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        LinearLayout linearLayout;
    }

    public AllAlbumAdapter(AllAlbumListActivity allAlbumListActivity, List<AllAlbumModel.AllAlbumData> cls) {
        this.allAlbumlistDatas = cls;
        this.context = allAlbumListActivity;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arraylist = new ArrayList<AllAlbumModel.AllAlbumData>();
        arraylist.addAll(cls);
    }

    @Override
    public int getCount() {
        return allAlbumlistDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return allAlbumlistDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Inflates the view and finds its children only for a new cell; recycled cells reuse the
        // holder stored in the tag.
        if (convertView == null) {
            // Inflating with a null parent means the root's layout attributes from the XML are not
            // applied.
            view = layoutInflater.inflate(R.layout.activity_grid_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.grid_item_title);
            viewHolder.titleTextView.setTypeface(Global.typeface);
            viewHolder.titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.titleTextView.setSelected(true);
            viewHolder.titleTextView.setSingleLine(true);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.grid_item_image);
            viewHolder.linearLayout = (LinearLayout) view.findViewById(R.id.layout_grid_item);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Guards against a list that shrank after the AdapterView asked for this position.
        if (allAlbumlistDatas.size() > position) {
            final AllAlbumModel.AllAlbumData model = allAlbumlistDatas.get(position);
            viewHolder.titleTextView.setText(model.Albumname);
            viewHolder.titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.titleTextView.setSelected(true);
            viewHolder.titleTextView.setSingleLine(true);
            // A non-empty Image takes precedence. Otherwise YoutubeImage is used as a video id for
            // the YouTube thumbnail URL. With neither, ic_profile is shown.
            if (model.Image != null && !model.Image.isEmpty()) {
                Picasso.with(context).load(Constant.MANAGE_ALBUM + model.Image).error(R.drawable.ic_profile).into(viewHolder.imageView);
            } else if (model.YoutubeImage != null) {
                Picasso.with(context).load("http://img.youtube.com/vi/" + model.YoutubeImage + "/0.jpg").error(R.drawable.ic_profile).into(viewHolder.imageView);
            } else {
                Picasso.with(context).load(R.drawable.ic_profile).into(viewHolder.imageView);
            }
            // The listener is set again on every bind, so a recycled cell opens the album it now
            // shows.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, AlbumSongListActivity.class);
                    i.putExtra("AlbumId", model.AlbumID);
                    i.putExtra("AlbumName", model.Albumname);
                    context.startActivity(i);
                }
            });
        }
        return view;
    }

    /**
     * Case-insensitive substring match on Albumname in the default locale; for example, "rock"
     * matches "Classic Rock". An empty query restores every entry from the copy, and a null query
     * throws.
     */
    public void getFilter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        allAlbumlistDatas.clear();
        if (charText.length() == 0) {
            allAlbumlistDatas.addAll(arraylist);
        } else {
            for (AllAlbumModel.AllAlbumData wp : arraylist) {
                if (wp.Albumname.toLowerCase(Locale.getDefault()).contains(charText)) {
                    allAlbumlistDatas.add(wp);
                }
            }
        }
        // Redraws the grid from the refilled list.
        notifyDataSetChanged();
    }
}
