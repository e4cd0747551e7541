package com.gss.android.NorbeTro.Activities;

import android.media.MediaMetadata;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host side of the start: on Android the system hands a session's metadata to its controllers;
 * Robolectric's sessions keep it from them. This session keeps it for MediaControllerShadow.
 */
@Implements(MediaSession.class)
public class MediaSessionShadow extends ShadowMediaSession {
    private static final Map<MediaSession.Token, MediaMetadata> metadata = new ConcurrentHashMap<>();
    @RealObject
    private MediaSession session;

    @Implementation
    protected void setMetadata(MediaMetadata value) {
        if (value == null) metadata.remove(session.getSessionToken());
        else metadata.put(session.getSessionToken(), value);
    }

    static MediaMetadata metadataOf(MediaSession.Token token) {
        return metadata.get(token);
    }

    @Resetter
    public static void reset() {
        metadata.clear();
        ShadowMediaSession.reset();
    }
}
