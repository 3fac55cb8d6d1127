/*
 * Binds a list of playlists to a RecyclerView. Each row shows the playlist name, a "see all" link,
 * a checkbox, and one tile per song built in code at bind time. Creating a holder asks for storage
 * permissions. Binding rebuilds the tiles and sets the checkbox from either the select-all flag or
 * the shared Global.Selection list of playlist IDs, and a checkbox click toggles that playlist's
 * ID in the list. Tapping a song image replaces Global.playingSong.SongDataModel with that one
 * song and opens NowPlayingActivity; tapping the link opens SinglePlayListActivity.
 */
package com.zenvitra.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.NowPlayingActivity;
import com.zenvitra.R;
import com.zenvitra.SinglePlayListActivity;
import com.zenvitra.model.PlaylistListModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ViewPlayListAdapter extends RecyclerView.Adapter<ViewPlayListAdapter.MyViewHolder> {

    public Context mContext;
    private static final String TAG = "Testing";
    private List<PlaylistListModel.PlaylistList> playlistListModels;
    /**
     * When true, every bound row shows a checked box whatever Global.Selection holds; selectAll
     * sets it.
     */
    private boolean isSelectedAll = false;

    public ViewPlayListAdapter(Context mContext, List<PlaylistListModel.PlaylistList> playlistListModels) {
        this.mContext = mContext;
        this.playlistListModels = playlistListModels;
        // Replaces the shared selection with an empty list, so each new adapter starts with no
        // playlists selected and drops any earlier selection.
        Global.Selection = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the XML layout params and leaves
        // attaching the view to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_row, parent, false);

        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // This check runs for every new holder, with request code 1. mContext must be an Activity,
        // or the cast throws ClassCastException.
        if (!hasPermissions(mContext, PERMISSIONS)) {
            ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, 1);
        }

        return new MyViewHolder(itemView);
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null. Otherwise it returns false at the first permission not granted; for
     * example, read granted and write denied gives false.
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

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (playlistListModels != null) {
            holder.playlist_show.setText(R.string.sell_all_songs);
            // The click reads the playlist at the position passed to this bind call.
            holder.playlist_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SinglePlayListActivity.class);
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
        // The arrays are sized to this playlist's song count, giving one slot per tile that the
        // loop fills.
        holder.img_playlist = new ImageView[playlistListModels.get(position).getPlaylistsong().size()];
        holder.layout_playlist = new LinearLayout[playlistListModels.get(position).getPlaylistsong().size()];
        holder.txt_playlist_name = new TextView[playlistListModels.get(position).getPlaylistsong().size()];

        // Holders are recycled, so tiles left from the playlist this holder showed before must be
        // removed; otherwise they would pile up under the new ones.
        if (holder.layout_playlist_main.getChildCount() > 0) {
            holder.layout_playlist_main.removeAllViews();
        }

        for (int j = 0; j < playlistListModels.get(position).getPlaylistsong().size(); j++) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (playlistListModels.get(position).getPlaylistsong() != null && playlistListModels.get(position).getPlaylistsong().size() >= 0) {
                holder.layout_playlist[j] = new LinearLayout(mContext);
                lparams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_left_margin), 0, mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_left_margin), 0);
                holder.layout_playlist[j].setLayoutParams(lparams);
                holder.layout_playlist[j].setOrientation(LinearLayout.VERTICAL);

                // A song with a null Image, SongTitle or SongID gets no tile; its empty
                // LinearLayout is made but never added.
                if (playlistListModels.get(position).getPlaylistsong().get(j).Image != null && playlistListModels.get(position).getPlaylistsong().get(j).SongTitle != null && playlistListModels.get(position).getPlaylistsong().get(j).SongID != null) {
                    LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_height));
                    image_params.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_imageview_marginleft), mContext.getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), mContext.getResources().getDimensionPixelSize(R.dimen.all_playlist_imageview_marginleft), 0);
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
                    // PX is used because getDimension already returns a pixel value.
                    holder.txt_playlist_name[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.txt_size_home));
                    holder.txt_playlist_name[j].setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    holder.txt_playlist_name[j].setSelected(true);

                    // Loads Constant.SONG_IMAGE_URL plus the Image value asynchronously, and falls
                    // back to ic_profile if the load fails.
                    Picasso.with(mContext)
                            .load(Constant.SONG_IMAGE_URL + playlistListModels.get(position).getPlaylistsong().get(j).Image)
                            .error(R.drawable.ic_profile)
                            .into((holder.img_playlist)[j]);
                    holder.txt_playlist_name[j].setText(playlistListModels.get(position).getPlaylistsong().get(j).SongTitle);

                    holder.layout_playlist_main.addView(holder.layout_playlist[j]);
                    holder.layout_playlist[j].addView(holder.img_playlist[j]);
                    // Each image gets its own listener that holds that song's model, so a tap
                    // plays exactly that song.
                    holder.img_playlist[j].setOnClickListener(new MyOnClickListener(playlistListModels.get(position).getPlaylistsong().get(j)));
                    holder.layout_playlist[j].addView(holder.txt_playlist_name[j]);

                }
            }
        }

        // The checked state must be set on every bind, since a recycled CheckBox keeps the
        // previous row's state. selectAll only changes what is drawn and never adds IDs to
        // Global.Selection. For example, after selectAll(true) with an empty selection, clicking a
        // row adds its ID and leaves it checked, and a later selectAll(false) shows only that row
        // as checked.
        if (isSelectedAll) {
            holder.check_playList.setChecked(true);
        } else {
            if (Global.Selection.contains(playlistListModels.get(position).getPlayListID())) {
                holder.check_playList.setChecked(true);
            } else {
                holder.check_playList.setChecked(false);
            }
        }
        // A click adds this playlist's ID to Global.Selection when it is not there yet, and
        // removes it otherwise.
        holder.check_playList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Global.Selection.contains(playlistListModels.get(position).getPlayListID())) {
                    holder.check_playList.setChecked(true);
                    Global.Selection.add(playlistListModels.get(position).getPlayListID());
                } else {
                    holder.check_playList.setChecked(false);
                    Global.Selection.remove(playlistListModels.get(position).getPlayListID());
                }
            }
        });
    }

    /**
     * Sets the flag and redraws every bound row through notifyDataSetChanged.
     */
    public void selectAll(boolean result) {
        isSelectedAll = result;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // size() is called without a null check, so the list must not be null.
        return playlistListModels.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout[] layout_playlist;
        LinearLayout layout_playlist_main;
        ImageView[] img_playlist;
        TextView[] txt_playlist_name;

        TextView playlist_position;
        TextView playlist_show;

        CheckBox check_playList;


        /**
         * The views are looked up once per holder; the row layout must contain all four ids,
         * including check_playList.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            playlist_show = (TextView) itemView.findViewById(R.id.playlist_show);
            playlist_show.setTypeface(Global.typeface);
            playlist_position = (TextView) itemView.findViewById(R.id.playlist_position);
            playlist_position.setTypeface(Global.semibold_typeface);
            layout_playlist_main = (LinearLayout) itemView.findViewById(R.id.llayout_viewallplaylist);
            check_playList = (CheckBox) itemView.findViewById(R.id.check_playList);
        }
    }

    /**
     * Only the constructor that takes a SongDataModel sets songDataModel; with the other one,
     * onClick does nothing.
     */
    public class MyOnClickListener implements View.OnClickListener {
        String title;
        int index;
        List<SongDataModel> model;
        SongDataModel songDataModel;

        MyOnClickListener(int index, List<SongDataModel> model) {
            this.index = index;
            this.model = model;
        }

        MyOnClickListener(SongDataModel songDataModel) {
            this.songDataModel = songDataModel;
        }

        @Override
        public void onClick(View view) {
            // Any exception thrown here is printed and swallowed, and the click then has no
            // further effect.
            try {
                if (songDataModel != null) {
                    if (Global.playingSong.SongDataModel != null) {
                        // Clearing the shared playing list first means NowPlayingActivity receives
                        // exactly this one song, marked by Status "Single_song".
                        Global.playingSong.SongDataModel.clear();
                    }
                    Global.playingSong.SongDataModel.add(songDataModel);
                    Intent intent = new Intent(mContext, NowPlayingActivity.class);
                    intent.putExtra("Status", "Single_song");
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
