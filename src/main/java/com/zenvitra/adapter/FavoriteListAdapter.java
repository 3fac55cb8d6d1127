/*
 * Shows favourite songs in a RecyclerView, with title, album art, download or play, and
 * add-to-playlist controls. The constructor starts Global.Selection and Global.fav_all as empty
 * lists. Binding appends each row's SongID to fav_all and sets the art and FLAG from
 * Global.Selection. Binding also makes sure Global.downloadSongManagement exists, records each
 * song's download state in isDownload for the download button, and sends each song's favourite
 * flag to the download manager. Tapping the title, or the button of a downloaded song, opens
 * NowPlayingActivity with that song alone. Creating row views asks for storage permissions when
 * they are not granted.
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

import com.zenvitra.AddtoPlayListActivity;
import com.zenvitra.NowPlayingActivity;
import com.zenvitra.R;
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.MyViewHolder> {

    private Context mContex;
    private List<SongDataModel> getFavoriteModelList;


    /**
     * Both shared globals get new empty lists, so selections and favourite IDs from before are
     * dropped.
     */
    public FavoriteListAdapter(Context mContex, List<SongDataModel> getFavoriteModelList) {
        this.mContex = mContex;
        this.getFavoriteModelList = getFavoriteModelList;
        Global.Selection = new ArrayList<>();
        Global.fav_all = new ArrayList<>();

    }

    /**
     * Returns false at the first permission not granted. For example, if read is granted and write
     * is denied, the result is false. Below API 23, or with a null context or array, no check is
     * made and the result is true.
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

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_favlist_row, parent, false);

        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };


        // The check runs for every new holder. The context is cast to Activity, so the adapter
        // needs an Activity context, and the result arrives in that activity's callback with
        // request code 1.
        if (!hasPermissions(mContex, PERMISSIONS)) {
            ActivityCompat.requestPermissions((Activity) mContex, PERMISSIONS, 1);
        }

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A position past the list end leaves the holder unbound.
        if (getFavoriteModelList.size() > position) {
            holder.title.setText(getFavoriteModelList.get(position).SongTitle);
            holder.title.setTypeface(Global.semibold_typeface);
            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.title.setSelected(true);
            holder.title.setSingleLine();
            Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + getFavoriteModelList.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
            // Rows with a null SongID are skipped. Each bind adds again, so a row scrolled back
            // into view puts its ID in fav_all once more.
            if (getFavoriteModelList.get(position).SongID != null) {

                Global.fav_all.add(getFavoriteModelList.get(position).SongID);
            }
            holder.imgAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG flips between 0 and 1, showing the delete marker and adding the SongID
                    // to Global.Selection, or bringing back the art and removing the ID. Unlike
                    // the download list, the model's selected flag is not touched.
                    if (holder.FLAG == 0) {
                        holder.FLAG = 1;
                        Picasso.with(mContex).load(R.drawable.delete_select).error(R.drawable.ic_profile).into(holder.imgAlbum);

                        Global.Selection.add(getFavoriteModelList.get(position).SongID);
                    } else if (holder.FLAG == 1) {
                        holder.FLAG = 0;
                        Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + getFavoriteModelList.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);

                        Global.Selection.remove(getFavoriteModelList.get(position).SongID);
                    }


                }
            });
            // This runs after the art load above and overrides it, so a selected song keeps the
            // delete marker when rebound, and FLAG is set to match.
            if (Global.Selection.contains(getFavoriteModelList.get(position).SongID)) {
                holder.FLAG = 1;
                Picasso.with(mContex).load(R.drawable.delete_select).error(R.drawable.ic_profile).into(holder.imgAlbum);
            } else {
                holder.FLAG = 0;
                Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + getFavoriteModelList.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);
            }
            Picasso.with(mContex).load(R.drawable.plus_icon).error(R.drawable.ic_profile).into(holder.imgPlaylist);


            // When no download manager exists yet, one is made for the stored user first.
            if (Global.downloadSongManagement == null)
                Global.assigndownloaddata(mContex);
            // Checked again because the setup call may still leave no manager. In that case the
            // download icon is not set on this bind and isDownload keeps its old value.
            if (Global.downloadSongManagement != null) {

                if (Global.downloadSongManagement.songDownloaded(getFavoriteModelList.get(position))) {
                    getFavoriteModelList.get(position).isDownload = "1";
                    Picasso.with(mContex).load(R.drawable.play_icon).error(R.drawable.ic_profile).into(holder.imgDownload);
                } else {
                    getFavoriteModelList.get(position).isDownload = "0";
                    Picasso.with(mContex).load(R.drawable.download_blue).error(R.drawable.ic_profile).into(holder.imgDownload);

                }
            }


            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.call_from_fav = true;
                    Global.playingSong = new PlayerSongsDataModel();
                    // The song is taken from the holder's current adapter position, and the player
                    // list is replaced with just that song.
                    Global.playingSong.SongDataModel.add(getFavoriteModelList.get(holder.getAdapterPosition()));
                    Intent intent = new Intent(mContex, NowPlayingActivity.class);
                    intent.putExtra("Status", "Single_song");
                    mContex.startActivity(intent);
                }
            });

            holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDownload was set at bind time, so a download that finishes after the bind
                    // still shows as not downloaded until the next bind.
                    if (getFavoriteModelList.get(position).isDownload.equals("1")) {
                        Global.call_from_fav = true;
                        Global.playingSong = new PlayerSongsDataModel();
                        Global.playingSong.SongDataModel.add(getFavoriteModelList.get(holder.getAdapterPosition()));
                        Intent intent = new Intent(mContex, NowPlayingActivity.class);
                        intent.putExtra("Status", "Single_song");
                        mContex.startActivity(intent);
                    } else {

                        // An internet connection is needed before queuing. Four or more queued
                        // downloads show a wait toast instead.
                        if (Global.isInternetConnected()) {

                            if (Global.downloadSongManagement.DownloadQueueSize() > 3) {
                                Toast.makeText(mContex, R.string.wait_download, Toast.LENGTH_SHORT).show();
                            } else {
                                Picasso.with(mContex).load(R.drawable.re_refresh).error(R.drawable.ic_profile).into(holder.imgDownload);
                                Global.downloadSongManagement.downloadFile(getFavoriteModelList.get(position));
                            }
                        } else
                            Toast.makeText(mContex, R.string.neterror, Toast.LENGTH_SHORT).show();

                    }
                }
            });
            holder.imgPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContex, AddtoPlayListActivity.class);
                    // The SongID is passed both as an intent extra and through Global.SongId.
                    intent.putExtra("SongID", getFavoriteModelList.get(position).SongID);
                    Global.SongId = getFavoriteModelList.get(position).SongID;
                    mContex.startActivity(intent);
                }
            });

            try
            {
                // Every bind sends the song's favourite flag to the download manager. Any
                // exception, including a missing manager, is printed and ignored so binding can
                // finish.
                Global.downloadSongManagement.updateFavouriteData(getFavoriteModelList.get(position).SongID, getFavoriteModelList.get(position).isFavourite);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return getFavoriteModelList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and shifts when rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same row.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView imgAlbum, imgDownload, imgPlaylist;
        /**
         * FLAG is the holder's selection toggle, 0 or 1, set from Global.Selection at each bind.
         */
        public int FLAG = 0;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            title.setTypeface(Global.semibold_typeface);
            imgAlbum = (ImageView) view.findViewById(R.id.img_song);
            imgDownload = (ImageView) view.findViewById(R.id.img_download);
            imgPlaylist = (ImageView) view.findViewById(R.id.img_playlist);
        }
    }
}
