/*
 * Stand-in for Google Sign-In (play-services-auth: GoogleSignIn / GoogleSignInClient /
 * GoogleSignInAccount), which is not available to this build. The login screen's "Sign in with
 * Google" button only needs what a successful sign-in hands back: an id token plus the account's
 * id, name and email. This returns them for a fixed local test account, built on the device with
 * no network and no UI. The id token is "standin-" + the account name, and the type to send with
 * it (E6 social sign-up / E7 social login) is TYPE.
 */
package com.zaltavex.signin;

import android.content.Context;

public final class SignInStandIn {

    /** The social "type" the app sends with the id token. */
    public static final String TYPE = "google";
    /** Account name of the fixed test account. */
    public static final String DEFAULT_ACCOUNT_NAME = "tester";
    /** Prefix of every id token this stand-in builds. */
    public static final String TOKEN_PREFIX = "standin-";

    private SignInStandIn() {
    }

    /**
     * Signs in the fixed test account. The context is unused; it is taken only so callers look
     * like the real sign-in call.
     */
    public static Account signIn(Context context) {
        return signIn(context, DEFAULT_ACCOUNT_NAME);
    }

    /**
     * Signs in a named local test account, e.g. "tester" gives the id token "standin-tester" and
     * the email "tester@standin.example".
     */
    public static Account signIn(Context context, String accountName) {
        String name = accountName == null || accountName.trim().isEmpty()
                ? DEFAULT_ACCOUNT_NAME : accountName.trim();
        return new Account(name);
    }

    /** What a successful sign-in returns, shaped like the fields GoogleSignInAccount offers. */
    public static final class Account {
        private final String accountName;

        private Account(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getIdToken() {
            return TOKEN_PREFIX + accountName;
        }

        /** A stable numeric-looking id derived from the account name. */
        public String getId() {
            return String.valueOf(100000000000L + (accountName.hashCode() & 0x7fffffffL));
        }

        public String getEmail() {
            return accountName + "@standin.example";
        }

        public String getGivenName() {
            return "Stand-in";
        }

        public String getFamilyName() {
            return Character.toUpperCase(accountName.charAt(0)) + accountName.substring(1);
        }

        public String getDisplayName() {
            return getGivenName() + " " + getFamilyName();
        }
    }
}
