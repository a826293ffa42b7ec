/*
 * Receives the outcome of a void message sent to Dart and logs it, using the call's name as the
 * log tag. On failure it also hides the auth helper's login loading.
 */
package unnamed;

import android.util.Log;

import cn.cj.flutter_auth_sdk.Messages;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/** Dart's answer to a call of the login page (a click event, the token), logged under the call's name. */
public class EventReply implements Messages.VoidResult {
    public final String name;
    /**
     * This is the helper whose loading indicator error() hides; success() leaves it alone.
     */
    public final PhoneNumberAuthHelper authHelper;

    public EventReply(String name, PhoneNumberAuthHelper authHelper) {
        this.name = name;
        this.authHelper = authHelper;
    }

    @Override
    public void success() {
        Log.d(name, "delivered to Dart");
    }

    /** The call did not reach Dart: the login page stays usable (no loading left showing). */
    @Override
    public void error(Throwable error) {
        Log.w(name, "not delivered to Dart", error);
        authHelper.hideLoginLoading();
    }
}
