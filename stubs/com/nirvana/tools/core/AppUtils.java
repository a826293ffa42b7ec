// Stand-in for the phone-number sign-in SDK's tools (a sign-in service that no registry here serves).
package com.nirvana.tools.core;

import android.content.Context;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
