// Stand-in for Play Games' games client; there are no pop-ups to anchor.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient
{
    public Task<Void> setViewForPopups(View view)
    {
        return Task.forResult(null);
    }
}
