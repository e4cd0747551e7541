/*
 * Registers the streaming bridge with React Native. Each call to createNativeModules builds one
 * new NorbeTroAudioStreamingModule for the given context, and the package supplies no view
 * managers.
 */
package com.norbetro.player.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioStreamingPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NorbeTroAudioStreamingModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No native views are contributed; the module exposes only methods, constants and events.
        return Collections.emptyList();
    }
}
