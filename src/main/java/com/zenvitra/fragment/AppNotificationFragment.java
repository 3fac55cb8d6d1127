/*
 * Shows the user's app notifications in a pull-to-refresh list, loads more pages as the user
 * scrolls, and deletes the selected notifications or all of them. getApp posts a counter to the
 * server. Its response replaces the list (counter "0") or appends to it, caches that page to a
 * file, and hands off to feedLoadedData, which builds or refreshes the adapter and sets hasData.
 * onPrepareOptionsMenu reads hasData to show the delete actions, and a confirmed delete calls
 * deleteNotification, which reloads page "0" on success. The scroll listener and the request
 * callbacks share the loading flag and lastRequestData so that paging requests are not repeated.
 */
package com.zenvitra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.zenvitra.adapter.AppNotificationAdapter;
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
 *         All app notifications show here
 */
public class AppNotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Set while a notification request is in flight and cleared by either of its callbacks;
     * callers read it through isDownloading().
     */
    boolean isDownloading = false;
    private boolean hasData;
    NotificationDeleteModel notificationDeleteModel;
    /**
     * Counter of the latest getApp call, starting at "0". The scroll listener compares against it
     * to skip a repeated offset, and feedLoadedData treats "0" as a full reload that rebuilds the
     * adapter.
     */
    private String lastRequestData = "0";
    /**
     * Gate for scroll paging: the scroll listener clears it when it reaches the end, and only the
     * response and error callbacks of getApp set it back, so further scrolling does not request
     * again while it is false.
     */
    private boolean loading = true;
    int totalItemCount;
    GetNewsAndAppModel getNewsAndAppModel;
    AppNotificationAdapter newsListAdapter;
    int pastVisiblesItems;
    LinearLayoutManager mLayoutManager;
    private FragmentActivity myContext;
    private SwipeRefreshLayout swipeContainer;

    private String TAG = "App Notification";

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the hosting activity to be a FragmentActivity; any other activity
        // makes it throw.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    int visibleItemCount;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add its delete menu items through onCreateOptionsMenu and
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        // Falls back to the activity's static instance when the fragment has no activity yet.
        if (getActivity() != null)
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        else
            toolbar = (Toolbar) NotificationActivity.getInstance().findViewById(R.id.toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_fav);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end of the list, so upward moves are
                // ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the visible
                        // child count covers the item count. With 10 rows visible from position 10
                        // and 20 items, 10 + 10 >= 20, so the next page is requested with counter
                        // "20".
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            String visibleCount = String.valueOf(visibleItemCount + pastVisiblesItems);

                            // The counter also serves as the offset, so if it equals the previous
                            // request's counter the same page is not fetched twice.
                            if (!(lastRequestData.equals(visibleCount))) {
                                getApp(visibleCount);
                            }


                        }
                    }
                }
            }
        });


        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Places the refresh spinner 24dp below the top edge, converted to pixels for the screen
        // density.
        swipeContainer.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner shows at once, and page "0" is fetched as soon as the view exists.
        swipeContainer.setRefreshing(true);
        getApp("0");


        return rootView;
    }


    @Override
    public void onRefresh() {

        if (Global.isInternetConnected()) {
            isDownloading = true;
            swipeContainer.setRefreshing(true);


            // Empties the current list in place and notifies the adapter, so the old rows
            // disappear while page "0" reloads.
            if (getNewsAndAppModel != null && getNewsAndAppModel.NotificationData != null) {
                getNewsAndAppModel.NotificationData.clear();
                if (newsListAdapter != null)
                    newsListAdapter.notifyDataSetChanged();
            }

            getApp("0");
        } else {
            // Offline, no request is made. The spinner stops, and the network-error toast shows
            // only while the fragment is added, since getActivity() could be null otherwise.
            swipeContainer.setRefreshing(false);
            if (isAdded()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.neterror), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        // Looks the refresh view up again and reloads page "0" each time the fragment resumes
        // while online; offline it only stops the spinner and keeps what is shown.
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);


        if (Global.isInternetConnected()) {
            swipeContainer.setRefreshing(true);

            getApp("0");
        } else {
            swipeContainer.setRefreshing(false);
        }
        super.onResume();
    }


    /**
     * Get All App Notification from server
     *
     * @param countFlag
     */
    private void getApp(final String countFlag) {

        // Online, the request posts userid, counter and type "2". Offline, it falls back to the
        // JSON last cached in Constant.APPFILE, or to an empty list when there is none.
        if (Global.isInternetConnected()) {

            isDownloading = true;
            // Recorded before sending so the scroll listener can skip a duplicate offset. The
            // response handler reads its own countFlag to choose between append and replace.
            lastRequestData = countFlag;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.GETNOTIFICATION,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            isDownloading = false;

                            try {
                                JsonParser parser = new JsonParser();
                                JsonElement jsonElement = parser.parse(response);

                                // Only a JSON array or object is mapped to the model; any other
                                // parse result leaves the list as it is.
                                if (jsonElement.isJsonArray() || jsonElement.isJsonObject()) {

                                    GetNewsAndAppModel getNewsAndAppModel_new = JSonUtils.getNewsAndAppModel(response);

                                    if (getNewsAndAppModel_new != null && getNewsAndAppModel_new.NotificationData != null) {


                                        // The cache holds only this response's page, not the
                                        // combined list, and the offline branch below reads it
                                        // back.
                                        Global.WriteJsonData(NotificationActivity.getInstance(), new Gson().toJson(getNewsAndAppModel_new), Constant.APPFILE);


                                        // A non-zero counter appends the new page to the existing
                                        // list, but only when that list already has rows. Counter
                                        // "0", or no model yet, replaces the model outright.
                                        if (getNewsAndAppModel != null && !(countFlag.equals("0"))) {
                                            if (getNewsAndAppModel.NotificationData != null && getNewsAndAppModel.NotificationData.size() > 0) {
                                                getNewsAndAppModel.NotificationData.addAll(getNewsAndAppModel_new.NotificationData);
                                                feedLoadedData();
                                            }
                                        } else {
                                            getNewsAndAppModel = getNewsAndAppModel_new;
                                            feedLoadedData();
                                        }
                                    } else {

                                        // A response without a notification list removes the
                                        // adapter, which clears the screen.
                                        recyclerView.setAdapter(null);
                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Reached after success, after empty data and after a caught
                            // exception, so the spinner stops and paging is re-armed in each of
                            // these cases; the error listener below does the same.
                            swipeContainer.setRefreshing(false);

                            loading = true;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            isDownloading = false;

                            swipeContainer.setRefreshing(false);
                            loading = true;

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The fragment may be detached by the time Volley reads these params, so the
                    // user id then comes from the static activity.
                    if (isAdded())
                        params.put("userid", Global.getUserId(getActivity()));
                    else
                        params.put("userid", Global.getUserId(NotificationActivity.getInstance()));

                    params.put("counter", countFlag);
                    // The type "2" is the same value that both delete dialogs pass to
                    // deleteNotification.
                    params.put("type", "2");


                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The body goes out as form fields built from getParams.
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    return params;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest);

        } else {


            String oldData = Global.GetJsonData(NotificationActivity.getInstance(), Constant.APPFILE);

            // The cached text must contain the NotificationData key before Gson parses it into the
            // model.
            if (oldData != null && !oldData.equals("") && oldData.contains("NotificationData")) {
                swipeContainer.setRefreshing(false);
                getNewsAndAppModel = new Gson().fromJson(oldData, GetNewsAndAppModel.class);

                feedLoadedData();
            } else {
                swipeContainer.setRefreshing(false);
                // With no usable cache, an empty list is shown. This also sets hasData to false
                // and hides the delete actions.
                getNewsAndAppModel = new GetNewsAndAppModel();

                getNewsAndAppModel.NotificationData = new ArrayList<>(0);
                feedLoadedData();
            }

        }
    }


    /**
     * Show loaded app notification data in the list
     */
    public void feedLoadedData() {

        if (getNewsAndAppModel != null && getNewsAndAppModel.NotificationData != null) {

            // onPrepareOptionsMenu reads hasData, and invalidateOptionsMenu below makes the menu
            // check it again.
            hasData = getNewsAndAppModel.NotificationData.size() > 0;


            try {
                if (getActivity() != null)
                    getActivity().invalidateOptionsMenu();
                else
                    NotificationActivity.getInstance().invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A first load, or any load whose latest request used counter "0", rebuilds the
            // adapter and the layout manager. Appended pages only notify the existing adapter,
            // which already holds the list that addAll extended.
            if (newsListAdapter == null || ( lastRequestData.equals("0"))) {
                try {

                    FragmentActivity mainActivity;

                    if (isAdded())
                        mainActivity = getActivity();
                    else
                        mainActivity = NotificationActivity.getInstance();


                    // The adapter gets the model's list itself plus this fragment, so a clear or
                    // addAll on that list shows after notifyDataSetChanged.
                    newsListAdapter = new AppNotificationAdapter(mainActivity, getNewsAndAppModel.NotificationData, this);
                    recyclerView.setAdapter(newsListAdapter);
                    // The scroll listener reads mLayoutManager, so paging depends on this
                    // assignment having run once.
                    mLayoutManager = new LinearLayoutManager(mainActivity);


                    // The divider is added only once; the count check keeps each rebuild from
                    // stacking another divider.
                    if (recyclerView.getItemDecorationCount() == 0)
                        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                                mainActivity
                        ));

                    recyclerView.setLayoutManager(mLayoutManager);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                newsListAdapter.notifyDataSetChanged();

            }

        } else {

            recyclerView.setAdapter(null);
            newsListAdapter.notifyDataSetChanged();
        }
        swipeContainer.setRefreshing(false);
    }

    /**
     * show delete Notification confirmation dialog
     */
    public void showAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.getInstance());
        builder.setMessage("Are you sure want to delete ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Deletes the ids that onOptionsItemSelected stored in
                        // Global.notification_app_id, with isdeleteall "0".
                        deleteNotification("2", Global.notification_app_id, "0");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Remove from App notification");
        alert.show();
    }


    /**
     * show confirmation dialog for delete all app notifications
     */
    public void showAlertalldelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.getInstance());
        builder.setMessage("Are you sure want to delete ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends an empty id and isdeleteall "1", the delete-all form of the same
                        // request.
                        deleteNotification("2", "", "1");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Remove from App notification");
        alert.show();

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Play-all stays hidden in both branches. Delete-all and delete show only when the last
        // loaded list had rows.
        if (!hasData) {

            MenuItem item = menu.findItem(R.id.action_play_all);
            MenuItem item2 = menu.findItem(R.id.action_delete_all);
            MenuItem item3 = menu.findItem(R.id.delete);


            item.setVisible(false);
            item2.setVisible(false);
            item3.setVisible(false);

        } else {

            MenuItem item = menu.findItem(R.id.action_play_all);
            MenuItem item2 = menu.findItem(R.id.action_delete_all);
            MenuItem item3 = menu.findItem(R.id.delete);

            item.setVisible(false);
            item2.setVisible(true);
            item3.setVisible(true);

        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * show delete menu
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuInflater menuInflater;

        // Inflates with the activity's inflater, or the static activity's when the fragment is not
        // added, instead of the inflater passed in, and passes that one to super.
        if (isAdded())
            menuInflater = getActivity().getMenuInflater();
        else
            menuInflater = NotificationActivity.getInstance().getMenuInflater();

        menuInflater.inflate(R.menu.playall, menu);

        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_delete_all:
                // Both delete actions need a connection before any dialog appears; offline, only a
                // toast shows.
                if (Global.isInternetConnected()) {
                    showAlertalldelete();
                } else {
                    if (isAdded())
                        Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete:
                if (Global.isInternetConnected()) {
                    // Joins the selected ids, each followed by a comma, so a selection of 5 and 9
                    // becomes "5,9,".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < Global.AppSelection.size(); i++) {
                        builder.append(Global.AppSelection.get(i));
                        builder.append(",");
                    }
                    Global.notification_app_id = builder.toString();
                    // The string must contain a digit. An empty selection gives an empty string,
                    // which shows the prompt instead of the dialog.
                    if (Global.notification_app_id.matches(".*\\d+.*") && Global.notification_app_id.length() != 0) {
                        showAlert();
                    } else {
                        if (isAdded())
                            Toast.makeText(getActivity(), "Please select At least one", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isAdded())
                        Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the framework keeps passing it on.
        return false;


    }


    /**
     * Delete notification from server
     * @param type
     * @param notificationid
     * @param isdeleteall
     */
    public void deleteNotification(final String type, final String notificationid, final String isdeleteall) {
        // Posts userid, type, notificationid and isdeleteall. The error listener does nothing, so
        // a failed request leaves the list as it was.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.DELETEALLNOTIFICATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        notificationDeleteModel = JSonUtils.notificationDeleteModel(response);

                        // Success and failure are told apart by a substring of the lowercased raw
                        // response; in both cases the toast shows the parsed model's error text.
                        if (response.toLowerCase().contains("success")) {
                            if (isAdded())
                                Toast.makeText(getActivity(), notificationDeleteModel.getError(), Toast.LENGTH_SHORT).show();
                            // Clearing the stored ids keeps a later delete from reusing this
                            // selection. The activity is then reloaded and page "0" fetched again.
                            Global.notification_app_id = "";
                            NotificationActivity.getInstance().reloadActivity();

                            if (Global.isInternetConnected()) {
                                getApp("0");
                            } else {
                                if (isAdded())
                                    Toast.makeText(getActivity(), R.string.neterror, Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.toLowerCase().contains("fail")) {
                            if (isAdded())
                                Toast.makeText(getActivity(), notificationDeleteModel.getError(), Toast.LENGTH_LONG).show();

                        }

                    }

                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Uses the same user-id fallback as getApp, since the fragment may be detached
                // when Volley reads these params.
                if (isAdded())
                    params.put("userid", Global.getUserId(getActivity()));
                else
                    params.put("userid", Global.getUserId(NotificationActivity.getInstance()));
                params.put("type", type);
                params.put("notificationid", notificationid);
                params.put("isdeleteall", isdeleteall);


                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    public boolean isDownloading() {
        return isDownloading;
    }
}
