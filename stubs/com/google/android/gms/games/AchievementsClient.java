// Stand-in for Play Games' achievements client: unlocked ids are kept in the player's data.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AchievementsClient
{
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED_IDS = "unlocked_ids";

    private static final String KEY_UNLOCKED = "unlocked";

    private final SharedPreferences playerData;

    AchievementsClient(SharedPreferences playerData)
    {
        this.playerData = playerData;
    }

    /**
     * Records the unlock only in local player data, unlike the real client, which sends it to Play
     * Games.
     */
    public void unlock(String id)
    {
        Set<String> ids = new HashSet<>(playerData.getStringSet(KEY_UNLOCKED, Collections.emptySet()));
        ids.add(id);
        playerData.edit().putStringSet(KEY_UNLOCKED, ids).apply();
    }

    public Task<Intent> getAchievementsIntent()
    {
        ArrayList<String> ids = new ArrayList<>(playerData.getStringSet(KEY_UNLOCKED, Collections.emptySet()));
        return Task.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_UNLOCKED_IDS, ids));
    }
}
