/*
 * Wraps Google Sign-In and the Play Games achievements and leaderboards clients for a
 * GameActivity. Connect first reuses a cached account, then tries a silent sign-in, and only then
 * starts the interactive sign-in screen, whose result GameActivity routes back into
 * HandleSignInResult. OnConnected builds the two clients and OnDisconnected nulls them; each
 * leaderboard and achievement method returns at once while its client is null. Game-side indices
 * are mapped through the constructor's arrays of string resource ids. Failures surface as
 * connection alerts at CONN_ALERT_PRIORITY through the activity's ShowAlert.
 */
package com.quavalix.coreGameJNI;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PlayServices
{
    //region Contants
    private static final String LogTag = "PlayServices";

    /**
     * GameActivity.onActivityResult compares against this code to pass the interactive sign-in
     * result to HandleSignInResult.
     */
    static final int RC_SIGN_IN = 9001;
    /**
     * Used when opening leaderboard screens; GameActivity.onActivityResult acts only on
     * RC_SIGN_IN, so results under this code get no handling.
     */
    static final int RC_UNUSED = 5001;
    /**
     * Used when opening the achievements screen; as with RC_UNUSED, GameActivity.onActivityResult
     * does nothing with results under this code.
     */
    static final int RC_ACHIEVEMENT_UI = 9003;
    //endregion

    // Alert priorities
    public static final int MAX_ALERT_PRIORITY = 1000;
    /**
     * This is below MAX_ALERT_PRIORITY, so a connection alert does not appear while a max-priority
     * alert is showing.
     */
    public static final int CONN_ALERT_PRIORITY = 100;

    // Alert messages
    public static final String strLicenseErrorTitle = "License Error";
    public static final String strLicenseErrorMessage =
        "This application is not licensed.\n" +
        "Please obtain a legitimate copy from the Android store.";

    public static final String strConnErrorTitle = "Connection Error";
    public static final String strConnErrorMessage =
        "Failed to connect to online Game Services.\n" +
        "Ensure your device has access to the Internet.\n\n" +
        "You may still be able to play the game, however,\n" +
        "online Achievements and Leaderboards will not be available.";

    //region State
    private GameActivity _gameActivity;
    /**
     * Built once in the constructor and kept for the object's life, unlike the two game clients
     * below.
     */
    private GoogleSignInClient _googleSignInClient;
    /**
     * Null until OnConnected and again after OnDisconnected; the achievement methods check this
     * before use.
     */
    private AchievementsClient _achievementsClient;
    private LeaderboardsClient _leaderboardsClient;

    /**
     * Replaced by the player's display name only when the current-player lookup in OnConnected
     * succeeds.
     */
    private String _strPlayerName = "Anonym";

    /**
     * Holds string resource ids, not the ids themselves; GetLeaderboardId resolves them. The
     * game's index selects the array slot.
     */
    private int[] _leaderboardIds;
    private int[] _achievementIds;
    //endregion


    public PlayServices(GameActivity gameActivity, int[] leaderboardIds, int[] achievementIds)
    {
        _gameActivity = gameActivity;
        _leaderboardIds = leaderboardIds;
        _achievementIds = achievementIds;

        // Games default sign-in options, so the silent, interactive and sign-out calls below all
        // use the same configuration.
        _googleSignInClient = GoogleSignIn.getClient(_gameActivity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }


    public void Connect()
    {
        // An account that is already cached connects at once. Clients are created only in
        // OnConnected.
        if (IsConnected())
        {
            OnConnected(GoogleSignIn.getLastSignedInAccount(_gameActivity));
            return;
        }

        // The listener is tied to the activity, so the result is delivered on the activity's
        // thread for as long as the activity lives.
        _googleSignInClient.silentSignIn().addOnCompleteListener(_gameActivity, new OnCompleteListener<GoogleSignInAccount>()
        {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task)
            {
                if (task.isSuccessful())
                {
                    OnConnected(task.getResult());
                }
                else
                {
                    ApiException apiException = (ApiException)task.getException();

                    // Clients are cleared before either branch, so no stale client stays usable
                    // after a failed sign-in.
                    OnDisconnected();

                    if (apiException.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED || apiException.getStatusCode() == CommonStatusCodes.INVALID_ACCOUNT)
                    {
                        // These two codes mean the user must pick or re-enter an account; the
                        // result returns via GameActivity.onActivityResult with RC_SIGN_IN.
                        _gameActivity.startActivityForResult(_googleSignInClient.getSignInIntent(), RC_SIGN_IN);
                    }
                    else
                    {
                        Log.d(LogTag, "Silent sign-in failed.", apiException);
                        ShowConnectionError();
                    }
                }
            }
        });
    }

    public void Disconnect()
    {
        // Without a cached account there is nothing to sign out, and the clients are left as they
        // are.
        if (!IsConnected())
            return;

        _googleSignInClient.signOut().addOnCompleteListener(_gameActivity, new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(Task<Void> task)
            {
                // Runs whether or not sign-out succeeded, so the clients are cleared in both
                // cases.
                OnDisconnected();
            }
        });
    }

    public boolean IsConnected()
    {
        // Only the cached Google Sign-In account is consulted; the client fields play no part.
        return (GoogleSignIn.getLastSignedInAccount(_gameActivity) != null);
    }


    public void HandleSignInResult(int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Reached only for RESULT_OK; the account is parsed from the returned intent.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A failed parse here shows no alert and leaves the clients unchanged.
            if (result.isSuccess())
            {
                OnConnected(result.getSignInAccount());
            }
        }
        else
        {
            // Any non-OK result, including the user backing out, shows the connection alert and
            // clears the clients.
            ShowConnectionError();
            Log.e(LogTag, String.format("Interactive sign-in failed. Result code: %1$d", resultCode));

            OnDisconnected();
        }
    }

    private void OnConnected(GoogleSignInAccount googleSignInAccount)
    {
        // Each connect creates fresh clients, replacing any from an earlier connect.
        _achievementsClient = Games.getAchievementsClient(_gameActivity, googleSignInAccount);
        _leaderboardsClient = Games.getLeaderboardsClient(_gameActivity, googleSignInAccount);

        View gameView = _gameActivity.GetGameView();
        // Play Games pop-ups are drawn over the game view; a failure only logs and does not affect
        // sign-in.
        Games.getGamesClient(_gameActivity, googleSignInAccount).setViewForPopups(gameView).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                Log.e(LogTag, "Failed to set View for Pop-ups.");
            }
        });

        // Asynchronous, so GetPlayerName returns the earlier value until this completes.
        Games.getPlayersClient(_gameActivity, googleSignInAccount).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>()
        {
            @Override
            public void onComplete(Task<Player> task)
            {
                if (task.isSuccessful())
                    _strPlayerName = task.getResult().getDisplayName();
                else
                    Log.e(LogTag, "Failed to get Player name.");
            }
        });
    }

    private void OnDisconnected()
    {
        _achievementsClient = null;
        _leaderboardsClient = null;
    }

    public void ShowAllLeaderboards()
    {
        if (_leaderboardsClient == null)
            return;

        // The intent is fetched first and the screen opens only on success; a failure shows the
        // connection alert.
        _leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>()
        {
            @Override
            public void onSuccess(Intent intent)
            {
                _gameActivity.startActivityForResult(intent, RC_UNUSED);
            }
        }).addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                    ShowConnectionError();
            }
        });
    }


    public void ShowLeaderboard(int nLeaderboardIndex)
    {
        if (_leaderboardsClient == null)
            return;

        // An index outside _leaderboardIds throws ArrayIndexOutOfBoundsException before any
        // request is made.
        String strID = GetLeaderboardId(nLeaderboardIndex);

        _leaderboardsClient.getLeaderboardIntent(strID).addOnSuccessListener(new OnSuccessListener<Intent>()
        {
            @Override
            public void onSuccess(Intent intent)
            {
                _gameActivity.startActivityForResult(intent, RC_UNUSED);
            }
        })
        .addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                ShowConnectionError();
            }
        });
    }

    public void SubmitScore(int nLeaderboardIndex, long nScore)
    {
        if (_leaderboardsClient == null)
            return;

        // The score is submitted without waiting for or checking the outcome.
        String strID = GetLeaderboardId(nLeaderboardIndex);

        // Submit the new score to the leaderboard.
        _leaderboardsClient.submitScore(strID, nScore);
    }

    public void ShowAchievements()
    {
        if (_achievementsClient == null)
            return;

        // Show all achievements.
        _achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>()
        {
            @Override
            public void onSuccess(Intent intent)
            {
                _gameActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
            }
        })
        .addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                ShowConnectionError();
            }
        });
    }

    public void UnlockAchievement(int nAchievementIndex)
    {
        if (_achievementsClient == null)
            return;

        String strID = GetAchievementId(nAchievementIndex);
        // Fire-and-forget: the returned task is not observed, so failures are not reported.
        _achievementsClient.unlock(strID);
    }

    //region Getter
    public String GetPlayerName()
    {
        return _strPlayerName;
    }
    //endregion


    //region Helpers
    private String GetLeaderboardId(int nLeaderboardIndex)
    {
        // For example, index 1 reads _leaderboardIds[1] and getString turns that resource id into
        // the leaderboard id string.
        int nResId = _leaderboardIds[nLeaderboardIndex];
        return _gameActivity.getString(nResId);
    }

    private String GetAchievementId(int nAchievementIndex)
    {
        int nResId = _achievementIds[nAchievementIndex];
        return _gameActivity.getString(nResId);
    }

    /**
     * With ShowAlert's >= check, a second connection error is dropped while the first one's dialog
     * is open, since both use priority 100.
     */
    private void ShowConnectionError()
    {
        // Suppressed while an alert at priority 100 or higher is showing.
        _gameActivity.ShowAlert(strConnErrorTitle, strConnErrorMessage, CONN_ALERT_PRIORITY);
    }
    //endregion
}
