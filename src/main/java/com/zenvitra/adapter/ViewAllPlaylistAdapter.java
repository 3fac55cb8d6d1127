/*
 * Fills a ListView with one row per playlist, built from the playlist_list_row layout. Each row
 * shows the playlist name and a "See All >" link, and holds one tile per song inside the
 * llayout_viewallplaylist container. Each tile is a vertical LinearLayout made in code, with an
 * ImageView loaded by Picasso and a marquee title below it. Tapping the link opens
 * SinglePlayListActivity and passes that playlist's name and ID as extras. The adapter keeps the
 * caller's list by reference, so edits to that list appear the next time getView runs.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.R;
import com.zenvitra.SinglePlayListActivity;
import com.zenvitra.model.PlaylistListModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewAllPlaylistAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The caller's list itself, stored without copying; getCount and getView read it directly.
     */
    List<PlaylistListModel.PlaylistList> playlistListModels;

    public ViewAllPlaylistAdapter(Context mContext, List<PlaylistListModel.PlaylistList> playlistListModels) {
        this.mContext = mContext;
        this.playlistListModels = playlistListModels;
    }

    @Override
    public int getCount() {
        // Gives one row per playlist. size() is called with no null check, so the list passed to
        // the constructor must not be null.
        return playlistListModels.size();
    }

    @Override
    public Object getItem(int location) {
        return playlistListModels;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Children are created and filled only on this branch, when the ListView passes in no view
        // to reuse. A passed-in view is not refilled; this position gets a new row instead.
        if (view == null) {
            // Inflating with a null root means layout_* attributes on the XML root are not applied
            // against the ListView.
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.playlist_list_row, null);
            final ViewHolder holder = new ViewHolder();

            // These views are looked up once for the new row and styled with the shared fonts in
            // Global.
            holder.playlist_show = (TextView) view.findViewById(R.id.playlist_show);
            holder.playlist_show.setTypeface(Global.typeface);
            holder.playlist_position = (TextView) view.findViewById(R.id.playlist_position);
            holder.playlist_position.setTypeface(Global.semibold_typeface);
            holder.layout_playlist_main = (LinearLayout) view.findViewById(R.id.llayout_viewallplaylist);

            if (playlistListModels != null) {
                holder.playlist_show.setText("See All >");
                holder.playlist_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, SinglePlayListActivity.class);
                        // The extras are read when the click happens, using the index this row was
                        // built for. For example, tapping row 2 sends the name and ID of the
                        // playlist at index 2.
                        intent.putExtra("playlist_name", playlistListModels.get(position).getName());
                        intent.putExtra("playlist_id", playlistListModels.get(position).getPlayListID());
                        mContext.startActivity(intent);
                    }
                });
                holder.playlist_position.setText(playlistListModels.get(position).getName());

                holder.layout_playlist = new LinearLayout[playlistListModels.size()];
                holder.img_playlist = new ImageView[playlistListModels.size()];
                holder.txt_playlist_name = new TextView[playlistListModels.size()];

            }

            // Each array gets one slot per song in this playlist, so 5 songs give slots 0–4, which
            // is exactly the range the loop below walks.
            holder.img_playlist = new ImageView[playlistListModels.get(position).getPlaylistsong().size()];
            holder.layout_playlist = new LinearLayout[playlistListModels.get(position).getPlaylistsong().size()];
            holder.txt_playlist_name = new TextView[playlistListModels.get(position).getPlaylistsong().size()];

            // Clears any children the inflated layout already has in the container, so only song
            // tiles remain in it.
            if (holder.layout_playlist_main.getChildCount() > 0) {
                holder.layout_playlist_main.removeAllViews();
            }

            for (int j = 0; j < playlistListModels.get(position).getPlaylistsong().size(); j++) {
                // Each tile fills the width, wraps its height, and gets all_playlist_left_margin
                // on both its left and right sides.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (playlistListModels.get(position).getPlaylistsong() != null && playlistListModels.get(position).getPlaylistsong().size() >= 0) {
                    holder.layout_playlist[j] = new LinearLayout(mContext);
                    lparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_left_margin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_left_margin), 0);
                    holder.layout_playlist[j].setLayoutParams(lparams);
                    holder.layout_playlist[j].setOrientation(LinearLayout.VERTICAL);

                    // A song missing Image, Title or SongID gets no tile at all. With 3 songs
                    // where the second has a null Image, only the tiles at indices 0 and 2 are
                    // added; the LinearLayout made for index 1 is never attached.
                    if (playlistListModels.get(position).getPlaylistsong().get(j).Image != null && playlistListModels.get(position).getPlaylistsong().get(j).Title != null && playlistListModels.get(position).getPlaylistsong().get(j).SongID != null) {
                        LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_height));
                        image_params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_imageview_marginleft), mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_imageview_marginleft), 0);
                        // The title has the same width as the image, so each title lines up under
                        // its picture.
                        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), LinearLayout.LayoutParams.WRAP_CONTENT);
                        text_params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), 0, 0);

                        holder.img_playlist[j] = new ImageView(mContext);
                        holder.img_playlist[j].setLayoutParams(image_params);

                        holder.txt_playlist_name[j] = new TextView(mContext);
                        holder.txt_playlist_name[j].setTypeface(Global.typeface);
                        text_params.gravity = Gravity.CENTER;
                        holder.txt_playlist_name[j].setLayoutParams(text_params);
                        holder.txt_playlist_name[j].setTextColor(Color.parseColor("#3C87F0"));
                        holder.txt_playlist_name[j].setSingleLine();
                        holder.txt_playlist_name[j].setGravity(Gravity.CENTER);
                        // getDimension already returns pixels, so the unit is PX; using SP here
                        // would scale the size a second time.
                        holder.txt_playlist_name[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.txt_size_home));
                        // A marquee scrolls only on a single-line TextView that is selected, which
                        // is why the two lines around this one are needed.
                        holder.txt_playlist_name[j].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        holder.txt_playlist_name[j].setSelected(true);

                        // The URL is Constant.SONG_IMAGE_URL followed by the song's Image value.
                        // Picasso loads it asynchronously and shows ic_profile if the load fails.
                        Picasso.with(mContext)
                                .load(Constant.SONG_IMAGE_URL + playlistListModels.get(position).getPlaylistsong().get(j).Image)
                                .error(R.drawable.ic_profile)
                                .into((holder.img_playlist)[j]);
                        holder.txt_playlist_name[j].setText(playlistListModels.get(position).getPlaylistsong().get(j).Title);

                        // The tile goes into the container first, then the image, then the title,
                        // so the vertical layout places the title below the image.
                        holder.layout_playlist_main.addView(holder.layout_playlist[j]);
                        holder.layout_playlist[j].addView(holder.img_playlist[j]);
                        holder.layout_playlist[j].addView(holder.txt_playlist_name[j]);

                    }
                    view.setTag(holder);
                }
            }
        } else {
            // A reused row still shows the playlist it was built for, so a new row is built.
            return getView(position, null, parent);
        }

        return view;
    }

    /**
     * Holds one row's views. getView attaches it as the row's tag but never reads it back, because
     * a reused row is rebuilt instead.
     */
    private class ViewHolder {
        LinearLayout[] layout_playlist;
        LinearLayout layout_playlist_main;
        ImageView[] img_playlist;
        TextView[] txt_playlist_name;

        TextView playlist_position;
        TextView playlist_show;


    }
}
