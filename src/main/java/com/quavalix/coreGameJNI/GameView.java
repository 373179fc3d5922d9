package com.quavalix.coreGameJNI;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

// A view container where OpenGL ES graphics can be drawn on screen.
// This view can also be used to capture touch events, such as a user
// interacting with drawn objects.

public class GameView extends GLSurfaceView
{
    // Our implementation of GLSurfaceView.Renderer
    private Renderer renderer;


    // Constructor
    GameView(Context context)
    {
        super(context);
        // The default is opaque 5-6-5 RGB with no alpha, depth or stencil bits.
        initialise(false, 0,0);
    }


    GameView(Context context, boolean translucent, int depth, int stencil)
    {
        super(context);
        // When translucent is true, this requests 8-8-8-8 RGBA and a translucent surface format.
        initialise(translucent, depth, stencil);
    }

    private void initialise(boolean translucent, int depth, int stencil)
    {
        // Preserving the EGL context, so that you do not need to reload
        // your OpenGL related data once the app wakes up from sleeping mode.
        setPreserveEGLContextOnPause(true);

        // In case of translucency.
        if (translucent)
        {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // Our implementation of EGLContextFactory
        setEGLContextFactory(new ContextFactory());

        // Our implementation of EGLConfigChooser
        if (translucent)
        {
            // Alpha bits are needed for the translucent surface format set above.
            setEGLConfigChooser(
                new ConfigChooser(8, 8, 8, 8, depth, stencil));
        }
        else
        {
            setEGLConfigChooser(
                new ConfigChooser(5, 6, 5, 0, depth, stencil));
        }

        // Create a renderer for the surface view
        renderer = new Renderer();
        // This must come last, because GLSurfaceView rejects config chooser or context factory
        // changes after setRenderer, which also starts the render thread.
        setRenderer(renderer);
    }

    // For handling the user's touch events.
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        // GET the action from the MotionEvent
        int action = evt.getActionMasked();

        // Detect touch and off-touch, and forward to C++ for touch event handling.
        switch (action)
        {
        // Single-pointer transitions only send the pointer at the action index.
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_POINTER_UP:
            {
            sendInputEvent(evt, action, evt.getActionIndex());
            break;
            }

        // One MOVE event carries every active pointer, so each pointer is sent with the same
        // action code.
        case MotionEvent.ACTION_MOVE:
            {
            int count = evt.getPointerCount();
            for (int index = 0; index < count; ++index)
            {
                sendInputEvent(evt, action, index);
            }
            break;
            }

        // Hover events are dropped but are still reported as consumed.
        case MotionEvent.ACTION_HOVER_ENTER:
        case MotionEvent.ACTION_HOVER_EXIT:
        case MotionEvent.ACTION_HOVER_MOVE:
        default:
            break;
        }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    // Forward user interaction input to native GameNative implementation
    private static void sendInputEvent(MotionEvent evt, int action, int index)
    {
        // The pointer id stays stable for the whole gesture while its index can shift. Coordinates
        // are in view pixels.
        int id = evt.getPointerId(index);
        float x = evt.getX(index);
        float y = evt.getY(index);

        // This runs on the UI thread, while the renderer callbacks run on the GL thread.
        GameNative.UpdateInput(action, id, x, y);
    }


    // Implements the custom GLSurfaceView.Renderer interface
    private static class Renderer implements GLSurfaceView.Renderer
    {
        // Called each time a new EGL context is created. This can happen several times
        // during an application's lifetime. For example, whenever the App returns from
        // the sleep mode, this function is called to re-create the particular context.
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            // The native side's graphics went with the old context, so it must reload them.
            GameNative.InvalidateGraphics();
        }

        // Called whenever the surface changes like for example, in screen resolution.
        // You can update the new size information in your application.
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            // Handing the width and height information of the view to the native side.
            GameNative.InitialiseGraphics(width, height);
        }

        // Called for every new frame and to render your app using the OpenGL ES API calls.
        public void onDrawFrame(GL10 gl)
        {
            // Passing this callback to the native side for further processing.
            GameNative.RenderFrame();
        }
    }


    // Our implementation of GLSurfaceView.EGLContextFactory: an OpenGL ES 2.0 context
    private static class ContextFactory implements GLSurfaceView.EGLContextFactory
    {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
            int[] attribList = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attribList);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            egl.eglDestroyContext(display, context);
        }
    }


    // Our implementation of GLSurfaceView.EGLConfigChooser: an OpenGL ES 2.0 config with the
    // requested colour sizes and at least the requested depth and stencil sizes.
    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
        private static final int EGL_OPENGL_ES2_BIT = 4;

        // Red, green, blue and alpha come first, so their sizes are read back from here.
        private final int[] attribs;

        ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil)
        {
            attribs = new int[] {
                EGL10.EGL_RED_SIZE, red,
                EGL10.EGL_GREEN_SIZE, green,
                EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, stencil,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE };
        }

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            int[] numConfigs = new int[1];
            egl.eglChooseConfig(display, attribs, null, 0, numConfigs);
            if (numConfigs[0] <= 0)
                throw new IllegalArgumentException("No OpenGL ES 2.0 config matches.");

            EGLConfig[] configs = new EGLConfig[numConfigs[0]];
            egl.eglChooseConfig(display, attribs, configs, configs.length, numConfigs);

            // EGL lists deeper colour first, so the exact colour sizes are looked for.
            int[] value = new int[1];
            for (EGLConfig config : configs)
            {
                boolean exact = true;
                for (int i = 0; i < 8; i += 2)
                {
                    egl.eglGetConfigAttrib(display, config, attribs[i], value);
                    exact &= (value[0] == attribs[i + 1]);
                }
                if (exact)
                    return config;
            }
            return configs[0];
        }
    }
}
