/*
 * Shows news notifications in a RecyclerView. Each bound row marks its notification read on the
 * server, fills in its text, image, link and relative time, and wires up its taps. Selection is
 * kept as notification IDs in Global.NewsSelection, which the constructor resets and each bind
 * reads back to colour the row. Sharing passes through shared fields: the share tap stores the
 * text in ContentString, then for an item with an image starts DownloadImage, whose result
 * SaveBitmap writes to a file from GetBitmapPath before ShareData opens the chooser. Taps do
 * nothing while the fragment reports it is downloading.
 */
package com.zenvitra.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvitra.ImagePreviewActivity;
import com.zenvitra.R;
import com.zenvitra.YoutubeVideoPlayer;
import com.zenvitra.fragment.NewsFragment;
import com.zenvitra.model.GetNewsAndAppModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.ocpsoft.prettytime.PrettyTime;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private Context mContex;
    private List<GetNewsAndAppModel.GetNewsApp> getNewsModelList;

    private NewsFragment fragment;
    /**
     * Text of the pending share. The share tap writes it, and SaveBitmap reads it once the
     * download finishes, so a second share tap in between replaces the text the first share sends.
     */
    private String ContentString = "";
    private android.net.Uri ImageURI;

    /**
     * Side of the square that Picasso resizes news images to: ceil(sqrt(1024 × 768)) =
     * ceil(886.8…) = 887 pixels, a square with about the same pixel count as the 1024 by 768
     * bounds. The two constants are compile-time values, so they are already set here even though
     * they are declared below.
     */
    int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));

    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 768;


    /**
     * Picasso transformation that scales an image to a bound on one side and keeps the aspect
     * ratio, choosing the side by which is longer.
     */
    public class BitmapTransform implements Transformation {

        private final int maxWidth;
        private final int maxHeight;

        public BitmapTransform(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth, targetHeight;
            double aspectRatio;

            // A landscape image is scaled to maxWidth, so 2000×1000 becomes 1024×512. A portrait
            // or square image is scaled to maxHeight, so 1000×2000 becomes 384×768 and 500×500
            // becomes 768×768, which means small images are enlarged.
            if (source.getWidth() > source.getHeight()) {
                targetWidth = maxWidth;
                aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                targetHeight = (int) (targetWidth * aspectRatio);
            } else {
                targetHeight = maxHeight;
                aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                targetWidth = (int) (targetHeight * aspectRatio);
            }

            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            // createScaledBitmap can hand back the source itself when the size already matches,
            // and that bitmap has to stay usable.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso puts this string into its cache key, so transforms with the same bounds,
            // such as 1024x768, share cached results.
            return maxWidth + "x" + maxHeight;
        }
    }

    /**
     * Looks up the row's views and sets their typefaces once per inflated row, so binding only has
     * to change content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Selection toggle of the item this holder shows: 0 means unselected and 1 means selected.
         */
        int FLAG1 = 0;

        TextView title, texturl;
        LinearLayout parent_share_news;
        LinearLayout layout_main_news;
        ImageView imgAlbum;
        TextView txtTime;

        MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.txt_news);
            title.setTypeface(Global.semibold_typeface);

            TextView txtShare = (TextView) view.findViewById(R.id.share);
            txtShare.setTypeface(Global.semibold_typeface);

            imgAlbum = (ImageView) view.findViewById(R.id.img_news);
            parent_share_news = (LinearLayout) view.findViewById(R.id.layout_news);

            layout_main_news = (LinearLayout) view.findViewById(R.id.layout_main_news);
            texturl = (TextView) view.findViewById(R.id.txt_url);
            texturl.setTypeface(Global.typeface);

            txtTime = (TextView) view.findViewById(R.id.txt_time);
            txtTime.setTypeface(Global.typeface);

        }

    }

    /**
     * fragment may be null, and then every tap listener does nothing, since each one checks it
     * before acting.
     */
    public NewsAdapter(Context mContex, List<GetNewsAndAppModel.GetNewsApp> getNewsModelList, NewsFragment fragment) {
        this.mContex = mContex;
        this.getNewsModelList = getNewsModelList;

        // Replaces the shared selection list with an empty one, so building a new adapter drops
        // any selection made through an earlier one.
        Global.NewsSelection = new ArrayList<>();

        this.fragment = fragment;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_row, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        try {

            // Out-of-range positions are skipped. The whole bind sits inside a catch that only
            // logs, so an item that throws leaves its row partly filled instead of crashing.
            if (position >= 0 && getNewsModelList.size() > position) {

                // Runs on every bind, including rebinds after scrolling and after
                // notifyDataSetChanged, and sends one read request each time while online.
                ReadNotification(getNewsModelList.get(position).getNotificationID());

                holder.layout_main_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener keeps the position from bind time, so the size check guards
                        // against the list having shrunk since then.
                        if (fragment != null && !fragment.isDownloading()) {
                            if (getNewsModelList.size() > position) {

                                // Selecting adds the notification ID to NewsSelection and turns
                                // the row grey. Deselecting removes the ID, clears the item's
                                // selected flag and rebinds all rows through notifyDataSetChanged.
                                if (holder.FLAG1 == 0) {
                                    holder.FLAG1 = 1;

                                    getNewsModelList.get(position).setSelected(true);
                                    holder.layout_main_news.setBackgroundColor(Color.GRAY);

                                    Global.NewsSelection.add(getNewsModelList.get(position).getNotificationID());
                                } else if (holder.FLAG1 == 1) {
                                    holder.FLAG1 = 0;
                                    getNewsModelList.get(position).setSelected(false);

                                    Global.NewsSelection.remove(getNewsModelList.get(position).getNotificationID());
                                    notifyDataSetChanged();

                                    holder.layout_main_news.setBackgroundColor(Color.TRANSPARENT);

                                }
                            }
                        }
                    }
                });

                // The background and FLAG1 come from NewsSelection, so a recycled holder shows and
                // toggles the state of its current item.
                if (Global.NewsSelection.contains(getNewsModelList.get(position).getNotificationID())) {
                    holder.FLAG1 = 1;
                    holder.layout_main_news.setBackgroundColor(Color.GRAY);
                } else {
                    holder.FLAG1 = 0;
                    holder.layout_main_news.setBackgroundColor(Color.TRANSPARENT);
                }

                // Null or empty content shrinks the title to 1 pixel high instead of removing it.
                // Binding an item with content sets it back to wrap content, which a recycled row
                // needs.
                if (!(getNewsModelList.get(position).getContent() == null || getNewsModelList.get(position).getContent().equals(""))) {
                    holder.title.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.title.setText(getNewsModelList.get(position).getContent());
                } else {
                    holder.title.getLayoutParams().height = 1;
                    holder.title.setText("");
                }

                // A non-empty image name is loaded from Constant.NEWS plus that name. The load
                // skips Picasso's memory cache, applies BitmapTransform with an 887-pixel
                // centerInside resize, and shows the profile drawable if loading fails.
                if (!(getNewsModelList.get(position).getImage().equals(""))) {
                    holder.imgAlbum.getLayoutParams().height = mContex.getResources().getDimensionPixelSize(R.dimen.news_row_image_rheight);
                    holder.imgAlbum.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.imgAlbum.setVisibility(View.VISIBLE);
                    Picasso.with(mContex)
                            .load(Constant.NEWS + getNewsModelList.get(position).getImage())
                            .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT))
                            .skipMemoryCache()
                            .centerInside()
                            .resize(size, size)
                            .error(R.drawable.ic_profile)
                            .into(holder.imgAlbum);
                } else {
                    // Without an image, the view shrinks to 1×1 and becomes invisible, and the
                    // title is left-aligned.
                    holder.imgAlbum.getLayoutParams().height = 1;
                    holder.imgAlbum.getLayoutParams().width = 1;
                    holder.imgAlbum.setVisibility(View.INVISIBLE);
                    holder.title.setGravity(Gravity.LEFT);
                }

                // A link is shown as an HTML anchor whose text is the URL itself; newer API levels
                // use the two-argument fromHtml overload.
                if (!(getNewsModelList.get(position).getURL() == null || getNewsModelList.get(position).getURL().equals(""))) {

                    holder.texturl.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (!(getNewsModelList.get(position).getURL() == null || getNewsModelList.get(position).getURL().equals(""))) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            holder.texturl.setText(Html.fromHtml("<a href=\"" + getNewsModelList.get(position).getURL() + "\">" + getNewsModelList.get(position).getURL() + "</a>", Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            holder.texturl.setText(Html.fromHtml("<a href=\"" + getNewsModelList.get(position).getURL() + "\">" + getNewsModelList.get(position).getURL() + "</a>"));
                        }


                    }

                    holder.texturl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fragment != null && !fragment.isDownloading()) {
                                if (getNewsModelList.size() > position) {

                                    if (getNewsModelList.get(position).getURL().contains("www.youtube.com/")) {
                                        Intent mIntent = new Intent(mContex, YoutubeVideoPlayer.class);
                                        mIntent.putExtra("IsNews", true);
                                        mIntent.putExtra("videourl", getNewsModelList.get(position).getURL());
                                        mContex.startActivity(mIntent);
                                    } else {
                                        try {
                                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getNewsModelList.get(position).getURL()));
                                            mContex.startActivity(mIntent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            Toast.makeText(mContex, "Supported Browser Not Found..!!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            }
                        }
                    });
                } else {
                    // With no link, the URL text is blanked and collapsed to 1 pixel high.
                    holder.texturl.getLayoutParams().height = 1;
                    holder.texturl.setText("");
                }

                // Sends the full image address, Constant.NEWS plus the name, under the IMAGE
                // extra.
                holder.imgAlbum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null && !fragment.isDownloading()) {
                            if (getNewsModelList.size() > position) {

                                Intent i = new Intent(mContex, ImagePreviewActivity.class);
                                i.putExtra("IMAGE", Constant.NEWS + getNewsModelList.get(position).getImage());
                                mContex.startActivity(i);
                            }
                        }
                    }
                });

                try {

                    // The item's date has to match yyyy-MM-dd HH:mm:ss in the device locale.
                    // PrettyTime then renders it relative to now, for example a few hours ago. If
                    // parsing fails, the failure is logged and the time text keeps its earlier
                    // value.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date strDate = simpleDateFormat.parse(getNewsModelList.get(position).getDate());

                    PrettyTime prettyTime = new PrettyTime();
                    holder.txtTime.setText(prettyTime.format(strDate));

                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }


                holder.parent_share_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null && !fragment.isDownloading()) {
                            // Builds the share text as the content, a blank line, then the URL,
                            // leaving out any part that is null. It is kept in the field because
                            // the image path only arrives later, from the download.
                            ContentString = getNewsModelList.get(position).getContent() != null ? getNewsModelList.get(position).getContent() + "\n\n" : "";
                            ContentString += getNewsModelList.get(position).getURL() != null ? getNewsModelList.get(position).getURL() : "";
                            if (getNewsModelList.get(position).getImage() != null && !getNewsModelList.get(position).getImage().equals("")) {
                                try {
                                    // For an item with an image, sharing waits for DownloadImage
                                    // to fetch the image and save it. A malformed URL is logged
                                    // and nothing is shared.
                                    new DownloadImage().execute(new URL(Constant.NEWS + getNewsModelList.get(position).getImage()));
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without an image, the text is shared at once with an empty path,
                                // so no stream is attached.
                                ShareData(ContentString,"");
                            }
                        }
                    }
                });

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps bodytext in a fixed promotional message that names the app and its store page, then
     * opens a chooser. The type changes from text/plain to image/jpeg only when a path was given
     * and a Uri was made for it.
     */
    private void ShareData(String bodytext, String ImagePath) {
        String shareBodyText = "Hi There, Check out the News : " + bodytext + "\n\non ( " + mContex.getResources().getString(R.string.app_name) + " ) Android App: (https://play.google.com/store/apps/details?id=" + mContex.getPackageName() + ")" +
                " This Amazing App Comes with Some Exciting Features Like: Downloading Latest Meditations & Listen Them Offline, Access Playlists & Favorite Sections Offline and Of Course the Life Changing Meditations by Arin Vale.";

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Android App - " + mContex.getResources().getString(R.string.app_name));

        Uri imageuri = null;

        if (ImagePath != null && !ImagePath.equals("")) {
            // From API 23 the file is exposed through the com.zenvitra.provider FileProvider
            // authority; older versions use a plain file Uri. The grant flags added above let the
            // receiving app read the file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imageuri = FileProvider.getUriForFile(mContex, "com.zenvitra.provider", new File(ImagePath));
            } else {
                imageuri = Uri.fromFile(new File(ImagePath));
            }
        }

        if (ImagePath != null && !ImagePath.equals("")) {
            if (imageuri != null) {
                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageuri);
                sharingIntent.setType("image/jpeg");
            }
        }

        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContex.startActivity(Intent.createChooser(sharingIntent, "Share via..."));

    }

    /**
     * When online, posts userid and notificationid as a form body to Constant.READNOTIFICATION.
     * The parsed reply is not kept and errors are ignored, so nothing on screen changes. When
     * offline, no request is made.
     */
    private void ReadNotification(final String notificationid) {

        if (Global.isInternetConnected()) {
            StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                    Constant.READNOTIFICATION, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSonUtils.readNotificationModel(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();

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

            AppController.getInstance().addToRequestQueueSpecial(jsonObjReq);
        }
    }

    @Override
    public int getItemCount() {
        return getNewsModelList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves in the list.
        return position;
    }

    /**
     * Fetches the share image off the main thread. When given several URLs, the last decoded
     * bitmap and the last URL are the ones kept.
     */
    private class DownloadImage extends AsyncTask<URL, Void, Bitmap> {

        String ImageName = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(URL... URL) {

            Bitmap bitmap = null;
            for (URL url : URL) {
                String urldisplay = String.valueOf(url);
                ImageName = urldisplay;
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so a 1600×1200 image decodes at
                // 800×600, a quarter of the pixels.
                bmOptions.inSampleSize = 2;
                try {

                    InputStream in = url.openConnection().getInputStream();
                    // decodeStream returns null for data it cannot decode, and an IO error leaves
                    // the bitmap null; in either case onPostExecute shares nothing.
                    bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
                    in.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // Runs on the main thread and passes the part of the URL from its last slash
                // onward, such as /photo.jpg.
                SaveBitmap(result, ImageName.substring(ImageName.lastIndexOf("/")));
            }
        }

    }

    /**
     * Writes bmp as a full-quality JPEG to a fresh file from GetBitmapPath, records its Uri in
     * ImageURI, then shares ContentString with the file's absolute path.
     */
    private void SaveBitmap(Bitmap bmp, String url) {

        File file = GetBitmapPath(url);
        // If the storage folder cannot be created, the share stops here and no chooser appears.
        if (file == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            ImageURI = Uri.fromFile(file);

            fos.close();

        } catch (IOException e) {
            e.printStackTrace();

        }

        ShareData(ContentString, file.getAbsolutePath());

    }

    private File GetBitmapPath(String url) {
        // Files go under the app's folder in external storage, /Android/data/<package>/Files. If
        // that folder is missing and cannot be created, the method returns null.
        String PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + mContex.getPackageName() + "/Files";
        File file = new File(PATH);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        // nextInt(15151) gives 0 to 15150, so adding 1 yields 1 to 15151. The name combines
        // Meditation, the day, short month and year, an underscore, that number and .jpg; the url
        // argument is not part of it.
        int randomPIN = new Random().nextInt(15151) + 1;
        @SuppressLint("SimpleDateFormat") String ImageName = "Meditation" + new SimpleDateFormat("ddMMMyyyy", Locale.getDefault()).format(new java.util.Date()) + "_" + randomPIN + ".jpg";

        return new File(file.getPath() + File.separator + ImageName);
    }

    /**
     * Returns a File for filename inside path, creating the directory first when it does not
     * exist.
     */
    private File ImageFile(String path, String filename) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File file = new File(directory, filename);
        return file;
    }

}
