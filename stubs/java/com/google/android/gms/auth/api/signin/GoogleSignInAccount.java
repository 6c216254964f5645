/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

/** A signed-in account: its display name is the part of its name before "@". */
public class GoogleSignInAccount {
    private final String mEmail;
    private final String mIdToken = UUID.randomUUID().toString();

    GoogleSignInAccount(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        int at = mEmail.indexOf('@');
        return at < 0 ? mEmail : mEmail.substring(0, at);
    }

    public String getIdToken() {
        return mIdToken;
    }
}
