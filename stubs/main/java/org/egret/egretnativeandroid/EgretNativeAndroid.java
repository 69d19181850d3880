// Stand-in for the Egret native engine (org.egret.egretnativeandroid.EgretNativeAndroid), which is
// not served. It runs no game: it holds the root layout with a GLSurfaceView, the external
// interfaces JS can call, records what native sends to JS, and lets a run send a JS message.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    private final List<String> sentToJs = Collections.synchronizedList(new ArrayList<String>());
    private String gameUrl;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        GLSurfaceView glSurfaceView = new GLSurfaceView(context);
        // setRenderMode needs the GL thread that setRenderer starts; this renderer draws nothing.
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        rootLayout.addView(glSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Records the game's url; the stand-in loads nothing and always succeeds.
     */
    public boolean initialize(String gameUrl) {
        this.gameUrl = gameUrl;
        Log.i(TAG, "initialize: " + gameUrl);
        return true;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        synchronized (externalInterfaces) {
            externalInterfaces.put(name, nativeInterface);
        }
    }

    /**
     * A message from native to JS: logged and recorded.
     */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "callExternalInterface: " + name + " " + message);
        sentToJs.add(message);
    }

    /**
     * The messages sent to JS so far, in order.
     */
    public List<String> sentToJs() {
        synchronized (sentToJs) {
            return new ArrayList<>(sentToJs);
        }
    }

    /**
     * How a run sends a JS message: the interface registered under name gets it on the calling
     * thread. False when nothing is registered under name.
     */
    public boolean deliverFromJs(String name, String message) {
        INativePlayer.INativeInterface target;
        synchronized (externalInterfaces) {
            target = externalInterfaces.get(name);
        }
        if (target == null) {
            Log.w(TAG, "deliverFromJs: no interface " + name);
            return false;
        }
        target.callback(message);
        return true;
    }
}
