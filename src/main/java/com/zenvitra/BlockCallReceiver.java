/*
 * Ends an incoming call once the phone starts ringing, if two stored preferences are both on.
 * onReceive keeps only PHONE_STATE broadcasts in the RINGING state, reads the call-blocking flag
 * and the application-status flag through MyPreferences, and only then calls disconnectPhone.
 */
package com.zenvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenvitra.utils.Constant;
import com.zenvitra.utils.MyPreferences;

public class BlockCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives an empty action, which fails the PHONE_STATE test, so every later
        // use of the intent sees a non-null intent.
        String action = intent != null ? intent.getAction() : "";
        if (action != null && action.equals("android.intent.action.PHONE_STATE")) {
            String connectionStatus = intent != null ? intent.getStringExtra(TelephonyManager.EXTRA_STATE) : null;
            if (connectionStatus != null && intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.e("", "" + new MyPreferences(context).getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP));
                Log.e("", "" + new MyPreferences(context).getCallBlocking(Constant.ApplicationStatus));
                // Both flags must be true for the call to be ended; each read builds a new
                // MyPreferences.
                if (new MyPreferences(context).getCallBlocking(Constant.CALL_BLOCKING_PREFERENCES_APP) && new MyPreferences(context).getApplicationStatus(Constant.ApplicationStatus)) {
                    disconnectPhone(context);
                }
            }
        }
    }

    // Ends the ringing call through TelecomManager, the public successor of ITelephony.endCall
    private void disconnectPhone(Context context) {
        // The TelephonyManager lookup only serves as a presence check; the hang-up itself goes
        // through TelecomManager.
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // Any failure (a missing permission or service) is caught and printed, and the call
                // keeps ringing.
                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecomManager.endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
