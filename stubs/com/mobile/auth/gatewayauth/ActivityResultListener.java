// Stand-in for the phone-number sign-in SDK (a sign-in service that no registry here serves).
package com.mobile.auth.gatewayauth;

import android.content.Intent;

/** The result of a page opened with PhoneNumberAuthHelper.openUserPage. */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
