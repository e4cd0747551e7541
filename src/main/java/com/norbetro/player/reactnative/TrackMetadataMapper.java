/*
 * Converts a JavaScript metadata map into a new TrackInfo. It copies only the keys that are
 * present, so absent ones keep TrackInfo's defaults, and it scales duration by 1000 along the way.
 */
package com.norbetro.player.reactnative;

import com.facebook.react.bridge.ReadableMap;
import com.norbetro.player.TrackInfo;

public class TrackMetadataMapper {
    public static TrackInfo parseMetadata(ReadableMap metadata) {
        TrackInfo track = new TrackInfo();
        if (metadata.hasKey("id")) {
            track.setId(metadata.getString("id"));
        }
        if (metadata.hasKey("title")) {
            track.setTitle(metadata.getString("title"));
        }
        if (metadata.hasKey("artist")) {
            track.setArtist(metadata.getString("artist"));
        }
        if (metadata.hasKey("image")) {
            track.setImageUrl(metadata.getString("image"));
        }
        if (metadata.hasKey("duration")) {
            // Multiplying by a long literal makes the arithmetic long, so 180 becomes 180000L and
            // large inputs do not overflow int.
            track.setDuration(metadata.getInt("duration") * 1_000L);
        }
        if (metadata.hasKey("queueCount")) {
            track.setQueueCount(metadata.getInt("queueCount"));
        }
        if (metadata.hasKey("queueIndex")) {
            track.setQueueIndex(metadata.getInt("queueIndex"));
        }
        return track;
    }
}
