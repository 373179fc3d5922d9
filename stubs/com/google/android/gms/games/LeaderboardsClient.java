// Stand-in for Play Games' leaderboards client: each leaderboard's best score is kept in the
// player's data.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class LeaderboardsClient
{
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_SCORES = "scores";

    private static final String SCORE_PREFIX = "score:";

    private final SharedPreferences playerData;

    LeaderboardsClient(SharedPreferences playerData)
    {
        this.playerData = playerData;
    }

    public void submitScore(String leaderboardId, long score)
    {
        String key = SCORE_PREFIX + leaderboardId;
        // Keeps only a larger score, whereas real Play Games leaderboards can also rank smaller
        // scores as better.
        if (!playerData.contains(key) || score > playerData.getLong(key, 0))
            playerData.edit().putLong(key, score).apply();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId)
    {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        String key = SCORE_PREFIX + leaderboardId;
        if (playerData.contains(key))
            intent.putExtra(EXTRA_SCORE, playerData.getLong(key, 0));
        return Task.forResult(intent);
    }

    public Task<Intent> getAllLeaderboardsIntent()
    {
        Bundle scores = new Bundle();
        for (Map.Entry<String, ?> entry : playerData.getAll().entrySet())
        {
            if (entry.getKey().startsWith(SCORE_PREFIX))
                scores.putLong(entry.getKey().substring(SCORE_PREFIX.length()), (Long) entry.getValue());
        }
        return Task.forResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS).putExtra(EXTRA_SCORES, scores));
    }
}
