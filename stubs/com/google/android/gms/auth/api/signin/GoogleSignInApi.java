// Stand-in for Google sign-in's GoogleSignInApi: reads the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

public class GoogleSignInApi
{
    /**
     * The screen's result names the chosen account; that account is stored as signed in.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data)
    {
        String name = (data == null) ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return new GoogleSignInResult(null);

        GoogleSignIn.store(name);
        return new GoogleSignInResult(new GoogleSignInAccount(name));
    }
}
