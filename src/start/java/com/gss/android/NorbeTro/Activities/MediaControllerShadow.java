/*
 * Gives a controller's getMetadata the metadata its session was last given, looked up by session
 * token in the map that MediaSessionShadow keeps.
 */
package com.gss.android.NorbeTro.Activities;

import android.media.MediaMetadata;
import android.media.session.MediaController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

/** Host side of the start: a controller reads its session's metadata, as on Android. */
@Implements(MediaController.class)
public class MediaControllerShadow extends ShadowMediaController {
    @RealObject
    private MediaController controller;

    @Implementation
    @Override
    protected MediaMetadata getMetadata() {
        MediaMetadata set = super.getMetadata();
        // Metadata set on the controller itself wins. The session lookup runs only when that is
        // null, and it also yields null for a session that never set any.
        return set != null ? set : MediaSessionShadow.metadataOf(controller.getSessionToken());
    }
}
