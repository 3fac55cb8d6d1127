/*
 * Shows a paged list of news notifications fetched by a form POST, with pull-to-refresh, loading
 * more on scroll, a fallback to a cached JSON file when offline, and menu actions that delete
 * selected or all notifications. onResume and onRefresh call getNews("0") for a fresh first page,
 * and the scroll listener calls getNews with the current item count as the offset. Each response
 * is parsed, written to the news file, and then either replaces or is appended to
 * getNewsAndAppModel before feedLoadedData builds or refreshes the adapter and invalidates the
 * menu. The loading flag lets only one scroll-triggered request run until a response or error
 * resets it, and lastRequestData holds the offset of the latest online request. Deletion goes from
 * the options menu through a confirmation dialog to deleteNotification, which reloads the host
 * activity on success.
 */
package com.zenvitra.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvitra.NotificationActivity;
import com.zenvitra.R;
import com.zenvitra.SimpleDividerItemDecoration;
import com.zenvitra.adapter.NewsAdapter;
import com.zenvitra.model.GetNewsAndAppModel;
import com.zenvitra.model.NotificationDeleteModel;
import com.zenvitra.utils.AppController;
import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.JSonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnRefreshListener so that the swipe gesture on swipeContainer calls onRefresh.
 */
public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    Toolbar toolbar;
    View rootView;
    LinearLayoutManager mLayoutManager;
    GetNewsAndAppModel getNewsAndAppModel;
    NewsAdapter newsListAdapter;
    NotificationDeleteModel notificationDeleteModel;
    /**
     * Set in feedLoadedData from the list size and read by onPrepareOptionsMenu to decide whether
     * the delete items are visible.
     */
    private boolean hasData;
    /**
     * Set true when a load starts and false when an online response arrives or feedLoadedData
     * runs; exposed through isDownloading().
     */
    boolean isDownloading = false;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Gate for scroll paging: cleared when the scroll listener reaches the end, and set back to
     * true only in the response and error listeners of getNews.
     */
    private boolean loading = true;
    /**
     * Scroll metrics recomputed on each downward scroll from whichever layout manager
     * feedLoadedData installed last.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Counter sent with the most recent online getNews call; "0" marks a first page, and
     * feedLoadedData uses it to choose between rebuilding and notifying the adapter.
     */
    private String lastRequestData = "0";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        // The toolbar comes from the host activity when attached, otherwise from the
        // NotificationActivity singleton.
        if (isAdded()) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        } else {
            toolbar = (Toolbar) NotificationActivity.getInstance().findViewById(R.id.toolbar);
        }
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_fav);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) //check for scroll down
                {
                    if (mLayoutManager != null) {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // End-of-list test, e.g. first visible position 15 with 5 children on
                            // screen and 20 items gives 15 + 5 >= 20, so the offset "20" is
                            // requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                final String lastdatavalue = String.valueOf(visibleItemCount + pastVisiblesItems);
                                // Comparing against the offset of the previous online request
                                // keeps the same offset from being fetched twice.
                                if (!lastRequestData.equals(lastdatavalue)) {//to load only one request data
                                    isDownloading = true;
                                    getNews(lastdatavalue);
                                }
                            }
                        }
                    }
                }
            }
        });
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Converts 24dp to pixels for the end position of the refresh spinner.
        swipeContainer.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The spinner shows at once and is cleared when getNews finishes, fails or falls back to
        // the cache.
        swipeContainer.setRefreshing(true);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // When offline, only the spinner is stopped and the current list stays as it is.
        if (Global.isInternetConnected()) {
            isDownloading = true;
            swipeContainer.setRefreshing(true);
            // Empties the shown list before the request so that rows from the old pages disappear
            // while the first page reloads.
            if (getNewsAndAppModel != null && getNewsAndAppModel.NotificationData != null) {
                getNewsAndAppModel.NotificationData.clear();
                if (newsListAdapter != null) {
                    newsListAdapter.notifyDataSetChanged();
                }
            }
            // Offset "0" makes the response handler replace the model instead of appending to it.
            getNews("0");
        } else {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the first page when online, or the cached page offline, so
        // returning to this screen resets the list.
        swipeContainer = ((SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer));
        // Both branches load the first page; only the online branch shows the spinner, because the
        // offline branch reads the cache synchronously.
        if (Global.isInternetConnected()) {
            swipeContainer.setRefreshing(true);
            getNews("0");
        } else {
            getNews("0");
        }
        super.onResume();
    }

    /**
     * Loads one page at offset countflag: online it posts a request whose listener merges the
     * page, and offline it reads the cached news file and ignores countflag.
     */
    private void getNews(final String countflag) {
        if (Global.isInternetConnected()) {
            isDownloading = true;
            // "0" means a fresh first page. The response handler reads its own request's offset
            // to replace or append; feedLoadedData reads this field, set by the most recent call.
            lastRequestData = countflag;
            // Form POST carrying userid, counter (the offset) and type; the body comes from
            // getParams below.
            final StringRequest sr = new StringRequest(Request.Method.POST,
                    Constant.GETNOTIFICATION,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            try {
                                // Cleared on any response, even one that fails to parse.
                                isDownloading = false;
                                final JsonElement itemsElement = new JsonParser().parse(response);
                                // Malformed JSON makes parse throw, which the catch below logs;
                                // valid JSON that is neither an array nor an object changes
                                // nothing.
                                if (itemsElement.isJsonArray() || itemsElement.isJsonObject()) {
                                    final GetNewsAndAppModel getNewsAndAppModel1 = JSonUtils
                                            .getNewsAndAppModel(response);
                                    if (getNewsAndAppModel1 != null && getNewsAndAppModel1.NotificationData != null) {
                                        // Only the page just parsed is written to the news file,
                                        // not the merged list, so offline mode later shows that
                                        // single page.
                                        Global.WriteJsonData(NotificationActivity.getInstance(),
                                                new Gson().toJson(getNewsAndAppModel1),
                                                Constant.NEWSFILE);
                                        // Append case: a non-"0" offset with an existing model. If
                                        // the existing list is empty, the page is not added and
                                        // feedLoadedData is not called.
                                        if (getNewsAndAppModel != null && !countflag.equals("0")) {
                                            if (getNewsAndAppModel.NotificationData != null && getNewsAndAppModel.NotificationData.size() > 0) {
                                                getNewsAndAppModel.NotificationData.addAll(getNewsAndAppModel1.NotificationData);
                                                feedLoadedData();
                                            }
                                        } else {
                                            // A first page, or no model yet, replaces the model
                                            // entirely.
                                            getNewsAndAppModel = getNewsAndAppModel1;
                                            feedLoadedData();
                                        }
                                    } else {
                                        // A response without a NotificationData list removes the
                                        // adapter, which empties the screen.
                                        recyclerView.setAdapter(null);
                                    }
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after every response, handled or not, so the spinner stops and
                            // scroll paging is re-enabled.
                            swipeContainer.setRefreshing(false);
                            loading = true;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            // A network error only resets the spinner and the paging gate; the
                            // current list and model are left untouched.
                            swipeContainer.setRefreshing(false);
                            loading = true;
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    final Map<String, String> params = new HashMap<>();
                    // The user id is read through the attached activity when possible, otherwise
                    // through the singleton activity.
                    if (isAdded()) {
                        params.put("userid", Global.getUserId(getActivity()));
                    } else {
                        params.put("userid", Global.getUserId(NotificationActivity.getInstance()));
                    }
                    params.put("counter", countflag);
                    // The same type value "1" is also sent by deleteNotification.
                    params.put("type", "1");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    final Map<String, String> headers = new HashMap<>();
                    // Declares the form encoding that matches the key-value body built by
                    // getParams.
                    headers.put("Content-Type",
                            "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            // Queued on the app-wide Volley queue; the listeners above run later on the main
            // thread.
            AppController.getInstance().addToRequestQueue(sr);
        } else {
            // Offline path: the cache is read in place of a request, and lastRequestData keeps the
            // value from the last online call.
            isDownloading = true;
            final String result = Global.GetJsonData(NotificationActivity.getInstance(),
                    Constant.NEWSFILE);
            // The cache is accepted only if its text contains "NotificationData"; otherwise an
            // empty model is set without calling feedLoadedData, so neither the adapter nor
            // hasData is updated.
            if (result.contains("NotificationData")) {
                swipeContainer.setRefreshing(false);
                getNewsAndAppModel = new Gson().fromJson(result,
                        GetNewsAndAppModel.class);
                feedLoadedData();
            } else {
                swipeContainer.setRefreshing(false);
                getNewsAndAppModel = new GetNewsAndAppModel();
                getNewsAndAppModel.NotificationData = new ArrayList<>(0);
            }
        }
    }

    /**
     * Renders getNewsAndAppModel and updates hasData and the menu; it is called after every
     * successful load.
     */
    public void feedLoadedData() {
        isDownloading = false;
        if (getNewsAndAppModel != null && getNewsAndAppModel.NotificationData != null) {
            hasData = getNewsAndAppModel.NotificationData.size() > 0;
            if (isAdded()) {
                // Invalidating the menu makes onPrepareOptionsMenu run again with the new hasData
                // value.
                getActivity().invalidateOptionsMenu();
            } else {
                NotificationActivity.getInstance().invalidateOptionsMenu();
            }
            // Appended pages reuse the adapter and only notify it; a first page, or a missing
            // adapter, gets a new adapter and layout manager built around the model's list.
            if (newsListAdapter != null && !lastRequestData.equals("0")) {
                newsListAdapter.notifyDataSetChanged();
            } else {
                newsListAdapter = new NewsAdapter(getActivity(), getNewsAndAppModel.NotificationData, this);
                // A new layout manager is stored in mLayoutManager so that the scroll listener
                // measures against the manager that is in use.
                mLayoutManager = new LinearLayoutManager(NotificationActivity.getInstance());
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // The divider is added only once, so rebuilding the list does not stack more
                // dividers.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(NotificationActivity.getInstance()));
                }
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(newsListAdapter);
            }
        }
        // The spinner is stopped even when the model or its list is null.
        swipeContainer.setRefreshing(false);
    }

    /**
     * Asks for confirmation before deleting the ids that onOptionsItemSelected collected into
     * Global.notification_id, with isdeleteall "0".
     */
    public void showAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.getInstance());
        builder.setMessage("Are you sure want to delete ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        deleteNotification(Global.notification_id, "0");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Remove from news notification");
        alert.show();
    }

    /**
     * Confirmation for deleting everything: it sends an empty id with isdeleteall "1".
     */
    public void showAlertalldelete() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.getInstance());
        builder.setMessage("Are you sure want to delete ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        deleteNotification("", "1");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Remove from news notification");
        alert.show();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Play-all is hidden in both branches; the two delete items are shown only when the last
        // render had at least one row.
        if (!hasData) {
            final MenuItem itemshuffle = menu.findItem(R.id.action_play_all);
            final MenuItem itemdeleteall = menu.findItem(R.id.action_delete_all);
            final MenuItem itemdelete = menu.findItem(R.id.delete);
            itemshuffle.setVisible(false);
            itemdeleteall.setVisible(false);
            itemdelete.setVisible(false);
        } else {
            final MenuItem itemshuffle = menu.findItem(R.id.action_play_all);
            final MenuItem itemdeleteall = menu.findItem(R.id.action_delete_all);
            final MenuItem itemdelete = menu.findItem(R.id.delete);
            itemshuffle.setVisible(false);
            itemdeleteall.setVisible(true);
            itemdelete.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        MenuInflater menuInflater;
        // The menu is inflated through the attached activity when possible, otherwise through the
        // singleton activity.
        if (isAdded()) {
            menuInflater = getActivity().getMenuInflater();
        } else {
            menuInflater = NotificationActivity.getInstance().getMenuInflater();
        }
        menuInflater.inflate(R.menu.playall, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false in every case, so the selection is not reported as consumed.
        super.onOptionsItemSelected(item);
        final int id = item.getItemId();
        if (id == R.id.action_delete_all) {
            if (Global.isInternetConnected()) {
                showAlertalldelete();
            } else {
                Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.delete) {
            if (Global.isInternetConnected()) {
                final StringBuilder builder = new StringBuilder();
                // Builds a comma list with a trailing comma, e.g. selections 12 and 15 give
                // "12,15,", which is sent as it is.
                for (int i = 0; i < Global.NewsSelection.size(); i++) {
                    builder.append(Global.NewsSelection.get(i));
                    builder.append(",");
                }
                Global.notification_id = builder.toString();
                // Needs at least one digit; an empty selection gives "" and only a toast, and the
                // toast is shown only while the fragment is attached.
                if (!Global.notification_id.matches(".*\\d+.*") || Global.notification_id.length() == 0) {
                    if (isAdded()) {
                        Toast.makeText(getActivity(), "Please select At least one", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    showAlert();
                }
            } else {
                if (isAdded()) {
                    Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
                }
            }
        }
        return false;
    }

    /**
     * Posts a delete request for the given ids, or for all when isdeleteall is "1"; success is
     * judged by a substring of the raw response, while the message shown comes from the parsed
     * model.
     */
    public void deleteNotification(final String notificationid, final String isdeleteall) {
        final StringRequest sr = new StringRequest(Request.Method.POST,
                Constant.DELETEALLNOTIFICATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        notificationDeleteModel = JSonUtils.notificationDeleteModel(response);
                        // Matching is on the lowercased raw text, so any response that contains
                        // "success" anywhere counts as success.
                        if (response.toLowerCase().contains("success")) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), notificationDeleteModel.getError(), Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Clears the shared selection string before reloading the host
                            // activity, which rebuilds the list from the server.
                            Global.notification_id = "";
                            if (Global.isInternetConnected()) {
                                NotificationActivity.getInstance().reloadActivity();
                            } else {
                                if (isAdded()) {
                                    Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } else if (response.toLowerCase().contains("fail")) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), notificationDeleteModel.getError(), Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                if (isAdded()) {
                    params.put("userid", Global.getUserId(getActivity()));
                } else {
                    params.put("userid", Global.getUserId(NotificationActivity.getInstance()));
                }
                // Same type value as the list request, plus the id list and the delete-all flag.
                params.put("type", "1");
                params.put("notificationid", notificationid);
                params.put("isdeleteall", isdeleteall);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(sr);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reports whether a load is in progress as tracked by isDownloading; the offline branch with
     * no usable cache sets it true and leaves it that way until a later load clears it.
     */
    public boolean isDownloading() {
        return isDownloading;
    }
}
