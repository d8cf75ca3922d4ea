/*
 * Opens a messaging app with the number and body filled in, only when the number passes the global
 * phone-number check; other numbers are dropped silently.
 */
package com.eltator.ivwen.mptools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class SmsUtils {

    /**
     * 发送短信
     */
    public static void sendSms(Activity context,String number, String content) {
        if (PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            Uri uri = Uri.parse("smsto:" + number);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            // Messaging apps read the message text from the sms_body extra.
            it.putExtra("sms_body", content);
            context.startActivity(it);
        }
    }
}
