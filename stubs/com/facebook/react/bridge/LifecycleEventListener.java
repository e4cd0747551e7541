// Stand-in for React Native's LifecycleEventListener (see ReactApplicationContext).
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
