/*
 * Shows the notification screen: three tabs of fragments (news, app, ask-us) in a pager, with a
 * fixed five-item bottom bar that moves to other screens. On create it lays out the toolbar, the
 * pager and the tabs, styles and fills the bottom bar, and then calls getCounter for unread
 * counts. Online, a POST request returns counts that are parsed, cached to a file and stored as
 * strings. Offline, they are read back from that cache. Either way, setupTabIcons then redraws
 * each tab header with a count badge. The tab objects must already exist before the counts arrive.
 */
package com.zenvitra;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.gson.Gson;
import com.zenvitra.fragment.AppNotificationFragment;
import com.zenvitra.fragment.AskUsFragment;
import com.zenvitra.fragment.NewsFragment;
import com.zenvitra.model.CounterModel;
import com.zenvitra.model.NotificationDeleteModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends AppCompatActivity  {


    /**
     * Set in onCreate to the most recently created instance, so getInstance returns null until one
     * has been created.
     */
    private static NotificationActivity activity;


    private AHBottomNavigation bottomNavigation;
    /**
     * Counts are kept as strings as parsed. prepareTabView hides a badge only when its count
     * equals "0" exactly.
     */
    String newsNotificaton = "0", appNotification = "0";
    int[] unreadCount = {10,5,0};
    /**
     * The order must match the fragments added in setupViewPager, since setupTabIcons styles tab i
     * with title i.
     */
    String[] tabTitle = {"NEWS", "APP", "ASK US"};


    boolean EXIT = false;
    CounterModel counterModel;
    AppNotificationFragment fragmentApp;
    NewsFragment fragmentNews;
    AskUsFragment fragmentAskUs;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String TAG = "madhav";
    public Toolbar toolbar;
    ImageView img_delete;


    boolean hasData;
    NotificationDeleteModel notificationDeleteModel;

    /**
     * Gives other code the static instance. It is not cleared anywhere in this class.
     */
    public static NotificationActivity getInstance() {
        return activity;
    }

    private void SetUpToolBar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);

        toolbar.setContentInsetsAbsolute(0, 0);

    }

    /**
     * The adapter must be set before setupWithViewPager, because the tabs are built from its pages
     * and page titles. Nav position 1 is this screen.
     */
    private void Initializations() {


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setCurrentItem(1);



    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Stored before any setup, so getInstance works even while the rest of onCreate runs.
        activity = this;
        setContentView(R.layout.activity_notification);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        SetUpToolBar();
        // Initializations has to run before getCounter: the offline path calls setupTabIcons at
        // once, and that needs tabLayout and its three tabs.
        Initializations();

        setupBottomNavStyle();
        addBottomNavigationItems();

        getCounter();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves to the page that was just selected without a smooth scroll.
                viewPager.setCurrentItem(position, false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Positions follow the order of addItem in addBottomNavigationItems: 0 home, 1
                // this screen, 2 favourite, 3 download, 4 more. Every other target finishes this
                // activity, so the screens replace each other rather than stacking.
                switch (position) {
                    case 0:
                        Intent home = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(home);
                        finish();
                        break;
                    case 1:

                        // Position 1 is the current screen, so reselecting it does nothing.
                        break;
                    case 2:

                        Intent fav = new Intent(getApplicationContext(), FavoriteActivity.class);
                        startActivity(fav);
                        finish();

                        break;
                    case 3:


                        Intent download = new Intent(getApplicationContext(), DownloadDataActivity.class);
                        startActivity(download);
                        finish();

                        break;

                    case 4:

                        Intent more = new Intent(getApplicationContext(), MoreDataActivity.class);
                        startActivity(more);
                        finish();


                        break;


                }
                return true;
            }
        });


    }


    /**
     * With a connection it posts asynchronously, and the listener fills the counts and redraws the
     * tabs. Without one it reads the cached copy synchronously.
     */
    public void getCounter() {
        if (Global.isInternetConnected()) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.GETNOTIFICATIONCOUNTER, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        counterModel = JSonUtils.counterModel(response);
                        if (counterModel != null) {

                            // The model is serialized again and saved, so the offline branch can
                            // rebuild it when there is no network.
                            Global.WriteJsonData(NotificationActivity.this, new Gson().toJson(counterModel), Constant.GETNOTIFICATIONCOUNTERFILE);

                            // Each level is null-checked, so a missing list, entry or field keeps
                            // the earlier value, which starts as "0". Only the first entry is
                            // read.
                            if (counterModel.getNotificationCount() != null && counterModel.getNotificationCount().size() > 0) {
                                if (counterModel.getNotificationCount().get(0) != null) {
                                    if (counterModel.getNotificationCount().get(0).getNews() != null) {
                                        newsNotificaton = counterModel.getNotificationCount().get(0).getNews();
                                    }
                                }
                            }

                            if (counterModel.getNotificationCount() != null && counterModel.getNotificationCount().size() > 0) {
                                if (counterModel.getNotificationCount().get(0) != null) {
                                    if (counterModel.getNotificationCount().get(0).getApp() != null) {
                                        appNotification = counterModel.getNotificationCount().get(0).getApp();
                                    }
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Kept in a separate try so the tabs are still redrawn with the current counts
                    // when parsing throws.
                    try {
                        setupTabIcons();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Global.getUserId(NotificationActivity.this));
                    params.put("type", "0");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } else {

            try {
                String offlineandroidCat = Global.GetJsonData(NotificationActivity.this, Constant.GETNOTIFICATIONCOUNTERFILE);
                // The cache is used only when its text contains "NotificationCount". Otherwise an
                // empty CounterModel is set and the tabs are not redrawn.
                if (offlineandroidCat.contains("NotificationCount")) {
                    counterModel =new Gson().fromJson(offlineandroidCat, CounterModel.class);

                    // Only entry 0 is read. If the list is empty, get(0) throws, the catch below
                    // handles it, and the counts and tabs stay unchanged.
                    newsNotificaton = counterModel.getNotificationCount().get(0).getNews();
                    appNotification = counterModel.getNotificationCount().get(0).getApp();
                    setupTabIcons();
                } else {
                    counterModel = new CounterModel();
                    counterModel.NotificationCount = new ArrayList<CounterModel.NotificationCounter>(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        // Re-highlights this screen's nav item when the activity comes back to the foreground.
        bottomNavigation.setCurrentItem(1);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        bottomNavigation.setCurrentItem(1);
        super.onResume();
    }

    /**
     * Restarts the activity with the intent that launched it. Animations are suppressed both on
     * leaving and on entering, so the reload looks like an in-place refresh.
     */
    public void reloadActivity() {

        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }



    /**
     * The fragments are also kept in fields, so this activity keeps references to the same
     * instances that the adapter returns.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        fragmentNews = new NewsFragment();
        fragmentApp = new AppNotificationFragment();
        fragmentAskUs = new AskUsFragment();

        adapter.addFragment(fragmentNews, "NEWS");
        adapter.addFragment(fragmentApp, "APP");
        adapter.addFragment(fragmentAskUs, "ASK US");
        viewPager.setAdapter(adapter);
    }

    /**
     * Builds one tab header from tabTitle[pos]. The badge starts hidden and is shown only for NEWS
     * or APP with a count other than "0". For example, newsNotificaton "3" gives a visible "3" on
     * tab 0, while the ASK US tab never shows a badge.
     */
    private View prepareTabView(int pos) {
        View view = getLayoutInflater().inflate(R.layout.custom_tab, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setTypeface(Global.semibold_typeface);
        TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_count.setTypeface(Global.typeface);
        tv_title.setText(tabTitle[pos]);
        tv_count.setVisibility(View.GONE);

        if (tabTitle[pos].equals("NEWS")) {
            if (!newsNotificaton.equals("0")) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(newsNotificaton);
            }
        } else if (tabTitle[pos].equals("APP")) {
            if (!appNotification.equals("0")) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText(appNotification);
            }
        }

        return view;
    }

    /**
     * Replaces the header of every tab. getTabAt(i) assumes the tab layout has at least as many
     * tabs as tabTitle, which setupViewPager provides through three fragments.
     */
    private void setupTabIcons() {

        for (int i = 0; i < tabTitle.length; i++) {
            tabLayout.getTabAt(i).setCustomView(prepareTabView(i));
        }
    }

    /**
     * Keeps two parallel lists: index i in each belongs to the same page, so addFragment must
     * always add to both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }



        /**
         * TabLayout reads these titles during setupWithViewPager. The custom views set later draw
         * their own text from tabTitle instead.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupBottomNavStyle() {


        bottomNavigation.setAccentColor(fetchColor(R.color.action_bar));
        bottomNavigation.setInactiveColor(fetchColor(R.color.color_gray));
        bottomNavigation.setColored(false);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    /**
     * The order of these items sets the positions handled in the tab-selected listener in
     * onCreate.
     */
    private void addBottomNavigationItems() {
        AHBottomNavigationItem home = new AHBottomNavigationItem("HOME", R.drawable.home_icon);
        AHBottomNavigationItem notification = new AHBottomNavigationItem("NOTIFICATION", R.drawable.notification);
        AHBottomNavigationItem fav = new AHBottomNavigationItem("FAVOURITE", R.drawable.favourite);
        AHBottomNavigationItem download = new AHBottomNavigationItem("DOWNLOAD", R.drawable.download);
        AHBottomNavigationItem more = new AHBottomNavigationItem("MORE", R.drawable.more);

        bottomNavigation.addItem(home);
        bottomNavigation.addItem(notification);
        bottomNavigation.addItem(fav);
        bottomNavigation.addItem(download);
        bottomNavigation.addItem(more);
    }



    @Override
    public void onBackPressed() {
        Intent main = new Intent(this, MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent main = new Intent(this, MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                finish();
                break;

            case R.id.action_delete_all:


               // Returning false leaves the delete actions for the fragments' menu handlers to
               // process.
               return false;

            case R.id.delete:


               return false;


            default:
                break;
        }

        // Every other item is reported as handled.
        return true;
    }


    private int fetchColor(@ColorRes int color) {
        // Resolves a color resource to its ARGB int for the bottom-bar colors.
        return ContextCompat.getColor(this, color);
    }

}
