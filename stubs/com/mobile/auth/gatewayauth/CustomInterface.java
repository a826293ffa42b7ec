// Stand-in for the phone-number sign-in SDK (a sign-in service that no registry here serves).
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** The click of a view registered with AuthRegisterViewConfig. */
public interface CustomInterface {
    void onClick(Context context);
}
