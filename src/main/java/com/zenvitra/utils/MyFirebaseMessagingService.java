/*
 * Turns Firebase data messages into system notifications and, for a logout message that matches
 * the stored user, signs the user out on this device. onMessageReceived parses the "message" data
 * value into fcmModel and dispatches on its type to one of four Send methods. Each Send method
 * rebuilds the static builder from fcmModel and may fetch a picture by waiting on a Picasso
 * download scaled by the inner BitmapTransform. It then attaches a tap action, creates the channel
 * on Android O and later, and posts under the one NOTIFICATION_ID. The fields context and fcmModel
 * are set at the start of onMessageReceived and read by every later step, so they must be assigned
 * before any Send method runs.
 */
package com.zenvitra.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.zenvitra.AllAlbumListActivity;
import com.zenvitra.LoginRegistrationActivity;
import com.zenvitra.MainActivity;
import com.zenvitra.NotificationActivity;
import com.zenvitra.R;
import com.zenvitra.YoutubeVideoPlayer;
import com.zenvitra.model.FCMModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Bounds for BitmapTransform: a landscape picture is scaled to exactly 1024 wide and any other
     * picture to exactly 768 high. The two values also feed size below.
     */
    private static final int MAX_HEIGHT = 768;
    private static final int MAX_WIDTH = 1024;
    /*Notification ID for displaying notification*/
    public static final int NOTIFICATION_ID = 100;
    /**
     * Static, so one builder is shared by every service instance; every path nulls it and
     * rebuilds it, so no text or sound setting carries over from an earlier message.
     */
    static NotificationCompat.Builder mBuilder;
    /**
     * Set to this service at the start of each message; the tap intents for messages without a
     * url, in the news and app paths, are built from it.
     */
    Context context;
    /**
     * The parsed message currently being handled. Every Send method and every download task reads
     * its content, image, url and other fields from here.
     */
    FCMModel fcmModel;
    /**
     * Android reads a vibration pattern as alternating off and on durations that start with a
     * delay, so this waits 1 s, vibrates 1 s, waits 1 s, vibrates 1 s and waits 1 s.
     */
    long[] vibrate = {1000, 1000, 1000, 1000, 1000};
    /**
     * Side of the square passed to Picasso's resize: sqrt(1024 × 768) = sqrt(786432) ≈ 886.8,
     * rounded up to 887, so the square's area is at least the 1024 × 768 area.
     */
    int size = (int) Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
    private String TAG = "TAG";

    /**
     * Both branches return ic_comment, so the icon is the same on every API level. The method is
     * static, so it can be called without a service instance.
     */
    public static int getSmallNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_comment : R.drawable.ic_comment;
    }

    /**
     * Only the "message" entry of the data payload is used. Types "1" and "2" are shown only when
     * the user's news or app toggle is on, "3" always, and "4" only when its userid equals the
     * stored user id. A null model, a null type or any other type shows nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /*
         * Handle the message.
         */

        context = this;
        String message = remoteMessage.getData().get("message");
        /*converting string to modelDataModal*/
        fcmModel = null;
        // Because fcmModel was nulled first, a parse that throws leaves it null rather than
        // holding the previous message.
        fcmModel = JSonUtils.fcmModel(message);
        Log.e("TAG", "onMessageReceived: " + new Gson().toJson(fcmModel));
        if (fcmModel != null && fcmModel.type != null) {
            switch (fcmModel.type) {
                case "1":
                    /*News Notification*/
                    if (Global.getNotificationNews(MyFirebaseMessagingService.this))
                        SendNewsNotification();
                    break;
                case "2":
                    /*Application Notification*/
                    if (Global.getNotificationApp(MyFirebaseMessagingService.this))
                        SendAppNotification();
                    break;
                case "3":
                    /*Payment Notification*/
                    SendPaymentNotification();
                    break;
                case "4":
                    /*Logout your Device*/
                    if (fcmModel.userid != null) {
                        // Checking userid for null first lets equals run without a
                        // NullPointerException; a logout addressed to a different user id does
                        // nothing.
                        if (fcmModel.userid.equals(Global.getUserId(MyFirebaseMessagingService.this))) {
                            SendLogoutNotification();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Builds a news notification from fcmModel: the HTML content as text, the news vibrate and
     * sound toggles, a big picture when the image downloads, and a tap action chosen by the url.
     */
    private void SendNewsNotification() {
        Log.e(TAG, "SendNewsNotification: ");
        mBuilder = null;
        if (null == mBuilder) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), Global.NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
            // Html.fromHtml renders content as HTML, so tags in the message show as formatting
            // rather than as raw text.
            mBuilder.setContentText(Html.fromHtml(fcmModel.content));
            mBuilder.setSmallIcon(getSmallNotificationIcon());
            mBuilder.setAutoCancel(true);
        }
        // On Android O and later sound and vibration follow the channel's settings, so these
        // builder calls take effect only on earlier versions.
        if (Global.getVibrate(MyFirebaseMessagingService.this)) {
            mBuilder.setVibrate(vibrate);
        }
        if (Global.getSound(MyFirebaseMessagingService.this)) {
            // setDefaults replaces the default flags, so only the default sound comes from the
            // system while the vibration pattern set above stays.
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        /*Configure Notification Large and Small Icon*/
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(largeIcon);
        Bitmap bitmap = null;
        // The picture is optional: a null or empty image name skips the download, and the
        // notification keeps the plain style.
        if (null != fcmModel.image && !fcmModel.image.equals("")) {
            try {
                // Picasso's synchronous get() may not run on the main thread, so it runs inside
                // the task. execute().get() then waits for the result, so the notification is
                // posted only after the download ends or fails.
                bitmap = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap image = null;
                        try {
                            // The address is Constant.NEWS followed by the image name. The picture
                            // is bounded by BitmapTransform and fitted inside 887 × 887, and it
                            // bypasses Picasso's memory cache. An IOException makes the task
                            // return null.
                            image = Picasso.with(MyFirebaseMessagingService.this)
                                    .load(Constant.NEWS + fcmModel.image)
                                    .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).skipMemoryCache()
                                    .resize(size, size)
                                    .centerInside().get();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return image;
                    }

                }.execute().get();
            } catch (InterruptedException | ExecutionException e) {

                e.printStackTrace();
            }
            // An interrupted or failed task leaves bitmap null, and the notification then falls
            // back to the plain text style.
            if (null != bitmap) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle());
                // The summary repeats the content because the expanded picture view shows the
                // summary in place of the content text.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                bigPictureStyle.setSummaryText(Html.fromHtml(fcmModel.content));
                mBuilder.setStyle(bigPictureStyle);
            }
        }
        // A non-empty url decides where a tap goes; without one the tap opens
        // NotificationActivity.
        if (null != fcmModel.url && !fcmModel.url.equals("")) {
            /*Click on Notification*/
            Log.e(TAG, "SendNewsNotification: asdsda");
            Intent intent;
            if (fcmModel.url.contains("www.youtube.com/")) {
                intent = new Intent(getApplicationContext(), YoutubeVideoPlayer.class);
                intent.putExtra("IsNews", true);
                intent.putExtra("videourl", fcmModel.url);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fcmModel.url));
            }
            // Request code 0 is used by every notification in this class, and FLAG_ONE_SHOT lets
            // this PendingIntent fire only once.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
        } else {
            /*Click on Notification*/
            Intent intent = new Intent(context, NotificationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent so a new one is made.
            // CLEAR_TOP with SINGLE_TOP reuses an open NotificationActivity instead of stacking
            // another.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
        }

        //Passing notification to system
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not reset the importance or settings
            // the user gave it. On Android O and later the channel must exist before notify, or
            // the notification is not shown.
            NotificationChannel mChannel = new NotificationChannel(
                    Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            mNotifyMgr.createNotificationChannel(mChannel);
        }
        // Every kind of notification is posted under NOTIFICATION_ID 100, so each new one replaces
        // the one already on screen.
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds the same way as the news path but uses the app vibrate and sound toggles. The picture
     * and tap action are chosen in this order: an image name first, then an album id, then only
     * the url.
     */
    private void SendAppNotification() {
        Intent backIntent;
        // backIntent is used only in the last branch below, when neither an image name nor an
        // album id is set. An empty url opens NotificationActivity; any other url opens with
        // ACTION_VIEW in a new task.
        if (TextUtils.isEmpty(fcmModel.url)) {
            backIntent = new Intent(this, NotificationActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            backIntent = new Intent(Intent.ACTION_VIEW);
            backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            backIntent.setData(Uri.parse(fcmModel.url));
        }
        Bitmap bitmap = null;
        mBuilder = null;
        if (null == mBuilder) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), Global.NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
            mBuilder.setContentText(Html.fromHtml(fcmModel.content));
            mBuilder.setSmallIcon(getSmallNotificationIcon());
            mBuilder.setAutoCancel(true);
        }
        if (Global.getVibrateApp(MyFirebaseMessagingService.this)) {
            mBuilder.setVibrate(vibrate);
        }
        if (Global.getSoundApp(MyFirebaseMessagingService.this)) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        /*Configure Notification Large and Small Icon*/
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        mBuilder.setLargeIcon(largeIcon);
        /*Checking Around for image and url configuration*/
        if (null != fcmModel.image && !fcmModel.image.equals("")) {
            try {
                bitmap = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap image = null;
                        try {
                            image = Picasso.with(MyFirebaseMessagingService.this)
                                    .load(Constant.NEWS + fcmModel.image)
                                    .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).skipMemoryCache()
                                    .resize(size, size)
                                    .centerInside().get();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return image;
                    }

                }.execute().get();
            } catch (InterruptedException | ExecutionException e) {

                e.printStackTrace();
            }
            if (null != bitmap) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle());
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                bigPictureStyle.setSummaryText(Html.fromHtml(fcmModel.content));
                mBuilder.setStyle(bigPictureStyle);
            }
            // Inside the image branch the tap follows the same url rule as news messages, and
            // backIntent is not used.
            if (null != fcmModel.url && !fcmModel.url.equals("")) {
                Intent intent;
                if (fcmModel.url.contains("www.youtube.com/")) {
                    intent = new Intent(getApplicationContext(), YoutubeVideoPlayer.class);
                    intent.putExtra("IsNews", true);
                    intent.putExtra("videourl", fcmModel.url);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fcmModel.url));
                }
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);
            } else {
                /*Click on Notification*/
                Intent intent = new Intent(context, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setAutoCancel(true);
            }
        } else if (null != fcmModel.AlbumID && !fcmModel.AlbumID.equals("")) {
            // Reached only when the image name is null or empty and an album id is set.
            try {
                bitmap = new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        Bitmap image = null;
                        try {
                            image = Picasso.with(MyFirebaseMessagingService.this)
                                    .load(Constant.MANAGE_ALBUM + fcmModel.image)
                                    .transform(new BitmapTransform(MAX_WIDTH, MAX_HEIGHT)).skipMemoryCache()
                                    .resize(size, size)
                                    .centerInside().get();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return image;
                    }

                }.execute().get();
            } catch (InterruptedException | ExecutionException e) {

                e.printStackTrace();
            }
            if (null != bitmap) {
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle());
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                bigPictureStyle.setSummaryText(Html.fromHtml(fcmModel.content));
                mBuilder.setStyle(bigPictureStyle);
            }
            Intent backIntent1 = new Intent(this, MainActivity.class);
            backIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent backIntent2 = new Intent(getApplicationContext(), AllAlbumListActivity.class);
            // getActivities starts both intents as one back stack, with AllAlbumListActivity on
            // top of MainActivity, so Back from the album list lands on the main screen.
            Intent[] intents = new Intent[]{backIntent1, backIntent2};
            PendingIntent contentIntent = PendingIntent.getActivities(this, 0, intents, PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setAutoCancel(true);
        } else {
            // Neither an image nor an album: the url, or else the notifications screen, opens.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, backIntent, PendingIntent.FLAG_ONE_SHOT);
            mBuilder.setContentIntent(contentIntent);
        }
        //Passing notification to system
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            mNotifyMgr.createNotificationChannel(mChannel);
        }
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Shown for every payment message regardless of the user's toggles, with the system's default
     * vibration and sound. No picture and no tap intent are set.
     */
    private void SendPaymentNotification() {
        mBuilder = null;
        if (null == mBuilder) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), Global.NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
            mBuilder.setContentText(Html.fromHtml(fcmModel.content));
            mBuilder.setSmallIcon(getSmallNotificationIcon());
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
            /*Configure Notification Large and Small Icon*/
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
            mBuilder.setLargeIcon(largeIcon);
        }
        //Passing notification to system
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            mNotifyMgr.createNotificationChannel(mChannel);
        }
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Posts the notice first and then signs the user out on this device. It stores the message's
     * deviceid in Global, blanks the user name, id and image name, turns every vibrate, sound and
     * notification toggle off, and opens the login screen. The login type, token, call-blocking
     * and app-status values are left as they are.
     */
    private void SendLogoutNotification() {
        mBuilder = null;
        if (null == mBuilder) {
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), Global.NOTIFICATION_CHANNEL_ID);
            mBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
            mBuilder.setContentText(Html.fromHtml(fcmModel.content));
            mBuilder.setSmallIcon(getSmallNotificationIcon());
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
            /*Configure Notification Large and Small Icon*/
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
            mBuilder.setLargeIcon(largeIcon);
        }
        //Passing notification to system
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    Global.NOTIFICATION_CHANNEL_ID, Global.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            mNotifyMgr.createNotificationChannel(mChannel);
        }
        mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
        Global.device_id = fcmModel.deviceid;
        // Each value goes to its own preference file, named by the Constant passed, so the
        // MyPreferences getters called with the same names read these blanks.
        MyPreferences myPreferences = new MyPreferences(getApplicationContext());
        myPreferences.setUserName(Constant.USERNAME_PREFERENCES, "");
        myPreferences.setUserId(Constant.USERID_PREFERENCES, "");
        myPreferences.setImageName(Constant.IMAGENAME_PREFERENCES, "");
        // Every toggle ends false, which is also the value the getters return when a key is
        // absent.
        myPreferences.setVibrate(Constant.VIBRATE_PREFERENCES, false);
        myPreferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, false);
        myPreferences.setSound(Constant.SOUND_PREFERENCES, false);
        myPreferences.setSoundApp(Constant.SOUND_PREFERENCES_APP, false);
        myPreferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, false);
        myPreferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, false);
        Intent intent = new Intent(getApplicationContext(), LoginRegistrationActivity.class);
        // A service has no task of its own, so NEW_TASK is needed to start an activity from it.
        // CLEAR_TASK removes the app's existing screens, so Back cannot return to signed-in ones.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Picasso transformation that keeps the aspect ratio. An image strictly wider than tall gets
     * width maxWidth, and any other gets height maxHeight; small images are enlarged too. For
     * example, 2000×1000 becomes 1024×512, 1000×2000 becomes 384×768, and 500×500 becomes 768×768.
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

            if (source.getWidth() > source.getHeight()) {
                targetWidth = maxWidth;
                // The (int) cast truncates: for a 1000×333 source, 1024 × 0.333 = 340.99 gives a
                // height of 340.
                aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                targetHeight = (int) (targetWidth * aspectRatio);
            } else {
                targetHeight = maxHeight;
                aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                targetWidth = (int) (targetHeight * aspectRatio);
            }

            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            // Recycling the input when it is itself the result would hand Picasso an unusable
            // bitmap.
            if (result != source) {
                // Same bitmap is returned if sizes are the same
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso includes this key in its cache key, so two instances with the same bounds,
            // for example "1024x768", count as the same transformation.
            return maxWidth + "x" + maxHeight;
        }
    }
}
