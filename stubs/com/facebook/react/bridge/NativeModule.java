// Stand-in for React Native's NativeModule (see ReactApplicationContext).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();
}
