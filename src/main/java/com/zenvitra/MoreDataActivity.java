/*
 * Shows the "More" tab screen: a toolbar, the signed-in user's name and photo, rows that open
 * other screens, share the app or log out, and a five-item bottom navigation bar held on its last
 * item. onCreate looks up the views, attaches a click listener to each row and builds the
 * navigation bar. getProfileData fills the name and photo either from a POST request on the shared
 * Volley queue, caching the parsed model to a file, or from that cached file when there is no
 * connection. The profile refresh runs from onCreate, onResume and onPause, so it repeats each
 * time the screen is shown or left. Tab selection, the toolbar home button and the back key all
 * leave by starting another activity and finishing this one.
 */
package com.zenvitra;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.zenvitra.model.ViewProfileModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.zenvitra.utils.MyPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MoreDataActivity class is used for displaying more screen containing Playlist,About App,Terms and conditions,privacy policy text etc.
 */

public class MoreDataActivity extends AppCompatActivity {

    //Initializing Layouts
    LinearLayout linearLayout_list_more,layout_logout, layout_playlist,layout_aboutapp,layout_shareapp,layout_faqs,layout_privacy,layout_terms,layout_setting;
    /**
     * Filled by getProfileData with the photo of the first profile entry, or the bundled
     * ic_profile drawable when there is no image name or the load fails.
     */
    ImageView imageView_user;
    /**
     * Shows the name of the first profile entry; Initializations also sets its semibold typeface.
     */
    TextView txtName;

    //ViewProfileModel Initialization
    ViewProfileModel viewProfileModel;

