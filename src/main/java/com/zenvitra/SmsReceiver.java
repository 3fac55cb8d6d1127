/*
 * Forwards the text of each incoming SMS to one statically held SmsListener registered through
 * bindListener; broadcasts for other actions, or arriving before any listener is bound, are
 * dropped.
 */
package com.zenvitra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.zenvitra.utils.SmsListener;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED and hands the body of each message to the
 * listener bound last (OTPVerificationActivity reads its code from it).
 */
public class SmsReceiver extends BroadcastReceiver {

    /**
     * Static so it outlives each receiver instance; binding again replaces the previous listener.
     */
    private static SmsListener mListener;

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || mListener == null) {
            return;
        }
        // Each PDU yields its own message, so a multi-part SMS reaches the listener as several
        // calls, one body each.
        for (SmsMessage smsMessage : messages) {
            if (smsMessage != null && smsMessage.getMessageBody() != null) {
                mListener.messageReceived(smsMessage.getMessageBody());
            }
        }
    }
}
