/*
 * Shows the now-playing queue as a RecyclerView list. Each row gets the song title, album art
 * loaded by Picasso from Constant.SONG_IMAGE_URL plus the song's Image, and a play marker. The
 * marker is visible only on the row whose position equals NowPlayingActivity.getCurrentSong(). Row
 * taps go through the holder to an optional ClickListener set with setClickListener, along with
 * the adapter position. Creating a row view also asks for external storage read and write
 * permission when it is not yet granted.
 */
package com.zenvitra.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitra.NowPlayingActivity;
import com.zenvitra.R;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.ClickListener;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlayingSongListAdapter extends RecyclerView.Adapter<PlayingSongListAdapter.MyViewHolder> {
    int song_position;

    private Context mContex;

    String title = "";

    private ClickListener clicklistener = null;
    List<SongDataModel> songList;

    /**
     * mContext must be a NowPlayingActivity, because row creation casts it to Activity and binding
     * casts it to NowPlayingActivity. The list is held, not copied, so getItemCount follows
     * changes the caller makes to it.
     */
    public PlayingSongListAdapter(Context mContext, List<SongDataModel> songlist) {
        this.mContex = mContext;
        this.songList = songlist;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        ImageView imgAlbum, imgPlay;
        public int FLAG = 0;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            title.setTypeface(Global.typeface);

            imgAlbum = view.findViewById(R.id.img_song);
            imgPlay = view.findViewById(R.id.img_playlist);


            view.setOnClickListener(this);

        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed,
         * and it is passed on as it is.
         */
        @Override
        public void onClick(View view) {
            if (clicklistener != null) {
                clicklistener.itemClicked(view, getAdapterPosition());
            }
        }
    }

    /**
     * Returns false at the first permission not granted. Below Android M, or with a null context
     * or array, no check runs and the result is true, since those versions grant permissions at
     * install time.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * The permission check runs each time a holder is created, not once per adapter. The request
     * uses code 1, which the Activity receives in its permission result callback.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.songlist_row, parent, false);
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!hasPermissions(mContex, PERMISSIONS)) {
            ActivityCompat.requestPermissions((Activity) mContex, PERMISSIONS, 1);
        }
        return new MyViewHolder(itemView);
    }

    /**
     * The size check skips binding when position is past the list end, so such a row keeps
     * whatever it showed before.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (songList.size() > position) {
            holder.title.setText(songList.get(position).SongTitle);

            Picasso.with(mContex).load(Constant.SONG_IMAGE_URL + songList.get(position).Image).error(R.drawable.ic_profile).into(holder.imgAlbum);

            // The marker reflects the activity's current index at bind time, so it moves only when
            // rows are bound again.
            if (((NowPlayingActivity) mContex).getCurrentSong() == position) {
                holder.imgPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imgPlay.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    public void setClickListener(ClickListener clickListener) {
        this.clicklistener = clickListener;

    }


    @Override
    public int getItemCount() {
        return songList.size();
    }


}
