package com.gss.android.NorbeTro.Activities;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.ReactPackage;
import com.norbetro.googleinstanceid.reactnative.GoogleInstanceIdPackage;
import com.norbetro.player.reactnative.AudioStreamingPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Sets up Fresco, as the React Native host does, and lists the app's packages.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Buffer memory keeps the image pipeline off native memory chunks.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build(), null, false);
    }

    public List<ReactPackage> getPackages() {
        return Arrays.asList(new GoogleInstanceIdPackage(), new AudioStreamingPackage());
    }
}
