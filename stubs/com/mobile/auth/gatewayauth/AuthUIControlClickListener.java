// Stand-in for the phone-number sign-in SDK (a sign-in service that no registry here serves).
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** A user action on the login page: its code (PhoneNumberAuthHelper.UI_*) and a JSON payload. */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
