/*
 * These tests drive GameMainActivity under Robolectric and judge each step by the lines that
 * NativeLog reads back from the native-lib log file, most often only the last one. Each test
 * launches its own activity, so no state is carried between tests except what the native side
 * keeps across launches. The touch test builds multi-pointer MotionEvents by hand and checks the
 * action code, pointer id and coordinates of every logged UpdateInput. The alert and close tests
 * look at the dialogs Robolectric recorded and at isFinishing.
 */
package com.quavalix.coreGameJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import com.quavalix.gameAsteroidMinerDemo.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Lifecycle, touch, back, alerts and close of GameMainActivity, as they reach the native side.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
    /**
     * setup() runs create, start and resume, so the native side is already initialised before a
     * test acts on the activity.
     */
    private static ActivityController<GameMainActivity> launch()
    {
        return Robolectric.buildActivity(GameMainActivity.class).setup();
    }

    /**
     * The log is read whole on each call; an empty log makes get(-1) throw, and a missing file
     * makes readAllLines throw.
     */
    private static String lastNativeCall(GameActivity activity) throws Exception
    {
        List<String> lines = NativeLog.lines(activity);
        return lines.get(lines.size() - 1);
    }

    // An event whose pointers have the given ids, at x, y pairs
    private static MotionEvent event(int action, int[] ids, float... xy)
    {
        // Pointer i takes its position from xy[2i] and xy[2i+1], so xy needs two values per id;
        // ids {5, 7} with 10, 20, 30, 40 put pointer 5 at (10, 20) and pointer 7 at (30, 40).
        PointerProperties[] properties = new PointerProperties[ids.length];
        PointerCoords[] coords = new PointerCoords[ids.length];
        for (int i = 0; i < ids.length; ++i)
        {
            properties[i] = new PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Only the newest recorded dialog is read, so a suppressed alert leaves the earlier title
     * here.
     */
    private static String alertTitle()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void pauseAndStopReachTheNativeSide() throws Exception
    {
        ActivityController<GameMainActivity> controller = launch();
        GameActivity activity = controller.get();

        controller.pause();
        assertEquals("Pause", lastNativeCall(activity));
        // The chain ends with stop, so Stop has to be the very last line logged.
        controller.resume().pause().stop();
        assertEquals("Stop", lastNativeCall(activity));
    }

    @Test
    public void touchesReachUpdateInputWithPointerIds() throws Exception
    {
        GameActivity activity = launch().get();
        View view = activity.GetGameView();
        int[] both = { 5, 7 };
        // Index 1 moved into the pointer-index bits; ORed with ACTION_POINTER_DOWN (5) it gives 5
        // | 256 = 261, which names the second pointer, id 7, as the one going down.
        int secondIndex = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new int[] { 5 }, 10, 20)));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | secondIndex, both, 10, 20, 30, 40));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, both, 11, 21, 31, 41));
        // With no index bits this is index 0, so pointer 5 lifts and pointer 7 is left for the
        // final ACTION_UP.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, both, 11, 21, 31, 41));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new int[] { 7 }, 32, 42));
        // The hover event is still reported as handled, yet it adds no line, since the last six
        // lines end with the ACTION_UP.
        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_HOVER_MOVE, new int[] { 0 }, 1, 2)));

        List<String> lines = NativeLog.lines(activity);
        // The first number is the masked action (0 down, 5 pointer down, 2 move, 6 pointer up, 1
        // up); a move logs one line for each pointer, and a pointer event logs only the pointer
        // its index names.
        assertEquals(Arrays.asList(
                "UpdateInput 0 5 10.0 20.0",
                "UpdateInput 5 7 30.0 40.0",
                "UpdateInput 2 5 11.0 21.0",
                "UpdateInput 2 7 31.0 41.0",
                "UpdateInput 6 5 11.0 21.0",
                "UpdateInput 1 7 32.0 42.0"), lines.subList(lines.size() - 6, lines.size()));
    }

    @Test
    public void backAskedOfTheNativeSideFinishes() throws Exception
    {
        GameActivity activity = launch().get();
        activity.onBackPressed();

        // The back press reaches the native side as OnBackPressed, and the activity then finishes.
        assertEquals("OnBackPressed", lastNativeCall(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertIsSuppressedOnlyWhileOneOfHigherOrEqualPriorityShows()
    {
        GameActivity activity = launch().get();
        activity.ShowAlert("First", "shown", PlayServices.CONN_ALERT_PRIORITY);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // An alert of equal priority is dropped while First shows, so the newest dialog is still
        // First.
        activity.ShowAlert("Equal", "suppressed", PlayServices.CONN_ALERT_PRIORITY);
        assertEquals("First", alertTitle());

        first.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The button's dismissal only completes once the main looper runs its pending tasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        // With First dismissed, the same priority shows again.
        activity.ShowAlert("After OK", "shown", PlayServices.CONN_ALERT_PRIORITY);
        assertEquals("After OK", alertTitle());

        // Max shows while After OK is still up, so the check lets MAX_ALERT_PRIORITY through over
        // a showing CONN_ALERT_PRIORITY alert.
        activity.ShowAlert("Max", "shown", PlayServices.MAX_ALERT_PRIORITY);
        assertEquals("Max", alertTitle());
    }

    @Test
    public void closeFinishesTheActivityInitialisedLast()
    {
        GameActivity earlier = launch().get();
        GameActivity last = launch().get();
        // Only the activity launched last finishes; the earlier one keeps running.
        GameNative.Inchiderea();

        assertTrue(last.isFinishing());
        assertFalse(earlier.isFinishing());
    }
}
