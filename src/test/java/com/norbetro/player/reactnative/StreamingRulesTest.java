/*
 * Checks the rules under streaming without playing anything: format detection from a URI, the link
 * from each PlayerCommand to an intent action and a JS event name, how CommandReceiver turns
 * intents into events, how TrackInfo.merge reports changes, and how a JS metadata map fills a
 * TrackInfo.
 */
package com.norbetro.player.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.norbetro.player.PlayerCommand;
import com.norbetro.player.StreamFormat;
import com.norbetro.player.TrackInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that streaming rests on. */
@RunWith(RobolectricTestRunner.class)
public class StreamingRulesTest {
    @Test
    public void streamFormatComesFromTheLastPathSegment() {
        // Case and the query string don't matter here: "List.M3U8?x=1" is still HLS.
        assertEquals(StreamFormat.HLS, StreamFormat.fromUri(Uri.parse("http://host/a/List.M3U8?x=1")));
        assertEquals(StreamFormat.MP3, StreamFormat.fromUri(Uri.parse("http://host/song.mp3")));
        assertEquals(StreamFormat.UNKNOWN, StreamFormat.fromUri(Uri.parse("http://host/song.aac")));
        // A URI with no path, and null, both give UNKNOWN, just as an unknown extension does.
        assertEquals(StreamFormat.UNKNOWN, StreamFormat.fromUri(Uri.parse("http://host")));
        assertEquals(StreamFormat.UNKNOWN, StreamFormat.fromUri(null));
    }

    @Test
    public void everyCommandMapsToItsActionAndJsEvent() {
        for (PlayerCommand command : PlayerCommand.values()) {
            // Each command survives the trip through its own intent, its action is in the shared
            // filter, and its JS event name is the command prefix plus the enum name.
            assertEquals(command, PlayerCommand.fromIntent(command.toIntent()));
            assertTrue(PlayerCommand.createIntentFilter().hasAction(command.getAction()));
            CommandReceiver.ReceiverCommand event = CommandReceiver.ReceiverCommand.fromPlayerCommand(command);
            assertEquals("AudioStreamingModule::Command::" + command, event.getEventName());
        }
        // An action outside the known set maps to null.
        assertNull(PlayerCommand.fromAction("com.norbetro.player.COMMAND_OTHER"));
    }

    @Test
    public void seekCarriesItsPositionAndUnknownIntentsAreDropped() {
        List<String> heard = new ArrayList<>();
        CommandReceiver receiver = new CommandReceiver((name, data) -> heard.add(name + " " + data));
        receiver.onReceive(RuntimeEnvironment.getApplication(), PlayerCommand.SEEK.toIntent().putExtra("SEEK_POSITION", 5000L));
        receiver.onReceive(RuntimeEnvironment.getApplication(), PlayerCommand.SEEK.toIntent());
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        // SEEK passes its SEEK_POSITION extra on as data, or null data when the extra is missing.
        // An intent with an unknown action produces no event.
        assertEquals(Arrays.asList("AudioStreamingModule::Command::SEEK {SEEK_POSITION=5000}",
                "AudioStreamingModule::Command::SEEK null"), heard);
    }

    @Test
    public void mergeReportsOnlyNewValuesAndKeepsTheRest() {
        TrackInfo held = new TrackInfo();
        held.setId("1");
        held.setTitle("A");
        TrackInfo update = new TrackInfo();
        // An empty update and an update with an equal title both report no change.
        assertFalse(held.merge(update));
        update.setTitle("A");
        assertFalse(held.merge(update));
        update.setTitle("B");
        assertTrue(held.merge(update));
        assertEquals("B", held.getTitle());
        // Only a different value returns true. It replaces the title, and fields the update lacks,
        // such as the id, stay as they were.
        assertEquals("1", held.getId());
    }

    @Test
    public void metadataMapperSetsOnlyGivenKeysWithDurationInMs() {
        WritableMap map = Arguments.createMap();
        map.putString("title", "T");
        map.putInt("duration", 215);
        TrackInfo track = TrackMetadataMapper.parseMetadata(map);
        assertEquals("T", track.getTitle());
        // Only keys present in the map are set: the duration 215 becomes 215000 ms, while the id
        // and queueCount stay unset.
        assertEquals(Long.valueOf(215_000L), track.getDuration());
        assertFalse(track.hasId());
        assertFalse(track.hasQueueCount());
    }
}
