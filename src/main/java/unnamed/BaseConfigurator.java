/*
 * Gathers what every login-page configuration works with, all set by the constructor: the
 * activity, its application context and the PhoneNumberAuthHelper. The fields are public and not
 * final, so subclasses and callers read and replace them directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * A configuration of the sign-in SDK's login page for one activity: subclasses register their
 * views and settings on authHelper in applyConfig.
 */
public abstract class BaseConfigurator {
    public Activity activity;
    public Context context;
    public PhoneNumberAuthHelper authHelper;

    public BaseConfigurator(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.authHelper = authHelper;
    }

    public abstract void applyConfig();
}
