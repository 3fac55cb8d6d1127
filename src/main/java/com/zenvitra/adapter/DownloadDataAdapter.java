/*
 * Shows song rows in a RecyclerView, each with a title, album art and buttons for favourite,
 * download or play, and add to playlist. Binding asks Global.downloadSongManagement whether each
 * song is downloaded and writes the answer into the model's isDownload as "1" or "0". The download
 * button's click handler reads that flag to choose between opening NowPlayingActivity and queuing
 * a download. Tapping album art toggles the song's SongID in the shared Global.Selection list.
 * Favourite taps go through insertFavorite, which posts to the server. The models belong to the
 * caller's list and are changed in place.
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
import com.zenvitra.model.FavoriteListModel;
import com.zenvitra.model.GetFavoriteModel;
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

public class DownloadDataAdapter extends RecyclerView.Adapter<DownloadDataAdapter.MyViewHolder> {
    String TAG = "DownloadAdapter";
    private Context mContex;
    GetFavoriteModel getFavoriteModel;
    FavoriteListModel favoriteListModel;
    ArrayList<String> temp;
    ArrayList<SongDataModel> dummyArray;
    /**
     * Held by reference, not copied, so the isDownload, isFavourite and selected values written by
     * binding and clicks are visible to whoever built the adapter.
     */
    List<SongDataModel> singlePlaylistModels;


    /**
     * Replaces Global.Selection with a new empty list, so any selection made through another
     * adapter that shares that global is dropped when this one is built.
     */
    public DownloadDataAdapter(Context contex, List<SongDataModel> singlePlaylistModels) {
        this.mContex = contex;
        this.singlePlaylistModels = singlePlaylistModels;
        Global.Selection = new ArrayList<>();
    }


    @Override
    public DownloadDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singleplaylist_row, parent, false);


        return new DownloadDataAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DownloadDataAdapter.MyViewHolder holder, final int position) {
        // If position is past the end of the list, nothing is bound and the holder keeps whatever
        // it showed before.
        if (singlePlaylistModels.size() > position) {
            // A null SongTitle shows as an empty title instead of reusing the previous row's text.
            holder.title.setText(singlePlaylistModels.get(position).SongTitle != null ? singlePlaylistModels.get(position).SongTitle : "");
            // A marquee only scrolls on a single-line TextView that is selected, so these three
            // calls work together.
            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.title.setSelected(true);
            holder.title.setSingleLine();
            holder.title.setTypeface(Global.semibold_typeface);
            // The art URL is Constant.SONG_IMAGE_URL followed by the model's Image. If loading
            // fails, ic_profile is shown. The selection check further down loads into this same
            // view again.
            Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + singlePlaylistModels.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
            Picasso.with(mContex).load(R.drawable.plus_icon).error(R.drawable.ic_profile).into(holder.imgPlaylist);
            // Only "1" shows the blue icon. Any other value, such as "0", shows the plain
            // favourite icon.
            if (singlePlaylistModels.get(position).isFavourite.equals("1")) {
                Picasso.with(mContex).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).into(holder.img_fav);
            } else {
                Picasso.with(mContex).load(R.drawable.favourite).error(R.drawable.ic_profile).into(holder.img_fav);
            }

            // The isDownload value stored here is what the download button's click handler checks,
            // so the button's action follows the state seen at the last bind.
            if (Global.downloadSongManagement.songDownloaded(singlePlaylistModels.get(position))) {
                singlePlaylistModels.get(position).isDownload = "1";
                Picasso.with(mContex).load(R.drawable.play_icon).error(R.drawable.ic_profile).into(holder.imgDownload);
            } else {
                singlePlaylistModels.get(position).isDownload = "0";
                Picasso.with(mContex).load(R.drawable.download_blue).error(R.drawable.ic_profile).into(holder.imgDownload);
            }


            holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read using the position captured at bind time. The song handed
                    // to the player comes from the holder's current adapter position.
                    if (singlePlaylistModels.get(position).isDownload.equals("1")) {
                        Global.call_from_download = true;
                        // The player's song list is replaced with a fresh model that holds only
                        // this one song, and "Single_song" tells NowPlayingActivity to open it
                        // alone.
                        Global.playingSong = new PlayerSongsDataModel();
                        Global.playingSong.SongDataModel.add(singlePlaylistModels.get(holder.getAdapterPosition()));
                        Intent intent = new Intent(mContex, NowPlayingActivity.class);
                        intent.putExtra("Status", "Single_song");
                        mContex.startActivity(intent);
                    } else {
                        // Four or more queued downloads block a new one with a toast. With 3 or
                        // fewer, this song is handed to the download manager.
                        if (Global.downloadSongManagement.DownloadQueueSize() > 3) {
                            Toast.makeText(mContex, R.string.wait_download, Toast.LENGTH_SHORT).show();
                        } else {


                            // The refresh icon stands in while the download runs. The next bind
                            // replaces it with the play or download icon, depending on what
                            // songDownloaded reports.
                            Picasso.with(mContex).load(R.drawable.re_refresh).error(R.drawable.ic_profile).into(holder.imgDownload);
                            Global.downloadSongManagement.downloadFile(singlePlaylistModels.get(position));
                        }
                    }
                }
            });

            holder.imgAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG lives on the holder and flips between 0 and 1. Global.Selection keeps
                    // the chosen SongIDs, and the bind step below sets FLAG and the album image
                    // from it.
                    if (holder.FLAG == 0) {
                        holder.FLAG = 1;
                        Picasso.with(mContex).load(R.drawable.delete_select).error(R.drawable.ic_profile).into(holder.imgAlbum);
                        // The model's selected flag is kept in step with Global.Selection, so the
                        // data and the shared ID list agree.
                        singlePlaylistModels.get(position).setSelected(true);
                        Global.Selection.add(singlePlaylistModels.get(position).SongID);
                    } else if (holder.FLAG == 1) {
                        singlePlaylistModels.get(position).setSelected(false);
                        holder.FLAG = 0;
                        Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + singlePlaylistModels.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
                        Global.Selection.remove(singlePlaylistModels.get(position).SongID);
                    }


                }
            });
            // Overrides the album image loaded earlier in this bind, so selected songs keep the
            // delete marker after rebinding, and sets FLAG to match.
            if (Global.Selection.contains(singlePlaylistModels.get(position).SongID)) {
                holder.FLAG = 1;
                Picasso.with(mContex).load(R.drawable.delete_select).error(R.drawable.ic_profile).into(holder.imgAlbum);
            } else {
                holder.FLAG = 0;
                Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + singlePlaylistModels.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
            }
            holder.img_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model's flag is flipped before the request is sent and turned back if it
                    // fails. The icon changes only when the server answers with success.
                    if (Global.isInternetConnected()) {

                        //1 for fav
                        if (singlePlaylistModels.get(position).isFavourite.equals("0")) {
                            // The new value is passed as the request key. For example, "0" becomes
                            // "1", and key "1" is sent. If the request fails, the model goes back
                            // to "0". A value other than "0" or "1" does nothing here.
                            singlePlaylistModels.get(position).isFavourite = "1";
                            insertFavorite(position, singlePlaylistModels.get(position).isFavourite, holder.img_fav);
                        }
                        //0 for unfav
                        else if (singlePlaylistModels.get(position).isFavourite.equals("1")) {
                            singlePlaylistModels.get(position).isFavourite = "0";
                            insertFavorite(position, singlePlaylistModels.get(position).isFavourite, holder.img_fav);
                        }
                    } else
                        Toast.makeText(mContex, R.string.neterror, Toast.LENGTH_SHORT).show();
                }
            });


            holder.imgPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContex, AddtoPlayListActivity.class);
                    // The SongID is handed over twice: as an intent extra and through
                    // Global.SongId.
                    intent.putExtra("SongID", singlePlaylistModels.get(position).SongID);
                    Global.SongId = singlePlaylistModels.get(position).SongID;
                    mContex.startActivity(intent);
                }
            });
        }
    }

    /**
     * Posts a favourite change for the song at positiondata, where key "1" marks it and "0"
     * unmarks it. A reply counts as success when it contains "success" in any letter case. Any
     * other reply or an error leaves the icon alone and turns the model's flag back.
     */
    private void insertFavorite(final int positiondata, final String key, final ImageView img_fav) {
        // The form fields from getParams are posted to Constant.FAVORITELIST, and the request is
        // added to the app-wide Volley queue held by AppController.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.FAVORITELIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response.toLowerCase().contains("success")) {
                                if (key.equals("1")) {

                                    Picasso.with(mContex).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).into(img_fav);
                                } else
                                    Picasso.with(mContex).load(R.drawable.favourite).error(R.drawable.ic_profile).into(img_fav);

                            } else
                                singlePlaylistModels.get(positiondata).isFavourite = key.equals("1") ? "0" : "1";


                        } catch (Exception e) {

                            // An exception thrown inside this handler, for example on a null
                            // response, shows the server-error toast but leaves the model flag as
                            // it was flipped before the request.
                            e.printStackTrace();
                            Toast.makeText(mContex, R.string.server_error, Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // positiondata is read when the error arrives, so the flag is reverted on
                        // whatever model sits at that index at that moment.
                        singlePlaylistModels.get(positiondata).isFavourite = key.equals("1") ? "0" : "1";
                        Toast.makeText(mContex, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                // Volley calls getParams when it builds the body, so the album and song IDs are
                // read from the list at send time, not at the moment of the click.
                param.put("albumid", singlePlaylistModels.get(positiondata).AlbumID);
                param.put("userid", Global.getUserId(mContex));
                param.put("songid", singlePlaylistModels.get(positiondata).SongID);
                param.put("key", key);
                return param;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The form content type matches the URL-encoded body that Volley builds from
                // getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public int getItemCount() {
        return singlePlaylistModels.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type puts each row in its own type. RecyclerView then
        // reuses a holder only for the same position.
        return position;
    }

    /**
     * FLAG is the holder's selection toggle, 0 or 1, set from Global.Selection at each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView imgAlbum, img_fav, imgDownload, imgPlaylist;
        public int FLAG = 0;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title.setTypeface(Global.semibold_typeface);
            imgAlbum = (ImageView) view.findViewById(R.id.img_song);
            img_fav = (ImageView) view.findViewById(R.id.img_fav);
            imgPlaylist = (ImageView) view.findViewById(R.id.img_playlist);
            imgDownload = (ImageView) view.findViewById(R.id.img_download);


        }
    }
}
