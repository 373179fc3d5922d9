// Stand-in for Google sign-in's client, working on the account that GoogleSignIn keeps.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context context;

    GoogleSignInClient(Context context)
    {
        this.context = context;
    }

    /**
     * Completes at once from the stored account, unlike the real client, which may contact the
     * sign-in service.
     */
    public Task<GoogleSignInAccount> silentSignIn()
    {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null)
            return Task.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        return Task.forResult(account);
    }

    public Intent getSignInIntent()
    {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut()
    {
        GoogleSignIn.store(null);
        return Task.forResult(null);
    }
}
