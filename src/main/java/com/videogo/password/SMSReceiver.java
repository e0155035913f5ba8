/*
 * Receives SMS broadcasts and rejoins a message that is split over several PDUs. It then checks
 * the text for either of two app string resources and, on a match, passes the first run of 4 to 8
 * digits to the listener given at construction. Registering and unregistering the receiver is left
 * to the code that creates it.
 */
package com.videogo.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.videogosdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    public interface VerificationCodeListener {
        void onCodeReceived(String code);
    }

    /**
     * Must be non-null; it is called without a null check once a code matches.
     */
    private VerificationCodeListener verificationCodeListener = null;

    public SMSReceiver(VerificationCodeListener listener) {
        this.verificationCodeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();// 获取收到的数据
            if (bundle != null) {
                //获取短信列表
                Object[] sms = (Object[]) bundle.get("pdus");

                if (sms == null) {
                    return;
                }
                StringBuilder body = new StringBuilder();
                SmsMessage[] message = new SmsMessage[sms.length];
                // If any PDU fails to parse or has no body, the whole broadcast is dropped and no
                // partial text is delivered.
                for (int i = 0; i < sms.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) sms[i]);
                    if (message[i] == null) {
                        return;
                    }
                    String strMsg = message[i].getMessageBody();
                    if (strMsg == null) {
                        return;
                    }
                    // Parts are appended in PDU order, so a code split across two parts is
                    // rejoined.
                    body.append(strMsg);
                }
                String strMsg = body.toString();
                // Messages that contain neither marker string are ignored, even if they hold
                // digits.
                if (strMsg.contains(context.getString(R.string.hikvision_sms)) ||
                        strMsg.contains(context.getString(R.string.ezviz_sms))) {
                    // Takes the first run of 4 to 8 digits; "123456789" gives "12345678". The
                    // listener is called at most once per broadcast.
                    Pattern pattern = Pattern.compile("\\d{4,8}");
                    Matcher matcher = pattern.matcher(strMsg);
                    if (matcher.find()) {
                        verificationCodeListener.onCodeReceived(matcher.group());
                    }
                }
            }
        }
    }
}
