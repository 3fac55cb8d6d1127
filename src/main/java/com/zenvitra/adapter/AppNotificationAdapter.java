/*
 * Binds notification rows in a RecyclerView, each row using either a news layout (text, optional
 * image, optional link, share action) or an album layout that opens the album's song list, chosen
 * by whether the item's album ID is empty. Selection lives in the static Global.AppSelection list
 * of notification IDs. The constructor resets that list, and the click handlers on both layouts
 * add or remove IDs in it, so code outside the adapter can act on the chosen IDs. Each bind posts
 * a read-notification request unless the fragment reports a download, and selection, share and
 * album taps are ignored during a download. Each row's relative timestamp is produced by parsing
 * the item's date string and formatting it with PrettyTime.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.AlbumSongListActivity;
import com.zenvitra.R;
import com.zenvitra.YoutubeVideoPlayer;
import com.zenvitra.fragment.AppNotificationFragment;
import com.zenvitra.model.GetNewsAndAppModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ocpsoft.prettytime.PrettyTime;

public class AppNotificationAdapter extends RecyclerView.Adapter<AppNotificationAdapter.MyViewHolder> {
    /**
     * The caller's list is held by reference, so later changes to it appear here after a notify
     * call; getItemCount and every bind read it directly.
     */
    private List<GetNewsAndAppModel.GetNewsApp> getNewsModelList;
    private Context mContex;
    /**
     * Queried through isDownloading() before the read request, selection toggles, sharing and
     * album navigation.
     */
    private AppNotificationFragment fragment;

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getNewsModelList.size();
    }

    public AppNotificationAdapter(Context mContex, List<GetNewsAndAppModel.GetNewsApp> getNewsModelList, AppNotificationFragment fragment) {
        this.mContex = mContex;
        this.getNewsModelList = getNewsModelList;
        // Replacing the static list drops every ID selected through an earlier adapter, so
        // building a second adapter clears the first one's selection too.
        Global.AppSelection = new ArrayList<String>();
        this.fragment = fragment;
    }

    @Override
    public AppNotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.approw, parent, false);
        return new AppNotificationAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AppNotificationAdapter.MyViewHolder holder, final int position) {
        // A position at or past the list's end leaves the holder untouched instead of throwing.
        if (getNewsModelList.size() > position) {
            // This runs on every bind, so scrolling a row off and back on screen posts the same
            // notification ID again.
            if (!fragment.isDownloading())
                ReadNotification(getNewsModelList.get(position).getNotificationID());
            holder.layout_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener keeps the position from bind time, and FLAG as set at bind
                    // picks the branch: 0 selects (grey, model marked, ID added) and 1 undoes it.
                    // Tapping twice leaves AppSelection as it was.
                    if (!fragment.isDownloading())
                        if (holder.FLAG == 0) {
                            holder.FLAG = 1;
                            holder.layout_main.setBackgroundColor(Color.GRAY);
                            getNewsModelList.get(position).setSelected(true);
                            Global.AppSelection.add(getNewsModelList.get(position).getNotificationID());
                        } else if (holder.FLAG == 1) {
                            holder.FLAG = 0;
                            holder.layout_main.setBackgroundColor(Color.TRANSPARENT);
                            getNewsModelList.get(position).setSelected(false);
                            // remove(Object) drops the first matching ID string, not an index.
                            Global.AppSelection.remove(getNewsModelList.get(position).getNotificationID());
                        }
                }
            });
            // The same toggle on the album layout; only one of the two layouts is visible in a
            // row, so only one of these listeners can be tapped.
            holder.layout_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fragment.isDownloading())
                        if (holder.FLAG == 0) {
                            holder.FLAG = 1;
                            holder.layout_album.setBackgroundColor(Color.GRAY);
                            getNewsModelList.get(position).setSelected(true);
                            Global.AppSelection.add(getNewsModelList.get(position).getNotificationID());
                        } else if (holder.FLAG == 1) {
                            holder.FLAG = 0;
                            holder.layout_album.setBackgroundColor(Color.TRANSPARENT);
                            getNewsModelList.get(position).setSelected(false);
                            Global.AppSelection.remove(getNewsModelList.get(position).getNotificationID());
                        }
                }
            });
            // The background and FLAG are recomputed from Global.AppSelection on every bind, so a
            // recycled holder never keeps the previous row's colour or selected state.
            if (Global.AppSelection.contains(getNewsModelList.get(position).getNotificationID())) {
                holder.FLAG = 1;
                holder.layout_album.setBackgroundColor(Color.GRAY);
                holder.layout_main.setBackgroundColor(Color.GRAY);
            } else {
                holder.FLAG = 0;
                holder.layout_album.setBackgroundColor(Color.TRANSPARENT);
                holder.layout_main.setBackgroundColor(Color.TRANSPARENT);
            }

            // An empty album ID picks the news layout. getAlbumID() must not return null, or
            // equals throws here.
            if (getNewsModelList.get(position).getAlbumID().equals("")) {
                holder.layout_album.setVisibility(View.GONE);
                holder.layout_main.setVisibility(View.VISIBLE);
                if (getNewsModelList.get(position).getContent() != null && !getNewsModelList.get(position).getContent().equals("")) {
                    holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.title.setText(getNewsModelList.get(position).getContent());
                } else {
                    // A height of 1 collapses the text view without removing it. Heights are set
                    // on each bind because a recycled holder keeps the last row's layout params.
                    holder.title.getLayoutParams().height = 1;
                    holder.title.setText("");
                }
                if (getNewsModelList.get(position).getImage() != null && !getNewsModelList.get(position).getImage().equals("")) {
                    holder.imgNews.getLayoutParams().height = mContex.getResources().getDimensionPixelSize(R.dimen.news_row_image_rheight);
                    holder.imgNews.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.imgNews.setVisibility(View.VISIBLE);
                    // The image URL is the NEWS base constant followed by the stored file name; if
                    // loading fails, the profile drawable is shown.
                    Picasso.with(mContex).load(Constant.NEWS + getNewsModelList.get(position).getImage())
                            .error(R.drawable.ic_profile).into(holder.imgNews);
                } else {
                    holder.imgNews.getLayoutParams().height = 1;
                    holder.imgNews.getLayoutParams().width = 1;
                    holder.imgNews.setVisibility(View.GONE);
                    // With no image the title is left-aligned.
                    holder.title.setGravity(Gravity.LEFT);
                }
                if (getNewsModelList.get(position).getURL() != null && !getNewsModelList.get(position).getURL().equals("")) {
                    holder.texturl.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Newer platforms use the fromHtml overload with a mode flag, older ones the
                    // single-argument form; both render the URL as a link whose text is the URL
                    // itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                        holder.texturl.setText(Html.fromHtml("<a href=\"" + getNewsModelList.get(position).getURL() + "\">" + getNewsModelList.get(position).getURL() + "</a>", Html.FROM_HTML_MODE_COMPACT));
                    else
                        holder.texturl.setText(Html.fromHtml("<a href=\"" + getNewsModelList.get(position).getURL() + "\">" + getNewsModelList.get(position).getURL() + "</a>"));
                    // A URL containing the YouTube host path opens in YoutubeVideoPlayer with
                    // IsNews set; any other URL goes to an ACTION_VIEW intent. Unlike the other
                    // taps, this one does not check isDownloading.
                    holder.texturl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getNewsModelList.get(position).getURL().contains("www.youtube.com/")) {
                                Intent intent = new Intent(mContex, YoutubeVideoPlayer.class);
                                intent.putExtra("IsNews", true);
                                intent.putExtra("videourl", getNewsModelList.get(position).getURL());
                                mContex.startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getNewsModelList.get(position).getURL()));
                                mContex.startActivity(intent);
                            }


                        }
                    });
                } else {
                    holder.texturl.getLayoutParams().height = 1;
                    holder.texturl.setText("");
                }
                if (getNewsModelList.get(position).getAlbumID().equals("")) {
                    holder.linearLayout_news.setVisibility(View.VISIBLE);

                } else if (getNewsModelList.get(position).getAlbumID() != "0") {
                    holder.linearLayout_news.setVisibility(View.GONE);
                }
                // Sharing builds plain text from the row's link (if any), then a promotional line
                // naming the app and a store link for this package, and sends it through a
                // chooser.
                holder.linearLayout_news.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!fragment.isDownloading()) {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            // texturl was set to an empty string when the item had no URL, so its
                            // length is then 0 and the shared text starts with the promotional
                            // line.
                            String sAux = (holder.texturl.length() > 0) ? holder.texturl.getText() + "\n" : "";
                            sAux += "Hey Buddy, Check out the new ( " + mContex.getResources().getString(R.string.app_name) + " ) Android App: ";
                            sAux += "(https://play.google.com/store/apps/details?id=" + mContex.getPackageName() + ") This amazing app comes with some new exciting features like - Life Coach, etc.";
                            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    "Android App - " + mContex.getResources().getString(R.string.app_name));
                            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sAux);
                            mContex.startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        }

                    }
                });
            } else {
                holder.layout_album.setVisibility(View.VISIBLE);
                holder.layout_main.setVisibility(View.GONE);
                if (getNewsModelList.get(position).getContent() != null && !getNewsModelList.get(position).getContent().equals("")) {
                    holder.txtAlnumName.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.txtAlnumName.setText(getNewsModelList.get(position).getContent());
                } else {
                    holder.txtAlnumName.getLayoutParams().height = 1;
                    holder.txtAlnumName.setText("");
                }
                if (getNewsModelList.get(position).getImage() != null && !getNewsModelList.get(position).getImage().equals("")) {
                    // The album image is square, with both sides set to the song-list row height.
                    holder.imgAlbum.getLayoutParams().height = mContex.getResources().getDimensionPixelSize(R.dimen.album_song_list_row_height);
                    holder.imgAlbum.getLayoutParams().width = mContex.getResources().getDimensionPixelSize(R.dimen.album_song_list_row_height);
                    holder.imgAlbum.setVisibility(View.VISIBLE);
                    Picasso.with(mContex).load(Constant.MANAGE_ALBUM + getNewsModelList.get(position).getImage())
                            .error(R.drawable.ic_profile).into(holder.imgAlbum);
                } else {
                    holder.imgAlbum.getLayoutParams().height = 1;
                    holder.imgAlbum.getLayoutParams().width = 1;
                    // INVISIBLE keeps the collapsed 1-pixel slot in the row, where the news image
                    // uses GONE.
                    holder.imgAlbum.setVisibility(View.INVISIBLE);
                    holder.txtAlnumName.setGravity(Gravity.LEFT);
                }
                // Only the album name text opens the song list, passing the album's ID and name as
                // extras.
                holder.txtAlnumName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!fragment.isDownloading()) {
                            Intent goAlbumSongList = new Intent(mContex, AlbumSongListActivity.class);
                            goAlbumSongList.putExtra("AlbumId", getNewsModelList.get(position).getAlbumID());
                            goAlbumSongList.putExtra("AlbumName", getNewsModelList.get(position).getAlbumName());
                            mContex.startActivity(goAlbumSongList);
                        }

                    }
                });
            }
            try {
                // The date must match the year-month-day hour:minute:second pattern. A mismatch
                // throws java.text.ParseException, which is caught, and both time views keep
                // whatever text the holder had before.
                SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = dd.parse(getNewsModelList.get(position).getDate());
                // PrettyTime turns the parsed date into a phrase relative to now, such as "3 hours
                // ago". The same text goes into both time views, whichever layout is visible.
                PrettyTime p = new PrettyTime();
                String datetime = p.format(date);
                holder.txtTime.setText(datetime);
                holder.txtTime1.setText(datetime);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the current user ID and the notification ID as a form-encoded POST to
     * READNOTIFICATION, only when Global reports a connection. The response is passed to
     * JSonUtils.readNotificationModel.
     */
    private void ReadNotification(final String notificationid) {
        if (Global.isInternetConnected()) {
            StringRequest request = new StringRequest(Request.Method.POST, Constant.READNOTIFICATION, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSonUtils.readNotificationModel(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(mContex));
                    params.put("notificationid", notificationid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueueSpecial(request);

        }
    }

    /**
     * FLAG holds the selection state of the item this holder shows, set from Global.AppSelection
     * at each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, texturl, txtTime, txtTime1, txtAlnumName;
        ImageView imgNews, imgAlbum;
        LinearLayout linearLayout_news, layout_main, layout_album;
        public int FLAG = 0;

        /**
         * Looks up every view in the approw layout once per holder and applies the shared
         * typefaces. The share view is only styled, not kept in a field.
         */
        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_news);
            title.setTypeface(Global.semibold_typeface);
            imgNews = (ImageView) view.findViewById(R.id.img_news);
            linearLayout_news = (LinearLayout) view.findViewById(R.id.layout_news);
            layout_main = (LinearLayout) view.findViewById(R.id.layout_main);
            texturl = (TextView) view.findViewById(R.id.txt_url);
            texturl.setTypeface(Global.typeface);
            TextView share = (TextView) view.findViewById(R.id.share);
            share.setTypeface(Global.typeface);
            txtTime = (TextView) view.findViewById(R.id.txt_time);
            txtTime.setTypeface(Global.typeface);
            txtTime1 = (TextView) view.findViewById(R.id.txt_time1);
            txtTime1.setTypeface(Global.typeface);
            layout_album = (LinearLayout) view.findViewById(R.id.layout_album);
            imgAlbum = (ImageView) view.findViewById(R.id.imgAlbum);
            txtAlnumName = (TextView) view.findViewById(R.id.txtAlbumName);
            txtAlnumName.setTypeface(Global.semibold_typeface);
        }

    }
}
