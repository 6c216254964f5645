/*
 * Stand-in for Google Sign-In (play-services-auth), a sign-in service that is not rebuilt here.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {
    /**
     * The sign-in screen answers with the chosen account's name under
     * AccountManager.KEY_ACCOUNT_NAME; that account is then the last signed-in one.
     */
    default GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null)
            return null;
        String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        GoogleSignIn.sLastAccount = new GoogleSignInAccount(name);
        return new GoogleSignInResult(GoogleSignIn.sLastAccount, Status.RESULT_SUCCESS);
    }
}
