// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt): it only does the engine's part of the launch.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        setContentView(onCreateView());
    }

    protected abstract void onLoadNativeLibraries();

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
