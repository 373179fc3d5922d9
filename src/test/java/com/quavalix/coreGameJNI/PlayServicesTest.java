/*
 * The Play Games code is reached through the PlayServices that GameMainActivity builds at launch.
 * At start-up a silent sign-in fails and opens the sign-in screen for a result. answerSignIn pops
 * that request from the activity's queue of started screens and hands the answer back as an
 * activity result. The tests then check the player name and which screens, request codes and
 * extras the show calls start. Because getNextStartedActivityForResult removes what it returns, a
 * null from nextScreen means nothing was opened since the last pop.
 */
package com.quavalix.coreGameJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.quavalix.gameAsteroidMinerDemo.GameMainActivity;
import com.quavalix.gameAsteroidMinerDemo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Play Games through the PlayServices that GameMainActivity creates at start.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest
{
    /**
     * Set again by launch before each test, so no test sees another's activity.
     */
    private ActivityController<GameMainActivity> controller;
    private GameMainActivity activity;
    private PlayServices services;

    @Before
    public void launch()
    {
        controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        activity = controller.get();
        services = ((GameActivity) activity).GetPlayServices();
    }

    // Answers the sign-in screen that the failed silent sign-in opened
    private void answerSignIn(int resultCode, Intent data)
    {
        // Fails unless the next screen opened for a result is the sign-in one; if no screen was
        // opened at all, reading requestCode throws.
        IntentForResult request = nextScreen();
        assertEquals(PlayServices.RC_SIGN_IN, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
    }

    private void signIn()
    {
        // The account name in the result is what GetPlayerName later reports.
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Ada"));
    }

    private IntentForResult nextScreen()
    {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signInWithAnAccountConnectsAndNamesThePlayer()
    {
        // Before any account connects, the name is the fixed Anonym.
        assertEquals("Anonym", services.GetPlayerName());
        signIn();

        assertEquals("Ada", services.GetPlayerName());
        services.ShowAchievements();
        assertEquals(PlayServices.RC_ACHIEVEMENT_UI, nextScreen().requestCode);
    }

    @Test
    public void cancelledSignInShowsConnectionAlertAndStaysDisconnected()
    {
        // A cancelled answer carries no data at all.
        answerSignIn(Activity.RESULT_CANCELED, null);

        // A failed sign-in raises the connection alert.
        assertEquals(PlayServices.strConnErrorTitle, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        services.ShowAchievements();
        services.ShowAllLeaderboards();
        // Neither show call opens a screen while disconnected.
        assertNull(nextScreen());
    }

    @Test
    public void leaderboardKeepsBestScoreUnderItsId()
    {
        signIn();
        services.SubmitScore(0, 1500);
        // The lower, later score leaves the best, 1500, in place.
        services.SubmitScore(0, 900);

        // Leaderboard index 0 maps to this resource id.
        String id = activity.getString(R.string.leaderboard_top_scores);
        services.ShowLeaderboard(0);
        IntentForResult screen = nextScreen();
        assertEquals(PlayServices.RC_UNUSED, screen.requestCode);
        assertEquals(id, screen.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(1500, screen.intent.getLongExtra(LeaderboardsClient.EXTRA_SCORE, 0));

        services.ShowAllLeaderboards();
        screen = nextScreen();
        assertEquals(PlayServices.RC_UNUSED, screen.requestCode);
        // The all-leaderboards screen carries each best score in a bundle keyed by leaderboard id.
        assertEquals(1500, screen.intent.getBundleExtra(LeaderboardsClient.EXTRA_SCORES).getLong(id));
    }

    @Test
    public void achievementsAreUnlockedByTheirIndex()
    {
        signIn();
        // Indexes 1 and 11 map to the persistance and master_trader ids; the sets compare them
        // without regard to order.
        services.UnlockAchievement(1);
        services.UnlockAchievement(11);

        services.ShowAchievements();
        IntentForResult screen = nextScreen();
        assertEquals(PlayServices.RC_ACHIEVEMENT_UI, screen.requestCode);
        assertEquals(new HashSet<>(Arrays.asList(activity.getString(R.string.achievement_persistance),
                        activity.getString(R.string.achievement_master_trader))),
                new HashSet<>(screen.intent.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED_IDS)));
    }

    @Test
    public void callsBeforeConnectingAreSkipped()
    {
        // None of these calls is queued for later: once connected, no screen opens, and no score
        // or achievement shows up.
        services.SubmitScore(0, 1500);
        services.UnlockAchievement(0);
        services.ShowLeaderboard(0);
        services.ShowAllLeaderboards();
        services.ShowAchievements();
        signIn();
        // signIn took the start-up sign-in screen, so null proves none of the earlier show calls
        // opened one.
        assertNull(nextScreen());

        services.ShowLeaderboard(0);
        // The 1500 submitted before connecting was not kept.
        assertFalse(nextScreen().intent.hasExtra(LeaderboardsClient.EXTRA_SCORE));
        services.ShowAchievements();
        assertEquals(0, nextScreen().intent.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED_IDS).size());
    }

    @Test
    public void stopSignsOutAndClearsClientsAndRestartSignsInAgain()
    {
        signIn();
        // Stopping the activity signs the account out, so the Play Games calls that follow are
        // skipped.
        controller.pause().stop();

        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        services.ShowAchievements();
        services.ShowLeaderboard(0);
        assertNull(nextScreen());

        // Restarting runs the silent sign-in again, which fails and opens a new sign-in screen for
        // signIn to answer.
        controller.restart().resume();
        signIn();
        services.ShowAchievements();
        assertEquals(PlayServices.RC_ACHIEVEMENT_UI, nextScreen().requestCode);
    }

    @Test
    public void cachedAccountConnectsASecondActivity()
    {
        signIn();
        GameMainActivity second = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        PlayServices secondServices = ((GameActivity) second).GetPlayServices();

        // The second activity finds the account the first one signed in and connects silently, so
        // it opens no sign-in screen.
        assertNull(shadowOf(second).getNextStartedActivityForResult());
        assertEquals("Ada", secondServices.GetPlayerName());
        secondServices.ShowAchievements();
        assertEquals(PlayServices.RC_ACHIEVEMENT_UI, shadowOf(second).getNextStartedActivityForResult().requestCode);
    }
}
