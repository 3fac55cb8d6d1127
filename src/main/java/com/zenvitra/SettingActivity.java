/*
 * Settings screen that opens the profile, password and notification screens and holds a switch for
 * call blocking. The switch state is read from MyPreferences at start and is written back only
 * while READ_PHONE_STATE is granted. CheckAndRequestPermission either confirms the grant or starts
 * a runtime request, and onRequestPermissionsResult saves the switch position once the grant
 * arrives. listPermissionsNeeded is shared between those two methods.
 */
package com.zenvitra;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.Global;
import com.zenvitra.utils.MyPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends AppCompatActivity {

    LinearLayout layout_changepwd, layout_notification, layout_profile, linearLayout_list_setting;
    private MyPreferences myPreferences;
    SwitchCompat block_incommingCalls;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this screen's request.
     */
    final int PERMISSION_ALL = 1;
    /**
     * Rebuilt on each CheckAndRequestPermission call and read again in onRequestPermissionsResult
     * to tell whether a request was made.
     */
    private ArrayList<String> listPermissionsNeeded;


    //===================== for check Permissions
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    //==================================Set Tool bar =============================
    private void SetUpToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.setting);
            getSupportActionBar().setLogo(R.drawable.notification_icon_one);
            toolbar.setContentInsetsAbsolute(0, 0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void InitFields() {

        //for set typeface
        ((TextView) findViewById(R.id.txt_profile)).setTypeface(Global.typeface);
        ((TextView) findViewById(R.id.txt_changepwd)).setTypeface(Global.typeface);
        ((TextView) findViewById(R.id.txt_notification)).setTypeface(Global.typeface);


        linearLayout_list_setting = (LinearLayout) findViewById(R.id.layout_list_setting);
        layout_profile = (LinearLayout) findViewById(R.id.layout_list_profile);
        layout_changepwd = (LinearLayout) findViewById(R.id.layout_list_chnagepwd);
        layout_notification = (LinearLayout) findViewById(R.id.layout_list_notification);
        block_incommingCalls = (SwitchCompat) findViewById(R.id.block_incommingCalls);
        myPreferences = new MyPreferences(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        SetUpToolBar();
        InitFields();

        // The saved state is applied before the change listener is attached below, so restoring it
        // neither saves it again nor asks for permission.
        block_incommingCalls.setChecked(new MyPreferences(this).getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP));

        // For login type "2", the change-password row shows the set-password string instead.
        if (myPreferences.getLoginType().equals("2"))
            ((TextView) findViewById(R.id.txt_changepwd)).setText(getResources().getString(R.string.setting_set_pwd));

        layout_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(SettingActivity.this, ProfileActivity.class);
                startActivity(in);
            }
        });

        layout_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                startActivity(in);
            }
        });

        layout_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(SettingActivity.this, NotificationSettingActivity.class);
                startActivity(in);
            }

        });

        block_incommingCalls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The new state is saved at once when READ_PHONE_STATE is already granted.
                // Otherwise a request starts, and the toggled position is saved when it is granted.
                if (CheckAndRequestPermission()) {
                    new MyPreferences(SettingActivity.this).setCallBlockingStatus(Constant.CALL_BLOCKING_PREFERENCES_APP, isChecked);
                }

            }
        });
    }

    //for Request runtime permission
    @TargetApi(23)
    public boolean CheckAndRequestPermission() {
        // Returns true when READ_PHONE_STATE is already granted. Otherwise it starts a request
        // with PERMISSION_ALL and returns false, and the answer arrives later in
        // onRequestPermissionsResult.
        boolean requestNeeded = true;

        listPermissionsNeeded = new ArrayList<>();

        int readPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        //checking READ_PHONE_state permission
        if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }


        //ASking permissions that are not granted.
        if (!listPermissionsNeeded.isEmpty()) {
            String[] listPermissionsNeeded_A = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);

            // Activity.requestPermissions exists only from API 23, which is why the method carries
            // @TargetApi(23).
            requestPermissions(listPermissionsNeeded_A, PERMISSION_ALL);
            requestNeeded = false;
        }
        return requestNeeded;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Global.isLoginRegBack = true;
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ALL) {
            // The map starts with READ_PHONE_STATE marked as granted, and the results the system
            // returns for each requested permission then overwrite it.
            Map<String, Integer> perms = new HashMap<>();

            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            // An empty result array, which the system delivers when the request is interrupted,
            // changes nothing.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // check the permission
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    // The switch state toggled before the request is stored now that it is granted.
                    new MyPreferences(SettingActivity.this).setCallBlockingStatus(Constant.CALL_BLOCKING_PREFERENCES_APP, block_incommingCalls.isChecked());
                    // Emptying the list marks the request as settled.
                    listPermissionsNeeded.clear();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                        && !listPermissionsNeeded.isEmpty()) {

                    // Reached when the permission was refused, the system will not show a
                    // rationale (as after the user chooses not to be asked again), and a request
                    // was actually made; the user is pointed to the system settings.
                    Toast.makeText(SettingActivity.this, "You Denied Permission, Go to settings and enable permissions!", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
