// Stand-in for Google sign-in: the signed-in account is kept in the app's SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn
{
    private static final String KEY_ACCOUNT = "account";

    // The app's context, for sign-in results that arrive without one
    private static Context appContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options)
    {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        String name = prefs(context).getString(KEY_ACCOUNT, null);
        return (name == null) ? null : new GoogleSignInAccount(name);
    }

    // Stores the signed-in account's name, or forgets it when null
    static void store(String name)
    {
        prefs(appContext).edit().putString(KEY_ACCOUNT, name).apply();
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
