/*
 * Binds a list of SongDataModel entries to RecyclerView rows that show a title, artwork and
 * download, playlist and favourite icons. Taps on a row go to NowPlayingActivity, to
 * AddtoPlayListActivity, to the shared download manager or to a favourite-toggle POST.
 * onCreateViewHolder builds the rows and also asks for storage permissions; onBindViewHolder fills
 * them, and its click listeners capture the bound position and check it against the list size
 * again before acting. Rows share state through Global: button_paid_free decides whether icons
 * show and whether playback is allowed, and playingSong, call_from_album and SongId are set just
 * before an activity starts. insertFavorite sends the new flag and redraws the star only after the
 * server accepts it.
 */
package com.zenvitra.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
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
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumSongListAdapter extends RecyclerView.Adapter<AlbumSongListAdapter.MyViewHolder> {

    /**
     * The caller owns this list. The adapter writes isDownload and isFavourite back into its
     * entries while binding rows and toggling favourites.
     */
    private List<SongDataModel> albumsongListData;
    /**
     * Used for Picasso loads, toasts and starting activities. When permissions are missing it is
     * cast to Activity, so a non-Activity context would throw there.
     */
    private Context mContex;

    public AlbumSongListAdapter(Context context, List<SongDataModel> alts) {
        this.mContex = context;
        this.albumsongListData = alts;
    }

    /**
     * Storage permissions requested when view holders are created.
     */
    private static final String[] PERMISSION_ALL = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Returns false as soon as one listed permission is not granted. Below API 23, or with a null
     * context or array, nothing is checked and true is returned, because there permissions are
     * granted at install time.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks up the row views once. Icon visibility follows Global.button_paid_free at creation
     * time: "Buy Now!" hides the three action icons, "Download All" shows them, and any other
     * value leaves the layout's defaults.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView title;
        ImageView imgAlbum,imgDownload,imgPlaylist,imgFavorite;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title.setTypeface(Global.typeface);
            imgAlbum = (ImageView) view.findViewById(R.id.img_song);
            imgDownload = (ImageView) view.findViewById(R.id.img_download);
            imgPlaylist = (ImageView) view.findViewById(R.id.img_playlist);
            imgFavorite = (ImageView) view.findViewById(R.id.img_favorite);
            if("Buy Now!".equals(Global.button_paid_free)){
                imgDownload.setVisibility(View.GONE);
                imgPlaylist.setVisibility(View.GONE);
                imgFavorite.setVisibility(View.GONE);

            }
            else if("Download All".equals(Global.button_paid_free))
            {
                imgDownload.setVisibility(View.VISIBLE);
                imgPlaylist.setVisibility(View.VISIBLE);
                imgFavorite.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Returns false, so the long click is not consumed and default handling continues.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        /**
         * Does nothing; onBindViewHolder attaches its own listeners to the individual views.
         */
        @Override
        public void onClick(View v) {

        }
    }


    @Override
    public AlbumSongListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The parent supplies layout params, but the view is not attached, because RecyclerView
        // adds it itself.
        View ItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_list_albumsong, viewGroup, false);
        // This check runs on every holder creation, so the permission dialog can be requested
        // again for each new row while permissions stay denied. Request code 1 is what the
        // activity's result callback receives.
        if (!hasPermissions(mContex, PERMISSION_ALL)) {
            ActivityCompat.requestPermissions((Activity) mContex, PERMISSION_ALL, 1);
        }
        return new MyViewHolder(ItemView);
    }

    @Override
    public void onBindViewHolder(final AlbumSongListAdapter.MyViewHolder holder, final int position) {
        // Any exception while binding is printed and leaves the row partly bound instead of
        // crashing the list.
        try {
            // Skips binding if the list has shrunk below this position.
            if (albumsongListData.size() > position) {
                holder.title.setText(albumsongListData.get(position).SongTitle);
                holder.title.setSingleLine();
                holder.title.setTypeface(Global.semibold_typeface);
                // Marquee scrolling needs a single line and the selected state; setSelected(true)
                // starts the scrolling.
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.title.setSelected(true);
                // The artwork URL is Constant.SONG_IMAGE_URL followed by the model's Image field;
                // a failed load shows ic_profile.
                Picasso.with(mContex).load(Constant.SONG_IMAGE_URL +albumsongListData.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
                Picasso.with(mContex).load(R.drawable.plus_icon).error(R.drawable.ic_profile).into(holder.imgPlaylist);

                // isFavourite is a string flag, "1" or "0". A null value throws here, and the
                // outer catch leaves the rest of the row unbound.
                if(albumsongListData.get(position).isFavourite.equals("1"))
                {
                    Picasso.with(mContex).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).into(holder.imgFavorite);
                }
                else
                    Picasso.with(mContex).load(R.drawable.favourite).error(R.drawable.ic_profile).into(holder.imgFavorite);




                // A title or artwork tap plays only this song when the album is unlocked
                // ("Download All"); otherwise a purchase toast is shown.
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            if (albumsongListData.size() > position) {
                                if(Global.button_paid_free.equals("Download All")) {
                                    // The one-song queue goes through Global before the activity
                                    // starts; the intent carries only the Status marker and the
                                    // song name.
                                    Global.call_from_album = true;
                                    Global.playingSong = new PlayerSongsDataModel();
                                    Global.playingSong.SongDataModel.add(albumsongListData.get(position));
                                    Intent intent = new Intent(mContex, NowPlayingActivity.class);
                                    intent.putExtra("Status", "Single_song");
                                    intent.putExtra("songname", albumsongListData.get(position).Song);
                                    mContex.startActivity(intent);
                                }
                                else
                                {
                                    Toast.makeText(mContex,"You Need to Purchase this Album", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                holder.imgAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumsongListData.size() > position) {
                            if(Global.button_paid_free.equals("Download All")) {
                                Global.call_from_album = true;
                                Global.playingSong = new PlayerSongsDataModel();
                                Global.playingSong.SongDataModel.add(albumsongListData.get(holder.getAdapterPosition()));
                                Intent intent = new Intent(mContex, NowPlayingActivity.class);
                                intent.putExtra("Status", "Single_song");
                                intent.putExtra("songname", albumsongListData.get(position).Song);
                                mContex.startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(mContex,"You Need to Purchase this Album", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                // Download state is recomputed from the download manager on every bind and cached
                // in isDownload, which the download icon's listener reads. With no manager, both
                // the cached value and the icon keep their previous state.
                if(Global.downloadSongManagement!=null) {
                    if (Global.downloadSongManagement.songDownloaded(albumsongListData.get(position))) {
                        albumsongListData.get(position).isDownload = "1";
                        Picasso.with(mContex).load(R.drawable.play_icon).error(R.drawable.ic_profile).into(holder.imgDownload);

                    } else {
                        albumsongListData.get(position).isDownload = "0";
                        Picasso.with(mContex).load(R.drawable.download_blue).error(R.drawable.ic_profile).into(holder.imgDownload);

                    }
                }

                // A downloaded song plays without any connectivity check. Otherwise, when online,
                // the file is queued, unless too many downloads are already pending.
                holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (albumsongListData.size() > position) {
                                if (albumsongListData.get(position).isDownload.equals("1")) {
                                    Global.playingSong = new PlayerSongsDataModel();
                                    Global.playingSong.SongDataModel.add(albumsongListData.get(position));
                                    Global.call_from_album = true;
                                    Intent intent = new Intent(mContex, NowPlayingActivity.class);
                                    intent.putExtra("Status", "Single_song");
                                    intent.putExtra("songname", albumsongListData.get(position).SongTitle);
                                    mContex.startActivity(intent);
                                    albumsongListData.get(position).setSelected(true);
                                } else if (Global.isInternetConnected()) {
                                    // Checks again at tap time, so a file that finished after
                                    // binding is not queued a second time.
                                    if (!Global.downloadSongManagement.songDownloaded(albumsongListData.get(position))) {
                                        // For example, with 4 downloads queued the tap only shows
                                        // wait_download; with 3 queued it goes ahead.
                                        if (Global.downloadSongManagement.DownloadQueueSize() > 3) {

                                            Toast.makeText(mContex, R.string.wait_download, Toast.LENGTH_SHORT).show();

                                        } else {
                                            // re_refresh marks the download as in progress. The
                                            // icon changes to play_icon only on a later bind, once
                                            // songDownloaded reports true.
                                            Picasso.with(mContex).load(R.drawable.re_refresh).error(R.drawable.ic_profile).into(holder.imgDownload);
                                            Global.downloadSongManagement.downloadFile(albumsongListData.get(position));

                                        }

                                    }

                                } else
                                    Toast.makeText(mContex, R.string.neterror, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                // SongID is passed both as the SongID extra and in Global.SongId before
                // AddtoPlayListActivity starts.
                holder.imgPlaylist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumsongListData.size() > position) {
                            Intent in = new Intent(mContex, AddtoPlayListActivity.class);
                            in.putExtra("SongID", albumsongListData.get(position).SongID);
                            Global.SongId=albumsongListData.get(position).SongID;
                            mContex.startActivity(in);
                        }

                    }
                });


                // The model flag is flipped before the request, so getParams posts the new value.
                // Values other than "0" or "1" fall through and nothing is sent.
                holder.imgFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (albumsongListData.size() > position) {
                            if (Global.isInternetConnected()) {
                                if (albumsongListData.get(position).isFavourite.equals("0")) {
                                    albumsongListData.get(position).isFavourite = "1";
                                    insertFavorite(position, albumsongListData.get(position).isFavourite, holder.imgFavorite);


                                } else if (albumsongListData.get(position).isFavourite.equals("1")) {
                                    albumsongListData.get(position).isFavourite = "0";
                                    insertFavorite(position, albumsongListData.get(position).isFavourite, holder.imgFavorite);


                                }
                            } else {
                                Toast.makeText(mContex, R.string.neterror, Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        // The row count tracks the live list, so any change to it needs a notify call to stay in
        // step.
        return albumsongListData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position gives every row its own view type, so a recycled holder is reused
        // only for the same position. Each distinct row therefore gets its own onCreateViewHolder
        // call, including its permission check.
        return position;
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so it changes whenever items move.
        return position;
    }


    /**
     * Posts the new favourite flag for the song at positiondata to Constant.FAVORITELIST through
     * the shared Volley queue. positiondata is read again inside every callback, so the request
     * refers to whichever entry sits at that index when the callback runs.
     */
    private void insertFavorite(final int positiondata, final String FLAG, final ImageView img_fav) {
        StringRequest strreq = new StringRequest(Request.Method.POST,
                Constant.FAVORITELIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
               // The match is a case-insensitive substring test, so any response containing
               // "success" counts. Any other reply and the error listener turn the model's flag back.
               if (response.toLowerCase().contains("success")) {

                   try{
                      // Keeps the download manager's stored copy in step. A failure here is only
                      // logged, and the icon still updates below.
                      Global.downloadSongManagement.updateFavouriteData(albumsongListData.get(positiondata).SongID,FLAG);

                   }catch(Exception e){
                       e.printStackTrace();
                   }

                    if (FLAG .equals("1"))
                    {
                        Picasso.with(mContex).load(R.drawable.blue_favourite).error(R.drawable.ic_profile).into(img_fav);
                    }
                    else
                        Picasso.with(mContex).load(R.drawable.favourite).error(R.drawable.ic_profile).into(img_fav);



                } else {
                    albumsongListData.get(positiondata).isFavourite = FLAG.equals("1") ? "0" : "1";

                }


            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                albumsongListData.get(positiondata).isFavourite = FLAG.equals("1") ? "0" : "1";
            }
        }) {

            // Sent as form fields: albumid, userid, songid and key, where key is the new flag.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("albumid", albumsongListData.get(positiondata).AlbumID);
                params.put("userid", Global.getUserId(mContex));
                params.put("songid", albumsongListData.get(positiondata).SongID);
                params.put("key", FLAG);


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Matches the form-encoded body that Volley builds from getParams.
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");

                return headers;
            }

        };

        // Runs asynchronously; Volley delivers the listeners later on the main thread.
        AppController.getInstance().addToRequestQueue(strreq);
    }

}
