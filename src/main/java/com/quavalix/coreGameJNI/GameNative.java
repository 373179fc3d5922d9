package com.quavalix.coreGameJNI;

import android.content.res.AssetManager;

import java.io.File;

/**
 * Static bridge to native-lib. Only one activity is cached at a time, and each Initialise replaces
 * it.
 */
public class GameNative
{
    // _activity CACHE: hold Activity altfel dispare si nu mai functioneaza
    static GameActivity _activity = null;

    
	static
	{
        // Incarcare librarie nativa
		System.loadLibrary("native-lib");
	}


    static
    void Initialise(GameActivity activity, AssetManager assetMgr)
    {
	    _activity = activity;	// _activity CACHE: pentru a se mentine

		// App files directory
		File cacheDir = activity.getApplicationContext().getFilesDir();
		String strCacheDir = cacheDir.toString();

        // This may be null when the subclass provides no services, and it is passed to the native
        // side as is.
        PlayServices svcs = activity.GetPlayServices();
        InitialiseApp(assetMgr, strCacheDir, svcs);
    }


	/**
	 * Finishes the cached activity, so Initialise must have run first.
	 */
	public static void Inchiderea()
    {
        _activity.finish();
    }


	// Native Methods
    static native
    void InitialiseApp(AssetManager assetMgr, String strCacheDir, PlayServices svcs);

	static native
    void InitialiseGraphics(int width, int height);

	static native
    void RenderFrame();

	static native
    void Stop();

	static native
    void Pause();

	static native
    void	 InvalidateGraphics();

	/**
	 * The action is a masked MotionEvent action, and id is the pointer id rather than its index.
	 */
	static native
    void UpdateInput(int action, int id, float x, float y);

	static native
    boolean	OnBackPressed();
}
