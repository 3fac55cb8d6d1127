/*
 * Lists the songs of one playlist, with actions on each row. Tapping the title, or the icon of a
 * downloaded song, opens NowPlayingActivity with that single song in Global.playingSong. The
 * download icon otherwise starts a download through Global.downloadSongManagement, the plus icon
 * opens AddtoPlayListActivity, and the heart toggles the favourite through a Volley POST in
 * insertFavorite. Tapping the album art marks or unmarks the row by keeping song IDs in the shared
 * Global.Selection list, and long-pressing the title hands the song to SinglePlayListActivity's
 * alert. Row state lives in the SongDataModel entries (isFavourite, isDownload) and in Global, and
 * each bind redraws it from them.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.AddtoPlayListActivity;
import com.zenvitra.NowPlayingActivity;
import com.zenvitra.R;
import com.zenvitra.SinglePlayListActivity;
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinglePlayListAdapter extends RecyclerView.Adapter<SinglePlayListAdapter.MyViewHolder> {
    private Context mContex;
    private List<SongDataModel> singlePlaylistModels;
    SinglePlayListActivity playListActivity;

    /**
     * Replaces Global.Selection with an empty list, so creating this adapter clears any selection
     * left by an earlier one. playListActivity is the target of the long-press callback.
     */
    public SinglePlayListAdapter(Context mContext, List<SongDataModel> singlePlaylistModelGet, SinglePlayListActivity playListActivity) {
        this.mContex = mContext;
        this.singlePlaylistModels = singlePlaylistModelGet;
        Global.Selection = new ArrayList<String>();
        this.playListActivity = playListActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleplaylist_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Every listener is attached again on each bind and captures this bind's position. The size
     * check leaves a row unbound when position is past the list end.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (singlePlaylistModels.size() > position) {
            holder.title.setText(singlePlaylistModels.get(position).SongTitle);
            // Marquee scrolling runs only while the TextView is selected and single-line, which is
            // why setSelected and setSingleLine follow.
            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.title.setTypeface(Global.semibold_typeface);
            holder.title.setSelected(true);
            holder.title.setSingleLine();
            Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + singlePlaylistModels.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
            Picasso.with(mContex).load(R.drawable.plus_icon).error(R.drawable.ic_profile).into(holder.imgPlaylist);

            // Only "1" shows the filled heart; any other value, including "0", shows the plain
            // one. isFavourite must not be null here.
            if (singlePlaylistModels.get(position).isFavourite.equals("1")) {
                Picasso.with(mContex).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).into(holder.img_fav);
            } else {
                Picasso.with(mContex).load(R.drawable.favourite).error(R.drawable.ic_profile).into(holder.img_fav);
            }
            // FLAG records whether this song's ID is in Global.Selection. Going from 0 to 1 swaps
            // the art for the delete-select image and adds the ID. Going from 1 to 0 reloads the
            // album art and removes the ID, so two taps leave Selection as it was.
            holder.imgAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (holder.FLAG == 0) {
                        holder.FLAG = 1;
                        Picasso.with(mContex).load(R.drawable.delete_select).error(R.drawable.ic_profile).into(holder.imgAlbum);
                        Global.Selection.add(singlePlaylistModels.get(position).SongID);
                    } else if (holder.FLAG == 1) {
                        holder.FLAG = 0;
                        Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + singlePlaylistModels.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
                        // The ID is a String, so this is remove(Object) and removes by equality,
                        // not by index.
                        Global.Selection.remove(singlePlaylistModels.get(position).SongID);
                    }
                }
            });


            holder.title.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // The ID is stored before showAlert runs, so it is already set when the alert
                    // appears. Returning true consumes the long press, so the title's click
                    // listener does not also fire.
                    Global.playlist_song_id = singlePlaylistModels.get(position).SongID;
                    playListActivity.showAlert();
                    return true;
                }
            });

            // The album art and FLAG are set from Global.Selection on every bind, so a new or
            // recycled holder shows and toggles the selection state of its own song.
            if (Global.Selection.contains(singlePlaylistModels.get(position).SongID)) {
                holder.FLAG = 1;
                Picasso.with(mContex).load(R.drawable.delete_select).error(R.drawable.ic_profile).into(holder.imgAlbum);
            } else {
                holder.FLAG = 0;
                Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + singlePlaylistModels.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
            }

            // Download state is recomputed on each bind and written back as "1" or "0", which the
            // download click reads. If downloadSongManagement is null, one is made first for the
            // stored user.
            if (Global.downloadSongManagement == null)
                Global.assigndownloaddata(mContex);
            if (Global.downloadSongManagement != null) {
                if (Global.downloadSongManagement.songDownloaded(singlePlaylistModels.get(position))) {
                    singlePlaylistModels.get(position).isDownload = "1";
                    Picasso.with(mContex).load(R.drawable.play_icon).error(R.drawable.ic_profile).into(holder.imgDownload);
                } else {
                    singlePlaylistModels.get(position).isDownload = "0";
                    Picasso.with(mContex).load(R.drawable.download_blue).error(R.drawable.ic_profile).into(holder.imgDownload);

                }
            }
            // Global.playingSong is rebuilt with this song alone before NowPlayingActivity starts
            // with Status "Single_song". The song is taken from the holder's current adapter
            // position, not the bound one.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Global.call_from_single = true;
                    Global.playingSong = new PlayerSongsDataModel();
                    Global.playingSong.SongDataModel.add(singlePlaylistModels.get(holder.getAdapterPosition()));

                    Intent intent = new Intent(mContex, NowPlayingActivity.class);
                    intent.putExtra("Status", "Single_song");
                    mContex.startActivity(intent);

                }
            });


            // A download state of "1" from the last bind makes the tap play the stored song the
            // same way a title tap does.
            holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (singlePlaylistModels.get(position).isDownload.equals("1")) {
                        Global.playingSong = new PlayerSongsDataModel();
                        Global.playingSong.SongDataModel.add(singlePlaylistModels.get(holder.getAdapterPosition()));
                        Global.call_from_single = true;
                        Intent intent = new Intent(mContex, NowPlayingActivity.class);
                        intent.putExtra("Status", "Single_song");
                        mContex.startActivity(intent);
                    } else {
                        if (Global.isInternetConnected()) {

                            // A queue of 4 or more shows the wait message, while a queue of 3
                            // still accepts this download. The refresh icon marks the row as in
                            // progress; this adapter shows the play icon only on a later bind that
                            // finds the song downloaded.
                            if (Global.downloadSongManagement.DownloadQueueSize() > 3) {
                                Toast.makeText(mContex, R.string.wait_download, Toast.LENGTH_SHORT).show();
                            } else {
                                Picasso.with(mContex).load(R.drawable.re_refresh).error(R.drawable.ic_profile).into(holder.imgDownload);
                                Global.downloadSongManagement.downloadFile(singlePlaylistModels.get(position));
                            }
                        } else {
                            Toast.makeText(mContex, R.string.neterror, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


            // The song ID is passed both as the intent's "SongID" extra and in Global.SongId.
            holder.imgPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent playlist = new Intent(mContex, AddtoPlayListActivity.class);
                    playlist.putExtra("SongID", singlePlaylistModels.get(position).SongID);
                    Global.SongId = singlePlaylistModels.get(position).SongID;
                    mContex.startActivity(playlist);
                }
            });
            holder.img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Global.isInternetConnected()) {
                        // The model flag flips before the request is sent. If the server fails or
                        // does not answer "success", it is turned back and the icon keeps the old
                        // one.
                        if (singlePlaylistModels.get(position).isFavourite.equals("0")) {
                            singlePlaylistModels.get(position).isFavourite = "1";
                            insertFavorite(position, singlePlaylistModels.get(position).isFavourite, holder.img_fav);
                        } else if (singlePlaylistModels.get(position).isFavourite.equals("1")) {
                            singlePlaylistModels.get(position).isFavourite = "0";
                            insertFavorite(position, singlePlaylistModels.get(position).isFavourite, holder.img_fav);
                        }
                    } else {
                        Toast.makeText(mContex, R.string.neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /***********************************
     * webservice for favorite list
     * @param positiondata*********************************/

    private void insertFavorite(final int positiondata, final String FLAG, final ImageView img_fav) {
        // Posts albumid, userid, songid and key to Constant.FAVORITELIST, where key is the new
        // flag: "1" to add, "0" to remove. The caller has already set the model's flag, and the
        // listeners below redraw the icon or turn the flag back. positiondata is read again when
        // Volley builds the params, so it indexes the list as it stands at send time.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.FAVORITELIST,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Matched case-insensitively anywhere in the body. Any other reply leaves
                        // the icon unchanged and turns the model's flag back.
                        if (response.toLowerCase().contains("success")) {
                            // The icon follows the flag that was sent, not any value parsed from
                            // the response.
                            if (FLAG.equals("1")) {
                                Picasso.with(mContex).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).into(img_fav);


                            } else {
                                Picasso.with(mContex).load(R.drawable.favourite).error(R.drawable.ic_profile).into(img_fav);

                            }
                        } else {
                            singlePlaylistModels.get(positiondata).isFavourite = FLAG.equals("1") ? "0" : "1";
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            // A network error turns the model's flag back and says so, with no retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                singlePlaylistModels.get(positiondata).isFavourite = FLAG.equals("1") ? "0" : "1";
                Toast.makeText(mContex, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("albumid", singlePlaylistModels.get(positiondata).AlbumID);
                params.put("userid", Global.getUserId(mContex));
                params.put("songid", singlePlaylistModels.get(positiondata).SongID);
                params.put("key", FLAG);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Declares the body as URL-encoded form data, the format Volley builds from
                // getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // AppController's shared Volley queue sends the request off the main thread and delivers
        // both listeners back on it.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    @Override
    public int getItemCount() {
        return singlePlaylistModels.size();
    }

    /**
     * The id is the position itself, so ids follow positions rather than songs.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position. onCreateViewHolder ignores viewType and always inflates the same row layout.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }


    /*  getting id from xml and assign with instances ***/
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView imgDownload;
        ImageView imgPlaylist;
        ImageView imgAlbum;
        /**
         * 1 while the row's song is in Global.Selection, 0 otherwise. onBindViewHolder resets it
         * from Selection on every bind.
         */
        public int FLAG = 0;
        ImageView img_fav;


        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            // This typeface is replaced by Global.semibold_typeface on every bind.
            title.setTypeface(Global.typeface);
            imgAlbum = view.findViewById(R.id.img_song);
            img_fav = view.findViewById(R.id.img_fav);
            imgDownload = view.findViewById(R.id.img_download);
            imgPlaylist = view.findViewById(R.id.img_playlist);
        }
    }
}
