package com.gss.android.NorbeTro.Activities;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The launcher: starts the React Native host with the app's packages and destroys it with itself.
 */
public class MainActivity extends Activity {
    private ReactApplicationContext reactContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = new ReactApplicationContext(getApplicationContext());
        reactContext.start(((MainApplication) getApplication()).getPackages());
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    @Override
    protected void onDestroy() {
        reactContext.onHostDestroy();
        super.onDestroy();
    }
}
