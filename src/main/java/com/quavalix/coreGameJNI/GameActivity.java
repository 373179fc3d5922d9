package com.quavalix.coreGameJNI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Base activity that hosts the GL game view and bridges lifecycle events to GameNative. Subclasses
 * supply PlayServices through CreatePlayServices and may replace CreateView.
 */
public abstract class GameActivity extends Activity
{
    public final String LogTag = "GameActivity";

    // Asset manager handed to the native side
    private AssetManager _assetMgr;

    // Glasa Surface View Java
    private GameView _gameView;

    private PlayServices _playServices;

    private int _nAlertPriority = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view must exist before Initialise. Initialise can connect PlayServices, and
        // OnConnected reads GetGameView for pop-ups. An overridden CreateView must still build the
        // view with CreateGameView or CreateGameView3D, because onPause and onResume use
        // _gameView.
        setContentView(CreateView());

        // Keep screen On
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        _assetMgr = getAssets();
        // Initialise calls GetPlayServices, so the services are created and silent sign-in starts
        // here.
        GameNative.Initialise(this, _assetMgr);
    }


    View GetGameView()
    {
        return _gameView;
    }

    // Implemented in derived class to return the required platform services
    abstract protected PlayServices CreatePlayServices();


    // virtual function for window creation
    protected View CreateView()
    {
        return CreateGameView();
    }

    protected GameView CreateGameView()
    {
        _gameView = new GameView(this);
        return _gameView;
    }

    /**
     * Builds an opaque 5-6-5 surface with the requested depth and stencil bits.
     */
    protected GameView CreateGameView3D(int depth, int stencil)
    {
        _gameView = new GameView(this, false, depth, stencil);
        return _gameView;
    }


    /**
     * Services are created lazily and connected then, and again in onRestart after onStop signed
     * out. If CreatePlayServices returns null, creation is tried again on every call.
     */
    PlayServices GetPlayServices()
    {
        if ( _playServices == null )
        {
            _playServices = CreatePlayServices();

            if (_playServices != null)
                _playServices.Connect();
        }

        return _playServices;
    }


    // ANDROID activity overrides
    @Override
    protected void onPause()
    {
        // The native side is paused before the GL render thread is suspended.
        GameNative.Pause();
        _gameView.onPause();
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        _gameView.onResume();
    }


    // GameHandling
    public void onBackPressed()
    {
        // The native side decides what happens. True lets the activity handle back normally, and
        // false consumes the press.
        if ( GameNative.OnBackPressed() )
            super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GameNative.Stop();

        if (_playServices != null)
            _playServices.Disconnect();
    }


    @Override
    protected void onRestart()
    {
        super.onRestart();

        if (_playServices != null)
            _playServices.Connect();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in result is routed. RC_UNUSED and RC_ACHIEVEMENT_UI results are ignored.
        if (requestCode == PlayServices.RC_SIGN_IN)
        {
            _playServices.HandleSignInResult(resultCode, data);
        }
    }


    // GameAlert
    public void ShowAlert(String strTitle, String strMessage, int priority)
    {
        // suppress new dialog if an existing higher priority dialog is already displaying
        if ( _nAlertPriority >= priority )
            return;

        final AlertDialog diag = new AlertDialog.Builder(this)
            .setMessage(strMessage)
            .setTitle(strTitle)
            .setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        _nAlertPriority = 0;
                        OnDialogClosed();
                    }
                })
            .create();

        if ( diag == null )
            return;

        diag.show();
        // The priority is recorded after show() and lowered again when the dialog is closed with
        // OK. While it shows, later alerts need a strictly higher priority to appear.
        _nAlertPriority = priority;
    }


    /**
     * Hook for subclasses; the base version only logs.
     */
    protected void OnDialogClosed()
    {
       Log.d(LogTag, "Dialog closed: ");
    }
}
