/*
 * Launches GameMainActivity through create, start and resume, then checks that the root layout
 * holds the game view followed by the banner, that the window keeps the screen on, and that the
 * first line written to the native log is InitialiseApp.
 */
package com.quavalix.gameAsteroidMinerDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.quavalix.coreGameJNI.GameView;
import com.quavalix.coreGameJNI.NativeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android starts it: GameMainActivity through create, start and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest
{
    @Test
    public void launchShowsGameViewAndBannerAndInitialisesNativeSide() throws Exception
    {
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GameView);
        assertTrue(layout.getChildAt(1) instanceof AdView);
        // The flag is one bit of the window's flags, so it is tested with a mask.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The first native call carries the files directory path and the name PlayServices.
        assertEquals("InitialiseApp " + activity.getFilesDir() + " PlayServices", NativeLog.lines(activity).get(0));
    }
}
