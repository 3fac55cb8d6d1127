/*
 * Application subclass that stores itself as a static singleton in onCreate and owns one lazily
 * created Volley RequestQueue. Callers reach it through getInstance(), then queue requests through
 * add methods that differ only in tag and retry policy; the one-argument variants all tag with
 * TAG, so cancelPendingRequests(TAG) cancels them together.
 */
package com.zenvitra.utils;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {
    /* Initializing Class Name */
    public static final String TAG = AppController.class
            .getSimpleName();
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private static AppController mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate, so classes loaded later can
        // be found.
        MultiDex.install(AppController.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Set before the next call so getInstance() hands it a non-null value.
        mInstance = this;
        Global.Global_Context(getInstance());
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built once, from the application context so the queue does not hold an Activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {

        if (!Global.isInternetConnected()) {
            // if there is no internet available, look up the cached entry
            AppController.getInstance().getRequestQueue().getCache().get(req.getCacheKey());
        }

        req.setTag(TAG);
        // Volley adds timeout times the multiplier to the timeout on each retry; with the default
        // multiplier of 1, the six attempts wait 2500, 5000, 10000, 20000, 40000 and 80000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(2500,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueLong(Request<T> req) {
        req.setTag(TAG);
        // 200 s for the first attempt, then up to 15 retries.
        req.setRetryPolicy(new DefaultRetryPolicy(200000,
                15,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueSpecial(Request<T> req) {
        if (!Global.isInternetConnected()) {
            // if there is no internet available, look up the cached entry
            AppController.getInstance().getRequestQueue().getCache().get(req.getCacheKey());
        }
        req.setTag(TAG);
        // Zero retries means a single attempt of up to 120 s.
        req.setRetryPolicy(new DefaultRetryPolicy(120000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Nothing to cancel if no request ever created the queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
