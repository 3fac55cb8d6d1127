/*
 * Lists the user's playlists by name so the current song can be added to one of them. Tapping a
 * name while online shows the host activity's progress dialog and posts the user ID, the playlist
 * ID and the song ID held in Global.SongId. Either reply hides the dialog and shows a toast.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.AddtoPlayListActivity;
import com.zenvitra.R;
import com.zenvitra.model.AddPlayListSongModel;
import com.zenvitra.model.GetPlaylistModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder> {

    private Context mContex;
    private List<GetPlaylistModel.GetPlayList> getPlayListList;
    /**
     * Host activity whose progress dialog is shown for the duration of each add request.
     */
    private AddtoPlayListActivity listActivity;

    /**
     * Reply parsed from the last add request; its error text is what the toast shows.
     */
    private AddPlayListSongModel addPlayListSongModel;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtPlaylistName);
            title.setTypeface(Global.semibold_typeface);
        }
    }

    public PlayListAdapter(Context mContex, List<GetPlaylistModel.GetPlayList> getPlayListList, AddtoPlayListActivity listActivity) {
        this.mContex = mContex;
        this.getPlayListList = getPlayListList;
        this.listActivity = listActivity;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // Reads the name at the holder's adapter position rather than the position argument. If
        // that position is not inside the list, the title is left as it was.
        if (getPlayListList.size() > holder.getAdapterPosition()) {
            holder.title.setText(getPlayListList.get(holder.getAdapterPosition()).getName());
        }

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, or before the row has a position, the tap is ignored and no message
                // is shown. The position is read at tap time.
                if (Global.isInternetConnected() && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    addPlaylistSong(getPlayListList.get(holder.getAdapterPosition()).getPlayListID());
            }
        });

    }

    private void addPlaylistSong(final String PlayListId) {

        // The dialog opens before the request is queued, and the success and error listeners both
        // close it, so each request closes it once.
        listActivity.showProgressDialog();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                Constant.ADDPLAYLISTSONG, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                listActivity.hideProgressDialog();
                addPlayListSongModel = JSonUtils.addPlayListSongModel(response);

                // The raw reply is checked in lower case. If it contains success, a short toast
                // appears; otherwise, if it contains fail, a long one appears; otherwise there is
                // no toast. Both toasts show the model's error text, and a reply containing both
                // words counts as success.
                if (response.toLowerCase().contains("success")) {
                    Toast.makeText(mContex, addPlayListSongModel.getError(), Toast.LENGTH_SHORT).show();
                } else if (response.toLowerCase().contains("fail")) {
                    Toast.makeText(mContex, addPlayListSongModel.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listActivity.hideProgressDialog();
                // Network or server errors show the generic server_error string.
                Toast.makeText(mContex, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("userid", Global.getUserId(mContex));
                params.put("playlistid", PlayListId);
                // Global.SongId has to be set before the tap, since it names the song that is
                // added to the chosen playlist.
                params.put("songid", Global.SongId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (getPlayListList != null) {
            return getPlayListList.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

}
