/*
 * Builds the app's home screen: a toolbar, an auto-cycling banner slider, two horizontal rows of
 * album thumbnails ("popular" and "new"), and a five-tab bottom navigation bar. Each of the three
 * sections loads the same way. When online, a Volley POST is queued, the JSON reply is parsed into
 * a model, that model is saved to a local file, and the section is then rendered. When offline,
 * the saved file is read back and rendered instead, or an empty model is used if the file lacks
 * the expected key. The banner model is kept in a field because the slider callbacks onSliderClick
 * and onPageSelected read it later. Banner taps open a YouTube player, a browser or an album's
 * song list, and thumbnail taps open the album's song list. Back exits only on a second press
 * within two seconds.
 */
package com.zenvitra;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvitra.model.HomeBannerModel;
import com.zenvitra.model.HomeNewAlbumModel;
import com.zenvitra.model.HomePopularAlbumModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the slider's click and page-change listeners so that each banner slide reports taps
 * and page changes back here. DisplayBanners registers this activity for both.
 */
public class MainActivity extends AppCompatActivity implements
		BaseSliderView.OnSliderClickListener,
		ViewPagerEx.OnPageChangeListener {
    private SliderLayout mDemoSlider;
    /**
     * Holds the image URL of the slide being built. It keeps its value between banners, so a
     * banner with neither Image nor YoutubeImage gets the previous banner's URL, or null if it is
     * the first.
     */
    String image;
	/**
	 * True only during the two seconds after a first back press; ExitFromApp reads and resets it.
	 */
	boolean EXIT = false;
	ImageView img_search, img_allalbum, img_video_play;
	/**
	 * The per-album arrays are reallocated on each Display call, sized to the album count.
	 */
	LinearLayout layout_popular_album, layout_new_alubm, layout_new_album_main[], layout_popular_album_main[];
	HorizontalScrollView scrollViewPopular_album, scrollViewNew_album;
	ImageView img_new_album[], img_popular_album[];
	TextView txtNewAlbumName[], txtPopularAlbumName[];
	/**
	 * The three models are set either from a server reply or from the saved file. homeBannerModel
	 * must be non-null before the slider callbacks fire.
	 */
	HomeBannerModel homeBannerModel;
	HomePopularAlbumModel homePopularAlbumModel;
	HomeNewAlbumModel homeNewAlbumModel;
	TextSliderView textSliderView;
	private AHBottomNavigation bottomNavigation;

	/**
	 * Installs the toolbar as the action bar with title, logo and up arrow. The up arrow reaches
	 * onOptionsItemSelected as android.R.id.home. This must run before onCreate wires img_search,
	 * which is looked up inside the toolbar.
	 */
	private void SetUpToolBar() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.home);
			getSupportActionBar().setLogo(R.drawable.notification_icon_one);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		// Removes the toolbar's start and end content insets so its custom content starts at the
		// edges.
		mToolbar.setContentInsetsAbsolute(0, 0);
		img_search = (ImageView) mToolbar.findViewById(R.id.img_search);

	}


	/**
	 * Must run after setContentView, since it looks up views in activity_home. Tab 0 is the home
	 * tab.
	 */
	private void InitializeFields() {
		img_allalbum = (ImageView) findViewById(R.id.img_all_album);
		img_video_play = (ImageView) findViewById(R.id.img_video_play);
		mDemoSlider = (SliderLayout) findViewById(R.id.slider);
		bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
		bottomNavigation.setCurrentItem(0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		Global.assigndownloaddata(MainActivity.this);

		// Copies the stored user id into the shared Global field for use by other screens.
		Global.userid = Global.getUserId(MainActivity.this);

		SetUpToolBar();

		InitializeFields();

		// Each loader either queues an asynchronous request or renders synchronously from the
		// saved file. Online replies can arrive in any order, and each section is independent of
		// the others.
		getBanner();

		getMostPopularAlbum();

		getNewAlbum();


		// Style is set before the five items are added.
		setupBottomNavStyle();

		addBottomNavigationItems();
		// The search icon and the all-albums icon both open the full album list.
		img_search.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AllAlbumListActivity.class);
				startActivity(intent);
			}
		});
		img_allalbum.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AllAlbumListActivity.class);
				startActivity(intent);
			}
		});


		// The position follows the order items were added in addBottomNavigationItems: 0 HOME, 1
		// NOTIFICATION, 2 FAVOURITE, 3 DOWNLOAD, 4 MORE. Tab 0 does nothing because this is
		// already the home screen. Every other tab starts its screen and finishes this one.
		// Returning true lets the bar show the tapped tab as selected.
		bottomNavigation.setOnTabSelectedListener(
				new AHBottomNavigation.OnTabSelectedListener() {
					@Override
					public boolean onTabSelected(int position, boolean wasSelected) {
						switch (position) {
							case 0:

								break;
							case 1:
								Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
								startActivity(intent);
								finish();
								break;
							case 2:
								Intent intent_favorite = new Intent(getApplicationContext(), FavoriteActivity.class);
								startActivity(intent_favorite);
								finish();
								break;
							case 3:
								Intent intent_download = new Intent(getApplicationContext(), DownloadDataActivity.class);
								startActivity(intent_download);
								finish();
								break;
							case 4:
								Intent intent_more = new Intent(getApplicationContext(), MoreDataActivity.class);
								startActivity(intent_more);
								finish();
								break;
						}
						return true;
					}
				}
		);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		String answer = (String) slider.getBundle().get("extra");
		for (int i = 0; i < homeBannerModel.getBannersdetails().size(); i++) {
			if (homeBannerModel.getBannersdetails().get(i).ImageTitle.equals(answer)) {
				if (homeBannerModel.getBannersdetails().get(i).getLink() != null && !homeBannerModel.getBannersdetails().get(i).getLink().equals("")) {
					if (homeBannerModel.getBannersdetails().get(i).getLink().contains("www.youtube.com/")) {
						Intent intent_newsdetail = new Intent(MainActivity.this, YoutubeVideoPlayer.class);
						intent_newsdetail.putExtra("IsNews", true);
						intent_newsdetail.putExtra("videourl", homeBannerModel.getBannersdetails().get(i).getLink());
						startActivity(intent_newsdetail);
					} else {
						Intent i1 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(homeBannerModel.getBannersdetails().get(i).getLink()));
						startActivity(i1);
					}
				} else if (homeBannerModel.getBannersdetails().get(i).getAlbumID() != null && !homeBannerModel.getBannersdetails().get(i).getAlbumID().equals("") && !homeBannerModel.getBannersdetails().get(i).getAlbumID().equals("0")) {
					Intent intent = new Intent(MainActivity.this, AlbumSongListActivity.class);
					intent.putExtra("AlbumId", homeBannerModel.getBannersdetails().get(i).getAlbumID());
					intent.putExtra("AlbumName", homeBannerModel.getBannersdetails().get(i).getAlbumName());
					startActivity(intent);

				}
			}
		}
	}

	/**
	 * Required by the page-change interface; scroll offsets are not used.
	 */
	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int i) {
		// The slider's pages run on past the last banner, so page i shows banner i modulo their
		// count (slides are added in list order). The play icon is visible only for a YouTube link.
		i = i % homeBannerModel.getBannersdetails().size();
		// Example: with 3 banners, page 7 gives 7 % 3 = 1, so the second banner's link decides the
		// icon; a null link hides it.
		if (homeBannerModel.getBannersdetails().get(i).getLink() != null) {
			if (homeBannerModel.getBannersdetails().get(i).getLink().contains("www.youtube.com/")) {
				img_video_play.setVisibility(View.VISIBLE);
			} else {
				img_video_play.setVisibility(View.GONE);
			}
		} else {
			img_video_play.setVisibility(View.GONE);
		}
	}

	/**
	 * Required by the page-change interface; scroll state is not used.
	 */
	@Override
	public void onPageScrollStateChanged(int i) {

	}

	/**
	 * The accent colour marks the selected tab and gray marks the rest. setColored(false) keeps
	 * one bar background instead of per-item colours, and ALWAYS_SHOW keeps the labels visible on
	 * every tab, not only the selected one.
	 */
	private void setupBottomNavStyle() {
		bottomNavigation.setAccentColor(fetchColor(R.color.action_bar));
		bottomNavigation.setInactiveColor(fetchColor(R.color.color_gray));

		bottomNavigation.setColored(false);
		bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
	}

	/**
	 * Opens the album list, the same target as the two icon listeners in onCreate.
	 */
	private void searchClick() {
		startActivity(new Intent(this, AllAlbumListActivity.class));
	}

	/**
	 * Reselects the home tab whenever the activity comes back from the stopped state, for example
	 * after returning from the album list.
	 */
	@Override
	protected void onRestart() {
		bottomNavigation.setCurrentItem(0);
		super.onRestart();
	}

	/**
	 * Starts the banner slider cycling; this pairs with stopAutoCycle in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mDemoSlider.startAutoCycle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the slider's cycling timer; onResume starts it again.
		mDemoSlider.stopAutoCycle();
	}

	/**
	 * Sends a POST with no parameters and a form-encoded Content-Type header. The reply is first
	 * parsed with JsonParser only to confirm that it is a JSON array or object; any other
	 * top-level value is ignored silently. Malformed JSON throws into the outer catch and shows
	 * the "Banner not exist." toast, as does a null Banners list. The error listener is empty, so
	 * a network failure shows nothing and leaves homeBannerModel null.
	 */
	private void getBanner() {
		if (Global.isInternetConnected()) {
			{
				StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_BANNER, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JsonParser parser = new JsonParser();
							JsonElement element = parser.parse(response);
							if (element.isJsonArray() || element.isJsonObject()) {
								homeBannerModel = JSonUtils.homeBannerModel(response);
								if (homeBannerModel.Banners != null) {
									try {
										// The file is written before display, so a later offline
										// start reuses the last good reply.
										Global.WriteJsonData(MainActivity.this, new Gson().toJson(homeBannerModel), Constant.BANNERFILE);
										DisplayBanners(homeBannerModel);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(getApplicationContext(), "Banner not exist.", Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Banner not exist.", Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
					@Override
					protected Map<String, String> getParams() {

						Map<String, String> params = new HashMap<>();
						return params;
					}

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {

						Map<String, String> headers = new HashMap<>();
						headers.put("Content-Type", "application/x-www-form-urlencoded");

						return headers;
					}
				};
				AppController.getInstance().addToRequestQueue(request);
				request.setShouldCache(true);
			}
		} else {
			// Offline path: reads the saved file. If reading or parsing throws, the exception is
			// only printed and no slides are added.
			try {

				String json = Global.GetJsonData(MainActivity.this, Constant.BANNERFILE);
				// This is a substring test on the raw text, not a parse. Without the key, an empty
				// list is used, so DisplayBanners adds no slides.
				if (json.contains("Banners")) {
					homeBannerModel = new Gson().fromJson(json, HomeBannerModel.class);
				} else {
					homeBannerModel = new HomeBannerModel();
					homeBannerModel.Banners = new ArrayList<>(0);
				}
				DisplayBanners(homeBannerModel);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Adds one TextSliderView per banner, each showing the title as its description and the image
	 * with Fit scaling. The one-entry map makes the inner loop run exactly once per banner. The
	 * slide's bundle carries the title under "extra", which onSliderClick uses to find the banner
	 * again.
	 */
	private void DisplayBanners(HomeBannerModel homeBannerModel) {
		for (int i = 0; i < homeBannerModel.getBannersdetails().size(); i++) {
			HashMap<String, String> file_maps = new HashMap<>();
			// A server image name is appended to the MANAGE_BANNER prefix. Otherwise YoutubeImage
			// is placed in the video thumbnail path as the video id, asking for the
			// maxresdefault.jpg size.
			if (homeBannerModel.getBannersdetails().get(i).Image != null) {
				image = Constant.MANAGE_BANNER + homeBannerModel.getBannersdetails().get(i).Image;
			} else {
				if (homeBannerModel.getBannersdetails().get(i).YoutubeImage != null) {
					image = "http://img.youtube.com/vi/" + homeBannerModel.getBannersdetails().get(i).YoutubeImage + "/maxresdefault.jpg";
				}
			}

			file_maps.put(homeBannerModel.getBannersdetails().get(i).ImageTitle, image);
			textSliderView = new TextSliderView(MainActivity.this);
			for (String name : file_maps.keySet()) {
				textSliderView.description(name)
						.image(file_maps.get(name))
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(MainActivity.this);
				textSliderView.bundle(new Bundle());
				textSliderView.getBundle().putString("extra", name);
				mDemoSlider.addSlider(textSliderView);
			}

			// These slider settings sit inside the loop, so they are applied once per banner. With
			// zero banners they are never applied and no page listener is registered.
			mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
			mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Left_Bottom);
			mDemoSlider.setCustomAnimation(new DescriptionAnimation());
			// 4000 ms between automatic slide changes.
			mDemoSlider.setDuration(4000);
			mDemoSlider.addOnPageChangeListener(this);
		}

	}

	/**
	 * Copies MostPopularAlbums into mData but counts positions with getPopularAlbumDetails(), so
	 * both must have the same size or mData.get fails. Each album becomes a vertical cell holding
	 * a fixed-size image and a one-line name. Each cell is appended to the popular row found by
	 * getMostPopularAlbum, which must have run first.
	 */
	private void DisplayMostPopularAlbums(HomePopularAlbumModel homePopularAlbumModel) {

		List<HomePopularAlbumModel.PopularListData> mData = new ArrayList<>(homePopularAlbumModel.MostPopularAlbums);
		layout_popular_album_main = new LinearLayout[homePopularAlbumModel.getPopularAlbumDetails().size()];
		img_popular_album = new ImageView[homePopularAlbumModel.getPopularAlbumDetails().size()];
		txtPopularAlbumName = new TextView[homePopularAlbumModel.getPopularAlbumDetails().size()];

		for (int mainposition = 0; mainposition < homePopularAlbumModel.getPopularAlbumDetails().size(); mainposition++) {
			HomePopularAlbumModel.PopularListData popularAlbumData = mData.get(mainposition);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_popular_album_main[mainposition] = new LinearLayout(MainActivity.this);
			layout_popular_album_main[mainposition].setLayoutParams(params);
			layout_popular_album_main[mainposition].setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams popularalbum_img_Param = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_height));
			// The image gets a left, top and right margin, which spaces the cells evenly along the
			// row.
			popularalbum_img_Param.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), 0);

			LinearLayout.LayoutParams popularalbum_lay_Param = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
			popularalbum_lay_Param.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), 0, 0);

			img_popular_album[mainposition] = new ImageView(MainActivity.this);
			img_popular_album[mainposition].setLayoutParams(popularalbum_img_Param);

			txtPopularAlbumName[mainposition] = new TextView(MainActivity.this);
			txtPopularAlbumName[mainposition].setTypeface(Global.typeface);
			popularalbum_lay_Param.gravity = Gravity.CENTER;
			txtPopularAlbumName[mainposition].setLayoutParams(popularalbum_lay_Param);
			// The same params object was already handed to the TextView, so this replaces the
			// earlier left margin. The name ends up with only a top margin.
			popularalbum_lay_Param.setMargins(0, getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), 0, 0);

			txtPopularAlbumName[mainposition].setTextColor(Color.parseColor("#3C87F0"));
			txtPopularAlbumName[mainposition].setSingleLine();

			txtPopularAlbumName[mainposition].setGravity(Gravity.CENTER);
			// COMPLEX_UNIT_PX stops the dimension's already-scaled pixel value from being scaled a
			// second time.
			txtPopularAlbumName[mainposition].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_home));
			// A marquee scrolls only while the view is selected. Together with single-line mode,
			// setSelected(true) makes long names scroll instead of being cut.
			txtPopularAlbumName[mainposition].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtPopularAlbumName[mainposition].setSelected(true);

			// The image URL is MANAGE_ALBUM plus the album's Image name; ic_profile is shown if
			// loading fails.
			Picasso.with(MainActivity.this)
					.load(Constant.MANAGE_ALBUM + popularAlbumData.Image)
					.error(R.drawable.ic_profile)
					.into(img_popular_album[mainposition]);

			txtPopularAlbumName[mainposition].setText(popularAlbumData.Albumname);
			layout_popular_album.addView(layout_popular_album_main[mainposition]);

			layout_popular_album_main[mainposition].addView(img_popular_album[mainposition]);
			layout_popular_album_main[mainposition].addView(txtPopularAlbumName[mainposition]);


			// The listener captures this iteration's popularAlbumData, so each thumbnail opens its
			// own album.
			img_popular_album[mainposition].setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(MainActivity.this, AlbumSongListActivity.class);
					intent.putExtra("AlbumId", popularAlbumData.AlbumID);
					intent.putExtra("AlbumName", popularAlbumData.Albumname);
					startActivity(intent);


				}
			});
		}

	}

	/**
	 * Looks up the row views first, because the display step writes into layout_popular_album on
	 * both the online and offline paths. It follows getBanner's pattern, but it shows no toast: a
	 * null list or a parse error leaves the row empty.
	 */
	private void getMostPopularAlbum() {
		scrollViewPopular_album = (HorizontalScrollView) findViewById(R.id.horizontalScrollview_Popularalbum);
		layout_popular_album = (LinearLayout) findViewById(R.id.llayout_Popularalbum);

		if (Global.isInternetConnected()) {
			{
				StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_POPULAR_ALBUM, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JsonParser parser = new JsonParser();
							JsonElement element = parser.parse(response);
							if (element.isJsonArray() || element.isJsonObject()) {
								homePopularAlbumModel = JSonUtils.homePopularAlbumModel(response);
								if (homePopularAlbumModel.MostPopularAlbums != null) {
									Global.WriteJsonData(MainActivity.this, new Gson().toJson(homePopularAlbumModel), Constant.POPULARALBUMFILE);
									DisplayMostPopularAlbums(homePopularAlbumModel);
								}
							}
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

						Map<String, String> params = new HashMap<>();
						return params;
					}

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {

						Map<String, String> headers = new HashMap<>();
						headers.put("Content-Type", "application/x-www-form-urlencoded");

						return headers;
					}
				};
				AppController.getInstance().addToRequestQueue(request);
			}
		} else {
			// Offline path: a file without "MostPopularAlbums" yields an empty list and an empty
			// row, and read errors are only printed.
			try {

				String json = Global.GetJsonData(MainActivity.this, Constant.POPULARALBUMFILE);
				if (json.contains("MostPopularAlbums")) {
					homePopularAlbumModel = new Gson().fromJson(json, HomePopularAlbumModel.class);
				} else {
					homePopularAlbumModel = new HomePopularAlbumModel();
					homePopularAlbumModel.MostPopularAlbums = new ArrayList<>(0);
				}
				DisplayMostPopularAlbums(homePopularAlbumModel);


			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Mirrors DisplayMostPopularAlbums for NewArrivalsAlbums, with positions counted from
	 * getNewAlbumDetails(), so these two sizes must match. Cells here fill their parent in both
	 * directions; FILL_PARENT is the older name of MATCH_PARENT. Each cell is appended to the row
	 * set by getNewAlbum.
	 */
	private void DisplayNewAlbums(HomeNewAlbumModel homeNewAlbumModel) {

		List<HomeNewAlbumModel.HomeNewListData> mData = new ArrayList<>(homeNewAlbumModel.NewArrivalsAlbums);
		layout_new_album_main = new LinearLayout[homeNewAlbumModel.getNewAlbumDetails().size()];
		img_new_album = new ImageView[homeNewAlbumModel.getNewAlbumDetails().size()];
		txtNewAlbumName = new TextView[homeNewAlbumModel.getNewAlbumDetails().size()];

		for (int mainposition = 0; mainposition < homeNewAlbumModel.getNewAlbumDetails().size(); mainposition++) {
			HomeNewAlbumModel.HomeNewListData newAlbumData = mData.get(mainposition);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layout_new_album_main[mainposition] = new LinearLayout(MainActivity.this);
			layout_new_album_main[mainposition].setLayoutParams(params);
			layout_new_album_main[mainposition].setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams newalbum_img_Param = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_height));
			newalbum_img_Param.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), 0);

			LinearLayout.LayoutParams newalbum_lay_Param = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.home_page_imageview_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
			newalbum_lay_Param.setMargins(getResources().getDimensionPixelSize(R.dimen.home_page_imageview_marginleft), getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), 0, 0);

			img_new_album[mainposition] = new ImageView(MainActivity.this);
			img_new_album[mainposition].setLayoutParams(newalbum_img_Param);
			// The gravity is set after setLayoutParams, but on the same object, so it still
			// centers the image within its vertical cell.
			newalbum_img_Param.gravity = Gravity.CENTER;

			txtNewAlbumName[mainposition] = new TextView(MainActivity.this);
			txtNewAlbumName[mainposition].setTypeface(Global.typeface);
			newalbum_lay_Param.gravity = Gravity.CENTER;
			txtNewAlbumName[mainposition].setLayoutParams(newalbum_lay_Param);
			// As in the popular row, this overwrites the margins on the params already given to
			// the TextView, leaving only a top margin.
			newalbum_lay_Param.setMargins(0, getResources().getDimensionPixelSize(R.dimen.home_page_imageview_top), 0, 0);

			txtNewAlbumName[mainposition].setTextColor(Color.parseColor("#3C87F0"));
			txtNewAlbumName[mainposition].setSingleLine();
			txtNewAlbumName[mainposition].setGravity(Gravity.CENTER);
			txtNewAlbumName[mainposition].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_size_home));
			txtNewAlbumName[mainposition].setEllipsize(TextUtils.TruncateAt.MARQUEE);
			txtNewAlbumName[mainposition].setSelected(true);

			Picasso.with(MainActivity.this)
					.load(Constant.MANAGE_ALBUM + newAlbumData.Image)
					.error(R.drawable.ic_profile)
					.into(img_new_album[mainposition]);

			txtNewAlbumName[mainposition].setText(newAlbumData.Albumname);
			layout_new_alubm.addView(layout_new_album_main[mainposition]);

			layout_new_album_main[mainposition].addView(img_new_album[mainposition]);
			layout_new_album_main[mainposition].addView(txtNewAlbumName[mainposition]);

			img_new_album[mainposition].setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(MainActivity.this, AlbumSongListActivity.class);
					intent.putExtra("AlbumId", newAlbumData.AlbumID);
					intent.putExtra("AlbumName", newAlbumData.Albumname);
					startActivity(intent);


				}
			});
		}
	}

	/**
	 * Same flow as getMostPopularAlbum, but for the new-arrivals row, its own file, and
	 * AppController's addToRequestQueueSpecial.
	 */
	private void getNewAlbum() {
		scrollViewNew_album = (HorizontalScrollView) findViewById(R.id.horizontalScrollview_Newalbum);
		layout_new_alubm = (LinearLayout) findViewById(R.id.llayout_Newalbum);
		if (Global.isInternetConnected()) {
			{
				StringRequest request = new StringRequest(Request.Method.POST, Constant.GET_NEW_ALBUM, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							JsonParser parser = new JsonParser();
							JsonElement element = parser.parse(response);
							if (element.isJsonArray() || element.isJsonObject()) {
								homeNewAlbumModel = JSonUtils.homeNewAlbumModel(response);
								if (homeNewAlbumModel.NewArrivalsAlbums != null) {
									Global.WriteJsonData(MainActivity.this, new Gson().toJson(homeNewAlbumModel), Constant.NEWALBUMFILE);
									DisplayNewAlbums(homeNewAlbumModel);
								}
							}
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

						Map<String, String> params = new HashMap<>();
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
		} else {
			// Offline path: a file without "NewArrivalsAlbums" yields an empty row, and read
			// errors are only printed.
			try {

				String json = Global.GetJsonData(MainActivity.this, Constant.NEWALBUMFILE);
				if (json.contains("NewArrivalsAlbums")) {
					homeNewAlbumModel = new Gson().fromJson(json, HomeNewAlbumModel.class);
				} else {
					homeNewAlbumModel = new HomeNewAlbumModel();
					homeNewAlbumModel.NewArrivalsAlbums = new ArrayList<>(0);
				}
				DisplayNewAlbums(homeNewAlbumModel);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The toolbar's up arrow behaves like the back button. Every item returns true, so all menu
	 * selections count as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			ExitFromApp();
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		ExitFromApp();
	}

	/**
	 * The first press sets EXIT, shows a toast, and posts a reset after 2000 ms on the main
	 * thread's Handler. A second press while EXIT is still true falls through to the default back
	 * handling. Example: presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show
	 * the toast twice.
	 */
	private void ExitFromApp() {
		if (EXIT) {
			// This calls super rather than this.onBackPressed, because the override would route
			// straight back into ExitFromApp.
			super.onBackPressed();
		} else {
			EXIT = true;
			Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EXIT = false;
				}
			}, 2000);
		}
	}

	/**
	 * The add order fixes tab positions 0 to 4, which onTabSelected switches on.
	 */
	private void addBottomNavigationItems() {
		AHBottomNavigationItem item1 = new AHBottomNavigationItem("HOME", R.drawable.home_icon);
		AHBottomNavigationItem item2 = new AHBottomNavigationItem("NOTIFICATION", R.drawable.notification);
		AHBottomNavigationItem item3 = new AHBottomNavigationItem("FAVOURITE", R.drawable.favourite);
		AHBottomNavigationItem item4 = new AHBottomNavigationItem("DOWNLOAD", R.drawable.download);
		AHBottomNavigationItem item5 = new AHBottomNavigationItem("MORE", R.drawable.more);

		bottomNavigation.addItem(item1);
		bottomNavigation.addItem(item2);
		bottomNavigation.addItem(item3);
		bottomNavigation.addItem(item4);
		bottomNavigation.addItem(item5);
	}

	/**
	 * Resolves a colour resource to its ARGB int through ContextCompat, for the bar's accent and
	 * inactive colours.
	 */
	private int fetchColor(@ColorRes int color) {
		return ContextCompat.getColor(this, color);
	}


}
