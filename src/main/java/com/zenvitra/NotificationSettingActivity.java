/*
 * Lets the user switch on or off notifications, sound and vibration separately for news and for
 * app messages. The six switches are filled from stored values through Global getters and write
 * each change back through MyPreferences under keys from Constant. Each group's notification
 * switch controls its sound and vibrate switches. Turning it off unchecks both and locks them, and
 * turning it on unlocks them.
 */
package com.zenvitra;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;

public class NotificationSettingActivity extends AppCompatActivity {
    Vibrator vibrator;
    MyPreferences myPreferences;
    Switch switch_vibrate_news,switch_sound_news,switch_notification_news,switch_vibrate_app,switch_sound_App,switch_notification_App;

    /**
     * Must run after setContentView, because it looks up the views in that layout. It styles the
     * labels, with titles semibold and descriptions regular, and keeps the six switches in fields
     * for onCreate.
     */
    private void InitFields() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(Global.semibold_typeface);

        TextView title1 = (TextView) findViewById(R.id.title1);
        title1.setTypeface(Global.semibold_typeface);

        TextView sound = (TextView) findViewById(R.id.sound);
        sound.setTypeface(Global.semibold_typeface);

        TextView sound1 = (TextView) findViewById(R.id.sound1);
        sound1.setTypeface(Global.semibold_typeface);

        TextView sounddata = (TextView) findViewById(R.id.sounddata);
        sounddata.setTypeface(Global.typeface);

        TextView sounddata1 = (TextView) findViewById(R.id.sounddata1);
        sounddata1.setTypeface(Global.typeface);


        TextView vibrate = (TextView) findViewById(R.id.vibrate);
        vibrate.setTypeface(Global.semibold_typeface);

        TextView vibrate1 = (TextView) findViewById(R.id.vibrate1);
        vibrate1.setTypeface(Global.semibold_typeface);

        TextView vibratedata = (TextView) findViewById(R.id.vibratedata);
        vibratedata.setTypeface(Global.typeface);

        TextView vibratedata1 = (TextView) findViewById(R.id.vibratedata1);
        vibratedata1.setTypeface(Global.typeface);


        TextView notification = (TextView) findViewById(R.id.notification);
        notification.setTypeface(Global.semibold_typeface);

        TextView notification1 = (TextView) findViewById(R.id.notification1);
        notification1.setTypeface(Global.semibold_typeface);

        TextView notificationdata = (TextView) findViewById(R.id.notificationdata);
        notificationdata.setTypeface(Global.typeface);


        TextView notificationdata1 = (TextView) findViewById(R.id.notificationdata1);
        notificationdata1.setTypeface(Global.typeface);




        //news
        switch_vibrate_news = (Switch) findViewById(R.id.switch_vibrate_news);
        switch_sound_news = (Switch) findViewById(R.id.switch_sound_news);
        switch_notification_news = (Switch) findViewById(R.id.switch_notification_news);

        //app
        switch_vibrate_app = (Switch) findViewById(R.id.switch_vibrate_app);
        switch_sound_App = (Switch) findViewById(R.id.switch_sound_App);
        switch_notification_App = (Switch) findViewById(R.id.switch_notification_App);


    }

    private void SetUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.notification_setting);
        getSupportActionBar().setLogo(R.drawable.notification_icon_one);
        toolbar.setContentInsetsAbsolute(0, 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }
    /**
     * Has the default back behavior and also calls finish.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        // Created before the listeners below use it to save each change.
        myPreferences = new MyPreferences(NotificationSettingActivity.this);
        InitFields();

        SetUpToolbar();

        // The stored values are applied before any listener is attached, so loading the screen
        // writes nothing back to preferences.
        switch_vibrate_news.setChecked(Global.getVibrate(NotificationSettingActivity.this));
        switch_sound_news.setChecked(Global.getSound(NotificationSettingActivity.this));
        switch_notification_news.setChecked(Global.getNotificationNews(NotificationSettingActivity.this));

        switch_vibrate_app.setChecked(Global.getVibrateApp(NotificationSettingActivity.this));
        switch_sound_App.setChecked(Global.getSoundApp(NotificationSettingActivity.this));
        switch_notification_App.setChecked(Global.getNotificationApp(NotificationSettingActivity.this));
        // Sound and vibrate start locked while their notifications are off, as the listeners below
        // lock them.
        switch_sound_news.setClickable(switch_notification_news.isChecked());
        switch_vibrate_news.setClickable(switch_notification_news.isChecked());
        switch_sound_App.setClickable(switch_notification_App.isChecked());
        switch_vibrate_app.setClickable(switch_notification_App.isChecked());

        switch_vibrate_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch saves only its own key. For this one, news vibration is stored under
                // VIBRATE_PREFERENCES.
                myPreferences.setVibrate(Constant.VIBRATE_PREFERENCES, isChecked);
            }
        });
        switch_sound_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myPreferences.setSound(Constant.SOUND_PREFERENCES, isChecked);
            }
        });

        switch_notification_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myPreferences.setNotificationNews(Constant.NOTIFICATION_PREFERENCES_NEWS, isChecked);

                if (isChecked){
                    switch_sound_news.setClickable(true);
                    switch_vibrate_news.setClickable(true);
                }else {

                    // Unchecking fires the sound and vibrate listeners, so both are saved as false
                    // too. Turning notifications back on later does not restore them.
                    switch_sound_news.setChecked(false);
                    switch_vibrate_news.setChecked(false);

                    // Locking happens after unchecking, so the user cannot turn sound or vibration
                    // back on while news notifications are off.
                    switch_sound_news.setClickable(false);
                    switch_vibrate_news.setClickable(false);
                }

            }
        });

        switch_vibrate_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myPreferences.setVibrateAPP(Constant.VIBRATE_PREFERENCES_APP, isChecked);
            }
        });
        switch_sound_App.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myPreferences.setSoundApp(Constant.SOUND_PREFERENCES_APP, isChecked);
            }
        });

        switch_notification_App.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same rule as the news group, applied to the app switches and their APP keys.
                myPreferences.setNotificationApp(Constant.NOTIFICATION_PREFERENCES_APP, isChecked);

                if (isChecked){
                    switch_sound_App.setClickable(true);
                    switch_vibrate_app.setClickable(true);
                }else {

                    // These calls also save false for app sound and vibration through their
                    // listeners.
                    switch_sound_App.setChecked(false);
                    switch_vibrate_app.setChecked(false);

                    switch_sound_App.setClickable(false);
                    switch_vibrate_app.setClickable(false);
                }
            }
        });








    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Sets the shared Global flag before closing when the toolbar's up button is pressed.
            Global.isLoginRegBack = true;
            finish();
            return true;
        }

        // All other menu items are reported as handled without any action.
        return true;
    }


}
