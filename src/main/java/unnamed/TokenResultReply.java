/*
 * Adds nothing to EventReply; it only gives sendTokenResult answers a type of their own, with the
 * same logging and loading hide on error.
 */
package unnamed;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/** Dart's answer to sendTokenResult: handled as a click event's answer, under the call's name. */
public class TokenResultReply extends EventReply {
    public TokenResultReply(String name, PhoneNumberAuthHelper authHelper) {
        super(name, authHelper);
    }
}
