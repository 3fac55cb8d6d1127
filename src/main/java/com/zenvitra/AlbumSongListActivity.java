/*
 * Shows one album's detail screen: it loads the album and its songs from the server by album id,
 * or from a cached JSON file when offline, then fills the header, the promo-song row and the song
 * RecyclerView. The album's pay status decides whether the main button starts a purchase or
 * downloads every song. A purchase is a chain of callbacks: loading details fetches order fields,
 * the buy button opens a billing-address screen, its result requests a checksum, the checksum
 * starts the payment transaction, and the outcome is posted back and, on success, the album is
 * reloaded. The steps share instance fields (the pg* order values, addressBean, checksumhash,
 * PaytmResponse) and static Global fields that other screens read. A broadcast receiver redraws
 * the song list whenever an intent with action com.zenvitra.albumsong arrives.
 */
package com.zenvitra;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.zenvitra.adapter.AlbumSongListAdapter;
import com.zenvitra.model.AlbumSongListModel;
import com.zenvitra.model.BillingAddressModel;
import com.zenvitra.model.ChecksumModel;
import com.zenvitra.model.PaytmResponse;
import com.zenvitra.model.PlayerSongsDataModel;
import com.zenvitra.model.SongDataModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.CustomButton;
import com.zenvitra.utils.DownloadSongManagement;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AlbumSongListActivity extends AppCompatActivity {
    /**
     * Album id taken from the "AlbumId" extra or from saved state. It is sent as albumid by the
     * album and payment-result requests and is compared with the cached album id offline. It is
     * null when the activity starts without extras.
     */
    String newStringId = "";
    /**
     * Toolbar title; null when no extras were passed.
     */
    String albumName = "";
    /**
     * Copied from the loaded album data in LoadAlbumDetail and sent as the price to the
     * order-field request.
     */
    String albumPrice = "";
    /**
     * AlbumID and SongID come from the first promo song in LoadAlbumDetail and are the ids
     * insertFavorite sends; both stay null until an album with a promo song has loaded.
     */
    String AlbumID;
    String SongID;
    TextView txt_albumname, txt_size, txt_price, txtdesc, promo_title;
    ImageView imgAlbum, img_video_play;
    ImageView promo_image;
    ImageView imgDownload, imgPlaylist, imgFavorite;
    CustomButton btnPrice_free;
    AlbumSongListModel albumSongListModel;
    private RecyclerView recyclerView;
    AlbumSongListAdapter albumSongListAdapter;
    LinearLayout layout_promo;
    Context myContext;
    IntentFilter intentFilter;
    /**
     * Request code passed to requestPermissions; no result handler in this class reads it back.
     */
    int PERMISSION_ALL = 1;

    private ProgressDialog mProgressDialog;

    /**
     * Redraws the current adapter when the registered action is broadcast; the null check covers
     * broadcasts that arrive before LoadAlbumDetail has created an adapter.
     */
    private BroadcastReceiver ReceivefromService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (albumSongListAdapter != null)
                albumSongListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23, or
     * when context or permissions is null, without checking anything. Example: on API 23+ with
     * read granted and write denied, the loop returns false on the second entry.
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
     * Must run after setContentView, so that the toolbar view exists, and after albumName is
     * restored, because it becomes the title.
     */
    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(albumName);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);
        //Enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Binds every view the other methods use and applies the shared Global typefaces, which must
     * already be set, before any data arrives; LoadAlbumDetail depends on these fields being
     * non-null.
     */
    private void InitFields() {
        layout_promo = (LinearLayout) findViewById(R.id.layout_promo_song);
        promo_title = (TextView) findViewById(R.id.promo_title);
        promo_image = (ImageView) findViewById(R.id.img_promo_song);
        imgDownload = (ImageView) findViewById(R.id.img_download);
        imgPlaylist = (ImageView) findViewById(R.id.img_playlist);
        imgFavorite = (ImageView) findViewById(R.id.img_favorite);
        img_video_play = (ImageView) findViewById(R.id.img_video_play);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        txt_albumname = (TextView) findViewById(R.id.txt_albumname);
        txtdesc = (TextView) findViewById(R.id.desc);


        txtdesc.setTypeface(Global.typeface);
        txt_size = (TextView) findViewById(R.id.txt_size);
        txt_price = (TextView) findViewById(R.id.txt_price);
        imgAlbum = (ImageView) findViewById(R.id.img_album);
        btnPrice_free = (CustomButton) findViewById(R.id.btn_price);
        promo_title.setTypeface(Global.typeface);
        txt_size.setTypeface(Global.typeface);
        txt_price.setTypeface(Global.typeface);
        txt_albumname.setTypeface(Global.semibold_typeface);
        btnPrice_free.setTypeface(Global.semibold_typeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_song_list);
        // Kept for the toasts in insertFavorite's response callback.
        myContext = this;

        // Stops the soft keyboard from opening when the screen appears; onStart repeats this on
        // every return to the screen.
        getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvitra.albumsong");
        registerReceiver(ReceivefromService, intentFilter);
        // Replaces the shared download manager each time this screen is created; the promo row,
        // Download All and the adapter's redraws all go through Global.downloadSongManagement.
        Global.downloadSongManagement = new DownloadSongManagement(this);
        // Permission
        String[] PERMISSIONS = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Storage permissions are only requested here. The screen keeps loading whether or not
        // they are granted, because no result callback is handled.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        // A fresh launch reads the intent extras; a recreated activity reads the same two keys
        // from the saved Bundle.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                newStringId = null;
                albumName = null;
            } else {
                newStringId = extras.getString("AlbumId");
                albumName = extras.getString("AlbumName");
            }
        } else {
            newStringId = (String) savedInstanceState.getSerializable("AlbumId");
            albumName = (String) savedInstanceState.getSerializable("AlbumName");
        }
        // The toolbar and the views are set up only after albumName is known. The adapter attached
        // at this point is still null; LoadAlbumDetail attaches the real one.
        SetUpToolBar();
        InitFields();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumSongListAdapter);

        // Starts the load; every other screen state is filled in from its callbacks.
        getAlbumDetail();
    }


    /**
     * Posts userid and price to the checksum URL and copies the order fields from the reply into
     * the pg* fields. getChecksum and onStartTransaction later read those fields. If there is no
     * connection, or the request fails, nothing changes, so the fields keep their earlier values,
     * which are null before the first reply. LoadAlbumDetail calls this on every load, for free
     * albums as well as paid ones.
     */
    public void getpaytmchecksum(final String albumPrice) {
        if (Global.isInternetConnected()) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.CHECKSUMURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Parsed into a field, and each value is copied out, so the purchase
                            // steps can read them long after this callback has returned.
                            checksumModel = JSonUtils.checksumModel(response);

                            pgMID = checksumModel.getMID();
                            pgORDER_ID = checksumModel.getORDER_ID();
                            pgCUST_ID = checksumModel.getCUST_ID();
                            pgINDUSTRY_TYPE_ID = checksumModel.getINDUSTRY_TYPE_ID();
                            pgCHANNEL_ID = checksumModel.getCHANNEL_ID();
                            pgTXN_AMOUNT = checksumModel.getTXN_AMOUNT();
                            pgWEBSITE = checksumModel.getWEBSITE();
                            pgEMAIL = checksumModel.getEMAIL();
                            pgMOBILE_NO = checksumModel.getMOBILE_NO();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {
                // Sent as form fields, which matches the urlencoded Content-Type header below; the
                // same pattern repeats in every request in this class.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("userid", Global.getUserId(AlbumSongListActivity.this));
                    params.put("price", albumPrice);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("Content-Type", "application/x-www-form-urlencoded");
                    return parms;
                }
            };
            // Queued on the app-wide Volley queue; the listener runs later on the main thread, so
            // the pg* fields are only filled after that.
            AppController.getInstance().addToRequestQueue(postRequest);

        }

    }

    /**
     * Order fields written by getpaytmchecksum's response and read by getChecksum and
     * onStartTransaction. The same values must reach both calls, because the checksum is computed
     * over them.
     */
    ChecksumModel checksumModel;
    String pgORDER_ID;
    String pgCUST_ID;
    String pgMID;
    String pgINDUSTRY_TYPE_ID;
    String pgCHANNEL_ID;
    String pgTXN_AMOUNT;
    String pgWEBSITE;
    String pgEMAIL;
    String pgMOBILE_NO;

    /**
     * Hides the keyboard again whenever the screen becomes visible, for example after returning
     * from the billing or payment screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(WindowManager.
                LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Builds the order from the pg* fields plus checksumhash, using the same keys getChecksum
     * sent, plus CHECKSUMHASH, and starts a production transaction. Run it only after
     * getChecksum's reply, because checksumhash comes from that reply.
     */
    public void onStartTransaction() {
        PaytmPGService Service = PaytmPGService.getProductionService();

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ORDER_ID", pgORDER_ID);
        paramMap.put("MID", pgMID);
        paramMap.put("CUST_ID", pgCUST_ID);
        paramMap.put("CHANNEL_ID", pgCHANNEL_ID);
        paramMap.put("INDUSTRY_TYPE_ID", pgINDUSTRY_TYPE_ID);
        paramMap.put("WEBSITE", pgWEBSITE);
        paramMap.put("TXN_AMOUNT", pgTXN_AMOUNT);
        paramMap.put("THEME", "merchant");
        paramMap.put("EMAIL", pgEMAIL);
        paramMap.put("MOBILE_NO", pgMOBILE_NO);
        paramMap.put("CALLBACK_URL", Constant.CHECKSUM_VERIFICATION);
        paramMap.put("CHECKSUMHASH", checksumhash);
        PaytmOrder Order = new PaytmOrder(paramMap);

        // A null second argument passes no client certificate to the payment service.
        Service.initialize(Order, null);

        // The callback below is the only place the payment outcome is turned into PaytmResponse
        // text and sent to the server through getResponse.
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // The outcome is decided by the exact RESPMSG text. "Txn Successful."
                        // records a fixed success message; any other non-null text is recorded as
                        // is. When RESPMSG is absent, getResponse is not called and only the toast
                        // after this block runs.
                        String strRespMsg = inResponse.getString("RESPMSG");
                        if (strRespMsg != null) {
                            if (strRespMsg.equals("Txn Successful.")) {
                                PaytmResponse = "Payment Transaction is successful. ";
                                getResponse();
                                Toast.makeText(getApplicationContext(), "Payment Transaction is successful!!!", Toast.LENGTH_LONG).show();
                            } else {
                                PaytmResponse = strRespMsg;
                                getResponse();
                                Toast.makeText(getApplicationContext(), "Payment Transaction failed!!!", Toast.LENGTH_LONG).show();
                            }
                        }
                        // This runs after either branch above, so a non-null result shows two
                        // toasts in a row: the fixed one and the raw message.
                        Toast.makeText(getApplicationContext(), strRespMsg, Toast.LENGTH_LONG).show();
                    }

                    // The network, authentication, UI and page-load error callbacks do nothing, so
                    // in those cases no result is posted to the server.
                    @Override
                    public void networkNotAvailable() {
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                    }

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                    }

                    // Both cancel paths record the same cancel text and post it, so the server
                    // receives the order id with a cancelled result.
                    @Override
                    public void onBackPressedCancelTransaction() {
                        PaytmResponse = "Payment Transaction Canceled!!!";
                        getResponse();
                        Toast.makeText(getBaseContext(), "Payment Transaction Canceled. ", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        PaytmResponse = "Payment Transaction Canceled!!!";
                        getResponse();
                        Toast.makeText(getBaseContext(), "Payment Transaction Canceled. ", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Posts the order id, album id, user id, billing address fields and PaytmResponse to the
     * payment-data URL. addressBean must already be set by onActivityResult, because getParams
     * reads its fields. A reply containing "success" unlocks the album; any other reply leaves the
     * buy state.
     */
    public void getResponse() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.PGDATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.toLowerCase().contains("success")) {
                            // Marks the album free locally before the reload, so the current model
                            // matches what the server now reports.
                            albumSongListModel.getAlbumData().PayStatus = "Free";

                            btnPrice_free.setText("Download All");
                            // Global.button_paid_free mirrors the button text for code outside
                            // this class; each place here that sets the button text updates it
                            // too.
                            Global.button_paid_free = "Download All";
                            txtdesc.setVisibility(View.VISIBLE);
                            txt_price.setText("");
                            // Reloads from the server so that the song list, header and menu match
                            // the new free state, and so LoadAlbumDetail runs again.
                            getAlbumDetail();
                        } else {
                            btnPrice_free.setText("Buy Now!");
                            Global.button_paid_free = "Buy Now!";
                            // On failure the description is shown, while LoadAlbumDetail hides it
                            // for both known pay states.
                            txtdesc.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("orderid", pgORDER_ID);
                params.put("albumid", newStringId);
                params.put("userid", Global.getUserId(AlbumSongListActivity.this));
                params.put("address1", addressBean.Address1);
                params.put("address2", addressBean.Address2);
                params.put("pincode", addressBean.Pincode);
                params.put("countryid", addressBean.CountryID);
                params.put("stateid", addressBean.StateID);
                params.put("cityid", addressBean.CityID);
                params.put("customergst", addressBean.CustomerGST);
                params.put("resmsg", PaytmResponse);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();

                parms.put("Content-Type", "application/x-www-form-urlencoded");

                return parms;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Online, it posts albumid and userid, shows a wait dialog until any response or error
     * arrives, caches a successful result as JSON and renders it. Offline, it renders the cached
     * file only when that file holds the same album. Only one cache file exists, so it always
     * holds the last album loaded online.
     */
    private void getAlbumDetail() {
        if (Global.isInternetConnected()) {
            showProgressDialog();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.ALBUMSONGLIST,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Hidden first, so the dialog closes even if parsing or rendering
                                // throws below.
                                hideProgressDialog();
                                btnPrice_free.setVisibility(View.VISIBLE);
                                // The model is replaced before the success check, so a failed
                                // response still overwrites the previous model.
                                albumSongListModel = JSonUtils.albumSongListModel(response);
                                if (response.toLowerCase().contains("success")) {
                                    if (albumSongListModel != null) {
                                        try {
                                            String jsonInString = new Gson().toJson(albumSongListModel);
                                            // The cache is written before rendering, so an
                                            // exception in LoadAlbumDetail still leaves the new
                                            // JSON on disk; the inner catch only prints it.
                                            Global.WriteJsonData(AlbumSongListActivity.this, jsonInString, Constant.ALBUMSONGYLISTFILE);
                                            LoadAlbumDetail(albumSongListModel);
                                        } catch (Exception error) {
                                            error.printStackTrace();
                                        }
                                    }
                                }
                                // Checked on its own, not as an else, so a response is tested for
                                // both words.
                                if (response.toLowerCase().contains("fail")) {
                                    Toast.makeText(AlbumSongListActivity.this, "Album does not exist.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception error) {
                                hideProgressDialog();
                                error.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideProgressDialog();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("albumid", newStringId);
                    params.put("userid", Global.getUserId(AlbumSongListActivity.this));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> parms = new HashMap<String, String>();

                    parms.put("Content-Type", "application/x-www-form-urlencoded");

                    return parms;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } else {
            // No dialog was opened on this path; this closes any dialog still showing from an
            // earlier request.
            hideProgressDialog();
            try {
                File file = new File(getFilesDir(), Constant.ALBUMSONGYLISTFILE);
                if (file.exists()) {
                    String jsonInString = Global.GetJsonData(this, Constant.ALBUMSONGYLISTFILE);
                    // The file is accepted only if it contains the song-list key; otherwise the
                    // network-error toast is shown and the previous model is kept.
                    if (jsonInString.contains("Albumsongs"))
                        albumSongListModel = new Gson().fromJson(jsonInString, AlbumSongListModel.class);
                    else
                        Toast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
                    // The cache holds only one album. Example: if it holds album 12 and album 15
                    // is opened offline, the ids differ and nothing is rendered. A null
                    // newStringId throws here and lands in the catch.
                    if (albumSongListModel != null && newStringId.equals(albumSongListModel.getAlbumData().AlbumID))
                        LoadAlbumDetail(albumSongListModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Renders a loaded model: cover and video link, title, size, price and button text by pay
     * status, then the promo row, the song adapter and the play-all menu state. It also starts
     * getpaytmchecksum, so the order fields are ready before the user can press Buy. A PayStatus
     * other than exactly "Paid" or "Free" leaves size, price and button text untouched.
     */
    private void LoadAlbumDetail(AlbumSongListModel albumSongListModel) {
        // A null image name loads the placeholder directly instead of building a URL from the
        // album path.
        if (albumSongListModel.getAlbumData().Image != null)
            Picasso.with(this).load(Constant.MANAGE_ALBUM + albumSongListModel.getAlbumData().Image).
                    error(R.drawable.ic_profile).into(imgAlbum);
        else
            Picasso.with(this).load(R.drawable.ic_profile).error(R.drawable.ic_profile).into(imgAlbum);

        // The play overlay appears only for a non-empty video link; tapping the cover opens it.
        if (albumSongListModel.getAlbumData().VideoLink != null && !albumSongListModel.getAlbumData().VideoLink.equals("")) {
            img_video_play.setVisibility(View.VISIBLE);
            imgAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the model passed to this call, not the field, so it keeps
                    // using this album even if a later load replaces the field. Links containing
                    // the YouTube host go to the YouTube player, others to the generic video view.
                    if (albumSongListModel.getAlbumData().VideoLink.contains("www.youtube.com/")) {
                        Intent intent = new Intent(AlbumSongListActivity.this, YoutubeVideoPlayer.class);
                        intent.putExtra("IsNews", true);
                        intent.putExtra("videourl", albumSongListModel.getAlbumData().VideoLink);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AlbumSongListActivity.this, VideoViewActivity.class);
                        intent.putExtra("IsNews", true);
                        intent.putExtra("videourl", albumSongListModel.getAlbumData().VideoLink);
                        startActivity(intent);
                    }
                }
            });
        } else
            img_video_play.setVisibility(View.GONE);
        // Load top detail initiate
        txt_albumname.setText(albumSongListModel.getAlbumData().Albumname.trim());
        // A marquee scrolls only when the view is single-line and selected, so all three calls are
        // needed; the same pattern is used for size and the promo title.
        txt_albumname.setSingleLine();
        txt_albumname.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txt_albumname.setSelected(true);
        // getpaytmchecksum receives the raw price string exactly as the album data gives it.
        albumPrice = albumSongListModel.getAlbumData().AlbumPrice;
        getpaytmchecksum(albumPrice);
        // Paid albums show size and price and hide the description; the button text becomes the
        // buy label.
        if (albumSongListModel.getAlbumData().PayStatus.equals("Paid")) {
            txt_size.setText("size: " + albumSongListModel.getAlbumData().AlbumSize);
            txt_size.setSingleLine();
            txt_size.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txt_size.setSelected(true);
            txt_price.setText("Price : " + albumSongListModel.getAlbumData().AlbumPrice);
            txtdesc.setVisibility(View.GONE);
            btnPrice_free.setText(R.string.buy_now);
            Global.button_paid_free = "Buy Now!";
        } else if (albumSongListModel.getAlbumData().PayStatus.equals("Free")) {
            btnPrice_free.setText(R.string.download_all);
            Global.button_paid_free = "Download All";
            txtdesc.setVisibility(View.GONE);
            txt_size.setText("size: " + albumSongListModel.getAlbumData().AlbumSize);
            txt_size.setSingleLine();
            txt_size.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txt_size.setSelected(true);
            txt_price.setText("");
        }
        btnPrice_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch depends on the exact text "Buy Now!". getResponse sets that literal
                // directly, while this method sets the button from a string resource, so the
                // resource text decides which branch a click takes.
                if (btnPrice_free.getText().equals("Buy Now!")) {
                    getMessage();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AlbumSongListActivity.this);
                    alert.setMessage("Are you sure want to Download All ?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // Without a song list there is nothing to download, so
                                            // only a toast is shown.
                                            if (albumSongListModel.getAlbumData().getSonglist() != null) {
                                                btnPrice_free.setClickable(true);
                                                // Every song is checked. Songs already on disk are
                                                // marked "1"; each other song is marked "0" and
                                                // queued. Unlike the promo download button, this
                                                // loop does not check the queue size.
                                                for (int i = 0; i < albumSongListModel.getAlbumData().getSonglist().size(); i++) {
                                                    if (Global.downloadSongManagement.songDownloaded(albumSongListModel.getAlbumData().getSonglist().get(i))) {
                                                        albumSongListModel.getAlbumData().getSonglist().get(i).isDownload = "1";
                                                    } else {
                                                        albumSongListModel.getAlbumData().getSonglist().get(i).isDownload = "0";
                                                        Global.downloadSongManagement.downloadFile(albumSongListModel.getAlbumData().getSonglist().get(i));
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(AlbumSongListActivity.this, "Song is not available for download.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            // "No" only closes the dialog; the dialog cannot be
                                            // dismissed any other way because it is not
                                            // cancelable.
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            }
        });
        // Only the first promo song is used, and the promo row is shown only when at least one
        // exists; otherwise its listeners and ids keep their earlier values.
        if (albumSongListModel.getAlbumData().getPromoSong() != null && albumSongListModel.getAlbumData().getPromoSong().size() > 0) {
            layout_promo.setVisibility(View.VISIBLE);
            promo_title.setText(albumSongListModel.getAlbumData().getPromoSong().get(0).SongTitle);
            promo_title.setSingleLine();
            promo_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            promo_title.setSelected(true);
            // These ids feed insertFavorite, and Global.album_id exposes the album id to other
            // screens.
            AlbumID = albumSongListModel.getAlbumData().getPromoSong().get(0).AlbumID;
            Global.album_id = AlbumID;
            SongID = albumSongListModel.getAlbumData().getPromoSong().get(0).SongID;
            Picasso.with(this).load(Constant.SONG_IMAGE_URL + albumSongListModel.getAlbumData().getPromoSong().get(0).Image).
                    error(R.drawable.ic_profile).into(promo_image);
            Picasso.with(this).load(R.drawable.plus_icon).error(R.drawable.ic_profile).into(imgPlaylist);

            // Any value other than "1" shows the empty heart.
            if (albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite.equals("1")) {
                Picasso.with(this).load(R.drawable.blue_favourite).
                        error(R.drawable.ic_profile).into(imgFavorite);
            } else {
                Picasso.with(this).load(R.drawable.favourite).
                        error(R.drawable.ic_profile).into(imgFavorite);
            }
            // isDownload is set once per load from the on-disk check. The promo download button
            // relies on this value, so it reflects the state at load time.
            if (Global.downloadSongManagement != null) {
                if (Global.downloadSongManagement.songDownloaded(albumSongListModel.getAlbumData().getPromoSong().get(0))) {
                    albumSongListModel.getAlbumData().getPromoSong().get(0).isDownload = "1";
                    Picasso.with(this).load(R.drawable.play_icon).
                            error(R.drawable.ic_profile).into(imgDownload);
                } else {
                    albumSongListModel.getAlbumData().getPromoSong().get(0).isDownload = "0";
                    Picasso.with(this).load(R.drawable.download_blue).
                            error(R.drawable.ic_profile).into(imgDownload);
                }
            }

            // Plays the promo song alone: a fresh single-item player list, with the album flag set
            // for the player screen.
            promo_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Global.call_from_album = true;
                    Global.playingSong = new PlayerSongsDataModel();
                    Global.playingSong.SongDataModel.add(albumSongListModel.getAlbumData().getPromoSong().get(0));
                    Intent intent = new Intent(AlbumSongListActivity.this, NowPlayingActivity.class);
                    startActivity(intent);
                }
            });
            imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(albumSongListModel.getAlbumData().getPromoSong().get(0).isDownload.equals("1")){
                        Global.call_from_album = true;
                        Global.playingSong = new PlayerSongsDataModel();
                        Global.playingSong.SongDataModel.add(albumSongListModel.getAlbumData().getPromoSong().get(0));
                        Intent intent = new Intent(AlbumSongListActivity.this, NowPlayingActivity.class);
                        startActivity(intent);
                    } else {
                        // Downloads start only while at most 3 are queued. Example: with 3 queued
                        // the promo song is added and shows the refresh icon; with 4 queued only
                        // the wait toast appears.
                        if (Global.downloadSongManagement.DownloadQueueSize() > 3) {
                            Toast.makeText(AlbumSongListActivity.this, R.string.wait_download, Toast.LENGTH_SHORT).show();
                        } else {
                            Picasso.with(AlbumSongListActivity.this).load(R.drawable.re_refresh).
                                    error(R.drawable.ic_profile).into(imgDownload);
                            Global.downloadSongManagement.downloadFile(albumSongListModel.getAlbumData().getPromoSong().get(0));

                        }
                    }

                }
            });
            // The song id goes both as an intent extra and into Global.SongId for the playlist
            // screen.
            imgPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(AlbumSongListActivity.this, AddtoPlayListActivity.class);
                    intent.putExtra("SongID", albumSongListModel.getAlbumData().getPromoSong().get(0).SongID);
                    Global.SongId = albumSongListModel.getAlbumData().getPromoSong().get(0).SongID;
                    startActivity(intent);
                }
            });
            // Online only. The local flag flips first and the new value is sent as key ("1" to
            // add, "0" to remove). The icon changes without waiting for the reply. A value that is
            // neither "0" nor "1" does nothing.
            imgFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Global.isInternetConnected()) {
                        if (albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite.equals("0")) {
                            albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite = "1";
                            insertFavorite(albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite);
                            Picasso.with(AlbumSongListActivity.this).load(R.drawable.blue_favourite).
                                    error(R.drawable.ic_profile).into(imgFavorite);
                        } else if (albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite.equals("1")) {
                            albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite = "0";
                            insertFavorite(albumSongListModel.getAlbumData().getPromoSong().get(0).isFavourite);
                            Picasso.with(AlbumSongListActivity.this).load(R.drawable.favourite).
                                    error(R.drawable.ic_profile).into(imgFavorite);
                        }
                    } else {
                        Toast.makeText(AlbumSongListActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // A new adapter is built on every load, which replaces any earlier adapter, including the
        // null one attached in onCreate.
        if (albumSongListModel.getAlbumData().getSonglist() != null) {
            albumSongListAdapter = new AlbumSongListAdapter(this, albumSongListModel.getAlbumData().getSonglist());
            recyclerView.setAdapter(albumSongListAdapter);
        }
        // The "play all" menu item is shown only for free albums
        if (albumSongListModel.getAlbumData().PayStatus.toLowerCase().equals("free")) {
            // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which
            // reads hasData to show or hide Play All.
            hasData = true;
            invalidateOptionsMenu();
        } else {
            hasData = false;
            invalidateOptionsMenu();
        }
    }


    /**
     * Defaults to false, so Play All stays hidden until a free album has loaded.
     */
    boolean hasData;

    /**
     * Closes any wait dialog, so no dialog window outlives the activity, and unregisters the
     * receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        unregisterReceiver(ReceivefromService);
    }

    //--Progressbar handle---
    public static final int progress_bar_type = 0;

    /**
     * Managed-dialog hook: for id 0 it builds, shows and returns a horizontal progress bar from 0
     * to 100; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Holds the dialog created by onCreateDialog, separate from mProgressDialog.
     */
    private ProgressDialog pDialog;

    /**
     * Sends the promo song's favourite change. FLAG is the new isFavourite value ("1" or "0"), and
     * the album and song ids come from AlbumID and SongID set in LoadAlbumDetail. The reply only
     * chooses between two toasts; the local flag is not rolled back.
     */
    private void insertFavorite(final String FLAG) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.FAVORITELIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            if (response.toLowerCase().contains("success")) {
                                Toast.makeText(myContext, "Added successfully!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(myContext, "Unable to proceed request now please try later!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("albumid", AlbumID);
                params.put("userid", Global.getUserId(AlbumSongListActivity.this));
                params.put("songid", SongID);
                params.put("key", FLAG);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();

                parms.put("Content-Type", "application/x-www-form-urlencoded");

                return parms;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Always inflates the Play All menu; its visibility is decided in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playall_albumaudio, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Play All is shown only while hasData is true, meaning the loaded album is free.
        if (!hasData)
            menu.findItem(R.id.play_all).setVisible(false);
        else
            menu.findItem(R.id.play_all).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Up navigation sets the same Global back flag as onBackPressed before finishing. Every item
     * is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Global.isLoginRegBack = true;
                finish();
                break;
            case R.id.play_all:
                playAllSong();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The player receives the album's own song list object as its queue, not a copy.
     * albumSongListModel must already be loaded, which is why the menu item stays hidden until
     * then.
     */
    public void playAllSong() {
        Global.call_from_album = true;
        Global.playingSong = new PlayerSongsDataModel();
        Global.playingSong.SongDataModel = albumSongListModel.getAlbumData().getSonglist();
        Intent intent = new Intent(AlbumSongListActivity.this, NowPlayingActivity.class);
        startActivity(intent);
    }

    /**
     * Sets the same Global back flag as the toolbar Up button before normal back handling.
     */
    @Override
    public void onBackPressed() {
        Global.isLoginRegBack = true;
        super.onBackPressed();
    }

    /**
     * Parsed billing address from the billing screen; getResponse reads its fields.
     */
    BillingAddressModel.BillingAddressBean addressBean;
    /**
     * Set by getChecksum's reply and sent by onStartTransaction as CHECKSUMHASH.
     */
    private String checksumhash;

    /**
     * Opens the billing-address screen; onActivityResult matches its result by the request code
     * 19536.
     */
    public void getMessage() {
        Intent intent = new Intent(this, BillingAddressActivity.class);

        startActivityForResult(intent, 19536);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Only a returned intent whose Address1, Address2 and
        // CountryID are all non-empty continues to the checksum step.
        if (requestCode == 19536) {
            if (data != null) {
                String message = data.getStringExtra("MESSAGE");

                // The billing screen returns the address as JSON in the "MESSAGE" extra; a missing
                // extra or missing fields make the checks below throw.
                addressBean = new Gson().fromJson(message, BillingAddressModel.BillingAddressBean.class);
                if (!addressBean.Address1.equals("") && !addressBean.Address2.equals("") && !addressBean.CountryID.equals("")) {
                    // This wait dialog is closed in getChecksum's response callback.
                    showProgressDialog();
                    getChecksum();
                }
            }
        }
    }

    /**
     * Result text of the last payment attempt, sent as resmsg by getResponse.
     */
    private String PaytmResponse = "";

    /**
     * Posts the order fields filled by getpaytmchecksum, without CHECKSUMHASH, to the
     * checksum-generation URL. It stores the returned hash and starts the transaction. Those
     * fields must not change between this call and onStartTransaction, because the hash covers
     * them.
     */
    public void getChecksum() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, Constant.CHECKSUM_GENERATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        PaytmResponse paytmResponse = JSonUtils.getPaytmChecksum(response);
                        checksumhash = paytmResponse.CHECKSUMHASH;
                        Log.e("Checksum", checksumhash);
                        onStartTransaction();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ORDER_ID", pgORDER_ID);
                params.put("MID", pgMID);
                params.put("CUST_ID", pgCUST_ID);
                params.put("CHANNEL_ID", pgCHANNEL_ID);
                params.put("INDUSTRY_TYPE_ID", pgINDUSTRY_TYPE_ID);
                params.put("WEBSITE", pgWEBSITE);
                params.put("TXN_AMOUNT", pgTXN_AMOUNT);
                params.put("THEME", "merchant");
                params.put("EMAIL", pgEMAIL);
                params.put("MOBILE_NO", pgMOBILE_NO);
                params.put("CALLBACK_URL", Constant.CHECKSUM_VERIFICATION);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> parms = new HashMap<String, String>();

                parms.put("Content-Type", "application/x-www-form-urlencoded");

                return parms;
            }
        };
        AppController.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Skipped while the activity is finishing, since showing a dialog then would fail. Each call
     * creates a new dialog and keeps only the latest in mProgressDialog.
     */
    private void showProgressDialog() {
        if (!isFinishing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.PleaseWait));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * Null-safe and idempotent, so it can run on any path (errors, offline, onDestroy) whether or
     * not a dialog was shown.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

}