    //Bottom Navigation
    private boolean EXIT = false;
    /**
     * Looked up in onCreate and used again in onRestart, so it must be assigned before the
     * activity can be restarted.
     */
    private AHBottomNavigation bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_data);

        // The toolbar and views are set up before getProfileData because its offline branch writes
        // to txtName and imageView_user right away rather than in a callback.
        SetUpToolBar();
        Initializations();
        getProfileData();

        //Inflating PlayListListActivity
        layout_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so returning from the playlist screen comes
                // back to this one and triggers onRestart and onResume.
                Intent intent = new Intent(MoreDataActivity.this,PlaylistListActivity.class);
                startActivity(intent);
            }
        });

        //Inflating AboutUSActivity
        layout_aboutapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreDataActivity.this,AboutUsActivity.class);
                // The same AboutUsActivity serves three rows, and the ContentType extra tells it
                // which one: "1" from the about row, "2" from terms and "3" from privacy.
                intent.putExtra("ContentType","1");
                startActivity(intent);
            }
        });

        //Share play Store Link
        layout_shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Creating android intent for sharing text message
                 */
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                // ACTION_SEND with type text/plain offers the text to any app that accepts plain
                // text.
                sharingIntent.setType("text/plain");

                //Assigning share data in string
                String shareAdd = "Hey Buddy, Check out the new ( "+ getResources().getString(R.string.app_name)+" ) Android App: (https://play.google.com/store/apps/details?id="+getPackageName()+")" +
                                  " This amazing app comes with some new exciting features like - Downloading Latest Meditations & Listen Them Offline, Access Playlists & Favorite Sections Offline and Of Course the Life Changing Meditations by Alex Morgan.";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Android App - "+getResources().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareAdd);
                // Wrapping the intent in createChooser shows the app picker each time instead of a
                // remembered default.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        //Inflating AboutUSActivity
        layout_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreDataActivity.this,AboutUsActivity.class);
                // ContentType "2" is sent from the terms row to the shared AboutUsActivity.
                intent.putExtra("ContentType","2");
                startActivity(intent);
            }
        });

        //Inflating AboutUSActivity
        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreDataActivity.this,AboutUsActivity.class);
                // ContentType "3" is sent from the privacy row to the shared AboutUsActivity.
                intent.putExtra("ContentType","3");
                startActivity(intent);
            }
        });

        //Inflating FaqActivity
        layout_faqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreDataActivity.this,FaqActivity.class);
                startActivity(intent);
            }
        });

        //Inflating SettingActivity
        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreDataActivity.this,SettingActivity.class);
                startActivity(intent);

            }
        });

        //Logout Functionality
        layout_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Logout first asks for confirmation; nothing is signed out or cleared unless
                // "Yes" is chosen.
                final AlertDialog.Builder builder = new AlertDialog.Builder(MoreDataActivity.this);
                builder.setMessage("Are you sure you want to exit Meditation App?");
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Firebase Logout
                        if(FirebaseAuth.getInstance() != null) {
                            // The Firebase session is ended before the preferences are cleared and
                            // the login screen starts.
                            FirebaseAuth.getInstance().signOut();
                        }
                        //Clearing Preference Data
                        new MyPreferences(getApplicationContext()).clearAllPreferences(MoreDataActivity.this);

                        //Initializing Login Page
                        Intent intent = new Intent(getApplicationContext(), LoginRegistrationActivity.class);
                        // NEW_TASK together with CLEAR_TASK makes the login screen the root of a
                        // fresh task and removes every activity of the old task, this one
                        // included, so back cannot return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed with no further action.
                    }
                });
                // The dialog is created rather than shown directly so the show listener can be
                // attached before it appears.
                final AlertDialog alert = builder.create();
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        // getButton only returns the button once the dialog has been shown, which
                        // is why focus is moved inside onShow; "Yes" then holds focus, so a key
                        // press confirms by default.
                        final Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setFocusable(true);
                        b.setFocusableInTouchMode(true);
                        b.requestFocus();
                    }
                });
                alert.show();
            }
        });

        //Method for Setting up Bottom Navigation Bar
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        // Styling and items are set up before setCurrentItem(4), because index 4 exists only after
        // the five items are added. The listener is attached only after that call, so the initial
        // selection starts no screen.
        setupBottomNavStyle();
        addBottomNavigationItems();

        //By default set the current item will be Home at the position 0;Setting it to More screen
        bottomNavigation.setCurrentItem(4);

        //Handling the Tab selection task
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Positions 0 to 3 open their screen and finish this one. Position 4 is this
                // screen, so it matches no branch and does nothing. Returning true lets the bar
                // mark the tapped tab as selected.
                if (position == 0) {
                    //Direction to HomeScreen Activity
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // Finishing here keeps tab switches from stacking copies of the tab screens on
                    // the back stack.
                    finish();
                } else if (position == 1) {
                    //Direction to Notification Screen
                    Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    startActivity(intent);
                    finish();
                }else if (position == 2) {
                    //Direction to Favorite Screen
                    Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
                    startActivity(intent);
                    finish();
                }else if (position == 3) {
                    //Direction to Download Screen
                    Intent intent = new Intent(getApplicationContext(), DownloadDataActivity.class);
                    startActivity(intent);
                    finish();
                }
                return true;
            }
        });
    }

    //Bottom Navigation Bar Restart Method
    @Override
    protected void onRestart() {
        //Setting the Current Position to More Screen
        bottomNavigation.setCurrentItem(4);
        // Re-selecting index 4 keeps MORE highlighted when the user comes back from a screen
        // opened from this one.
        super.onRestart();
    }

    //Bottom Navigation Bar onPause Method
    @Override
    protected void onPause() {
        super.onPause();
        // Because the network reply arrives later, views may be updated after the screen has gone
        // to the background.
        getProfileData(); //Getting data from JSON Local and api side
    }

    //Bottom Navigation Bar onResume Method
    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this runs right after the call in onCreate, so two profile requests or
        // cache reads happen back to back.
        getProfileData(); //Getting data from JSON Local and api side
    }

    /**
     * This Method is for Setting up Bottom navigation style
     */
    private void setupBottomNavStyle() {
        //Setting Accent Color
        bottomNavigation.setAccentColor(fetchColor(R.color.action_bar));

        //Setting Gray Color
        bottomNavigation.setInactiveColor(fetchColor(R.color.color_gray));

        //Disable colored navigation
         bottomNavigation.setColored(false);

        //Setting up the Title State
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    /**
     * This Method is used for getting the profile Data
     * When internet is connected it is fetched from the API side and saved to a file
     * Else it is read from the saved file
     */
    private void getProfileData() {
        // The connection check decides between a live request and the cached file; the two
        // branches never both run in one call.
        if(Global.isInternetConnected()) {
            // Volley sends this POST with the form fields from getParams and the headers from
            // getHeaders, and calls onResponse with the raw body on the main thread.
            StringRequest strReq = new StringRequest(Request.Method.POST,Constant.VIEWPROFILE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        viewProfileModel = JSonUtils.viewProfileModel(response);
                        // A reply without a ViewProfile list leaves both the cache file and the
                        // views unchanged. Otherwise the whole parsed model is turned back into
                        // JSON with Gson and written to Constant.PROFILEFILE, the file the offline
                        // branch reads.
                        if (viewProfileModel.ViewProfile != null) {
                            /**
                             * writing the response to a file to save the data
                             */
                            Global.WriteJsonData(MoreDataActivity.this, new Gson().toJson(viewProfileModel), Constant.PROFILEFILE);

                            //Accessing Profile Data
                            txtName.setText(viewProfileModel.ViewProfile.get(0).getName());
                            // Only the first ViewProfile entry is shown. An empty list throws
                            // inside the try after the file is written, and the views stay as they
                            // were. A null or empty image name loads ic_profile. Otherwise the
                            // name is appended to Constant.CUSTOMER to form the URL, with
                            // ic_profile shown if that load fails.
                            if(viewProfileModel.ViewProfile.get(0).getImage() != null && !viewProfileModel.ViewProfile.get(0).getImage().isEmpty()) {
                                Picasso.with(MoreDataActivity.this).load(Constant.CUSTOMER + viewProfileModel.ViewProfile.get(0).getImage()).error(R.drawable.ic_profile).into(imageView_user);
                            }else {
                                Picasso.with(MoreDataActivity.this).load(R.drawable.ic_profile).error(R.drawable.ic_profile).into(imageView_user);
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or display exception is printed and swallowed, so the screen
                        // keeps its previous contents.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                // Network errors are ignored. Nothing is shown, and the cached file is not read on
                // this path.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // The only form field is userid, taken from Global.getUserId at the moment
                    // Volley builds the request body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(MoreDataActivity.this));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<String, String>();
                    // This header matches the form-encoded body that getParams produces.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };

            // The request joins the app-wide queue held by AppController; this method returns
            // before any reply arrives.
            AppController.getInstance().addToRequestQueue(strReq);
        }

        else {
            try {
                // The cached text is checked for the ViewProfile field name before parsing, so a
                // file without it falls through to an empty model.
                String response = Global.GetJsonData(this,Constant.PROFILEFILE);
                if (response.contains("ViewProfile")) {
                    viewProfileModel = new Gson().fromJson(response,ViewProfileModel.class);
                    txtName.setText(viewProfileModel.ViewProfile.get(0).getName().trim());

                    // This branch only tests the image name for null, unlike the online branch,
                    // which also treats an empty name as missing. An empty name therefore takes
                    // the Constant.CUSTOMER path, with ic_profile as the error fallback.
                    if (viewProfileModel.ViewProfile.get(0).getImage() != null) {

                        Picasso.with(MoreDataActivity.this).load(Constant.CUSTOMER + viewProfileModel.ViewProfile.get(0).getImage()).error(R.drawable.ic_profile).into(imageView_user);
                    } else {
                        //set default Image
                        Picasso.with(MoreDataActivity.this).load(R.drawable.ic_profile).error(R.drawable.ic_profile).into(imageView_user);
                    }
                }else {
                    // With no usable cache, an empty model with a zero-size list is kept so
                    // viewProfileModel is not null, and the views keep their layout defaults.
                    viewProfileModel = new ViewProfileModel();
                    viewProfileModel.ViewProfile = new ArrayList<>(0);
                }
            } catch (Exception e) {
                // Exceptions here, such as an empty ViewProfile list in the cached JSON, are
                // printed and leave the views unchanged.
                e.printStackTrace();
            }
        }
    }

    //Method for Initialization
    private void Initializations() {
        // These lookups only succeed after setContentView has inflated activity_more_data, which
        // onCreate does first.
        linearLayout_list_more =(LinearLayout)findViewById(R.id.layout_list_more);
        layout_playlist =(LinearLayout)findViewById(R.id.layout_playlist);
        layout_aboutapp =(LinearLayout)findViewById(R.id.layout_aboutapp);
        layout_shareapp =(LinearLayout)findViewById(R.id.layout_shareapp);
        layout_terms =(LinearLayout)findViewById(R.id.layout_trems);
        layout_faqs =(LinearLayout)findViewById(R.id.layout_faqs);
        layout_privacy =(LinearLayout)findViewById(R.id.layout_privacypolicy);
        layout_setting =(LinearLayout)findViewById(R.id.layout_setting);
        layout_logout =(LinearLayout)findViewById(R.id.layout_logout);
        imageView_user =(ImageView) findViewById(R.id.imgview_userphoto);
        txtName =(TextView) findViewById(R.id.txt_name);
        // The typeface comes from a static in Global, so it must be loaded before this screen is
        // created.
        txtName.setTypeface(Global.semibold_typeface);
    }

    //Method for Setting up ToolBar
    private void SetUpToolBar() {
        //initialize and set to toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The getSupportActionBar calls below depend on this toolbar being installed as the action
        // bar first.
        setSupportActionBar(toolbar);

        //Set Toolbar Title
        getSupportActionBar().setTitle(R.string.more);

        //Icon set left of action bar title
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);

        //remove extra spacing
        toolbar.setContentInsetsAbsolute(0,0);

        //visible back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Show home in the toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    //Method using as OnClickListener for Back Button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in SetUpToolBar; it returns to the home
            // screen just as the back key does.
            case android.R.id.home:
                Intent intent1 = new Intent(MoreDataActivity.this, MainActivity.class);
                // With CLEAR_TOP, if a MainActivity is already in the task, the activities above
                // it are removed instead of a new copy being stacked on top.
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
        }
        // True is returned for every item, so no menu item reaches the superclass handler.
        return true;
    }

    /**
     * This Method is using for adding list of items to Bottom navigation
     */
    private void addBottomNavigationItems() {
        //Item one for Home
        AHBottomNavigationItem bottomNavigationItem = new AHBottomNavigationItem( "HOME", R.drawable.home_icon);

        //Item one for Notification
        AHBottomNavigationItem bottomNavigationItemOne = new AHBottomNavigationItem( "NOTIFICATION", R.drawable.notification);

        //Item one for Favorite
        AHBottomNavigationItem bottomNavigationItemTwo = new AHBottomNavigationItem( "FAVOURITE", R.drawable.favourite);

        //Item one for Download
        AHBottomNavigationItem bottomNavigationItemThree = new AHBottomNavigationItem( "DOWNLOAD", R.drawable.download);

        //Item one for More
        AHBottomNavigationItem bottomNavigationItemFour = new AHBottomNavigationItem( "MORE",R.drawable.more);

        //Adding to Bottom Navigation
        bottomNavigation.addItem(bottomNavigationItem);
        // The order of addItem fixes the indices HOME 0, NOTIFICATION 1, FAVOURITE 2, DOWNLOAD 3,
        // MORE 4, which the tab listener and setCurrentItem(4) depend on.
        bottomNavigation.addItem(bottomNavigationItemOne);
        bottomNavigation.addItem(bottomNavigationItemTwo);
        bottomNavigation.addItem(bottomNavigationItemThree);
        bottomNavigation.addItem(bottomNavigationItemFour);
    }

    //Back Pressed Method
    @Override
    public void onBackPressed() {
        // The back key does the same as the toolbar home button: it opens MainActivity with
        // CLEAR_TOP and finishes this screen instead of simply popping it.
        Intent intent1 = new Intent(MoreDataActivity.this, MainActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finish();

    }
    //This Method is used for fetching a color from the resources
    private int fetchColor(@ColorRes int color) {
        // ContextCompat.getColor resolves the color resource on every API level, including those
        // before Context.getColor existed.
        return ContextCompat.getColor(this, color);
    }
}
