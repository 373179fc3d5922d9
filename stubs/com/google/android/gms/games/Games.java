// Stand-in for Play Games: hands out clients that keep the signed-in player's scores and unlocked
// achievements in the app's SharedPreferences, as the service would keep them.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games
{
    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account)
    {
        return new AchievementsClient(playerData(context, account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account)
    {
        return new LeaderboardsClient(playerData(context, account));
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account)
    {
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account)
    {
        return new PlayersClient(account);
    }

    private static SharedPreferences playerData(Context context, GoogleSignInAccount account)
    {
        return context.getSharedPreferences("games_" + account.getDisplayName(), Context.MODE_PRIVATE);
    }
}
