/*
 * Keeps one notification and the media session's metadata in step with an accumulating TrackInfo.
 * updateMetadata merges new fields and, only when something changed and an id is present, writes
 * fresh metadata and calls refreshNotification, which posts while the track has an id and cancels
 * otherwise. Artwork loads asynchronously through Fresco: loadArtBitmap returns the bitmap already
 * held, or null while a fetch runs. When the fetch finishes for the still-current URL, the
 * subscriber stores the reference and calls updateArt to rewrite the metadata and repost. reset
 * clears the shared art fields together with the track state.
 */
package com.norbetro.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.gss.android.NorbeTro.Activities.R;

public class PlayerNotificationManager {

	/**
	 * One fixed id, so each notify replaces the previous notification and cancel removes it.
	 */
	final static int NOTIFICATION_ID = 1;

	public static String CHANNEL_ID = "player";
	public static CharSequence CHANNEL_NAME = "Player";
	/**
	 * Indexes into the actions added by buildNotification: with navigation, 0 is previous, 1 is
	 * play/pause and 2 is next; without it, play/pause is the only action, at 0.
	 */
	private static final int[] COMPACT_ACTIONS_NONE = new int[]{0};
	private static final int[] COMPACT_ACTIONS_ALL = new int[]{0, 1, 2};

	private final NotificationManagerCompat notificationManager;
	private final Context context;
	private final MediaSessionCompat mediaSession;
	private TrackInfo trackInfo = new TrackInfo();
	/**
	 * Fetch started by loadArtBitmap, kept so releaseArt can close it while it is still running.
	 */
	private DataSource<CloseableReference<CloseableImage>> artDataSource;
	/**
	 * URL of the image held in artReference; set only when a finished result is accepted, so it
	 * stays null while a fetch is pending.
	 */
	private String artUrl;
	/**
	 * Owned reference to the decoded image, closed through closeSafely whenever it is replaced or
	 * released.
	 */
	private CloseableReference<CloseableImage> artReference;

	/**
	 * Construct a {@link PlayerNotificationManager}
	 *
	 * @param context      - Parent context
	 * @param mediaSession - Instance of {@link MediaSessionCompat} for session.
	 */
	public PlayerNotificationManager(Context context, MediaSessionCompat mediaSession) {
		this.context = context;
		this.mediaSession = mediaSession;
		this.notificationManager = NotificationManagerCompat.from(this.context);
		// Channels exist only from Android O; low importance makes updates arrive without sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel chan = new NotificationChannel(
				CHANNEL_ID,
				CHANNEL_NAME,
				NotificationManager.IMPORTANCE_LOW
			);
			this.context.getSystemService(NotificationManager.class).createNotificationChannel(chan);
		}
		// Removes any notification already posted under NOTIFICATION_ID.
		cancelNotification();
	}

	public static boolean isNotificationClosed(Intent intent) {
		// Matches the action that buildNotification sets on closedIntent.
		return intent != null && TextUtils.equals("com.norbetro.player.NOTIFICATION_CLOSED", intent.getAction());
	}

	private boolean isPlaying(MediaControllerCompat controllerCompat) {
		PlaybackStateCompat playbackState = controllerCompat.getPlaybackState();
		if (playbackState == null) {
			return false;
		}
		int state = playbackState.getState();
		// Buffering and connecting count as playing, so the notification offers pause while a
		// stream is still loading; a missing state gives the play button.
		return state == PlaybackStateCompat.STATE_BUFFERING
			|| state == PlaybackStateCompat.STATE_PLAYING
			|| state == PlaybackStateCompat.STATE_CONNECTING;
	}

	/**
	 * Checks whether the current intent should be handled as a media button ({@link Intent#ACTION_MEDIA_BUTTON}).
	 *
	 * @param intent The {@link Intent} to check.
	 * @return {@code true} if the intent has a media button action, {@code false} if not.
	 */
	public static boolean isMediaButton(Intent intent) {
		return intent != null && TextUtils.equals(Intent.ACTION_MEDIA_BUTTON, intent.getAction());
	}

	/**
	 * Release the current {@link android.graphics.Bitmap} artwork if it's unused.
	 */
	private void releaseArtIfUnused() {
		// A reference that is no longer valid has already been closed, so the fields are cleared
		// and the next loadArtBitmap fetches again.
		if (artReference != null && !artReference.isValid()) {
			releaseArt();
		}
	}

	/**
	 * Release all reference artwork resources.
	 */
	private void releaseArt() {
		// Only a fetch that is still running needs closing; closeSafely accepts a null reference.
		if (artDataSource != null && !artDataSource.isClosed() && !artDataSource.isFinished()) {
			artDataSource.close();
		}
		CloseableReference.closeSafely(artReference);
		// Clearing artUrl makes the next loadArtBitmap treat the image as missing and fetch it
		// again.
		artUrl = null;
		artDataSource = null;
		artReference = null;
	}

	/**
	 * Asynchronously load image from URL to be used as track art.
	 *
	 * @return {@link Bitmap} if available, null if not.
	 */
	private Bitmap loadArtBitmap() {
		releaseArtIfUnused();
		final String imageUrl = trackInfo.getImageUrl();
		// A fetch starts when no image has been accepted yet or the track's URL has changed.
		// Because artUrl stays null until a result is accepted, each call made while a fetch is
		// pending closes it and starts a new one.
		if (artUrl == null || !TextUtils.equals(imageUrl, artUrl)) {
			releaseArt();
			// A track with no image URL keeps no art, and the method returns null.
			if (imageUrl != null) {
				final ImageRequest request;
				request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
					.build();
				artDataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
				// Callbacks run on the UI thread, immediately if the result arrives there.
				artDataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
					@Override
					protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
						// Intermediate results are skipped; on the final one, the old artReference
						// is closed before anything replaces it.
						if (!dataSource.isFinished()) {
							return;
						} else {
							CloseableReference.closeSafely(artReference);
						}
						// The result is kept only if the track still has the same image URL; a
						// stale result is closed at once, since getResult hands the caller its own
						// reference.
						if (TextUtils.equals(imageUrl, trackInfo.getImageUrl())) {
							artUrl = imageUrl;
							artReference = dataSource.getResult();
							// updateArt calls loadArtBitmap again; artUrl now matches, so that
							// call returns the new bitmap without fetching.
							updateArt();
						} else {
							CloseableReference.closeSafely(dataSource.getResult());
						}
					}

					@Override
					public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
					}
				}, UiThreadImmediateExecutorService.getInstance());
			}
		}
		// The bitmap is backed by artReference and stays usable only until releaseArt closes it;
		// other image types give null.
		if (artReference != null) {
			CloseableImage image = artReference.get();
			if (image instanceof CloseableBitmap) {
				return ((CloseableBitmap) image).getUnderlyingBitmap();
			}
		}
		return null;
	}

	/**
	 * Try updating track art if possible
	 */
	private void updateArt() {
		// Copies the current metadata and adds the art; without metadata, only the notification is
		// refreshed.
		MediaMetadataCompat mediaMetadataCompat = mediaSession.getController().getMetadata();
		if (mediaMetadataCompat != null) {
			MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(mediaMetadataCompat);
			builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, loadArtBitmap());
			mediaSession.setMetadata(builder.build());
		}
		refreshNotification();
	}

	/**
	 * Build a {@link Notification} based on the current playback state and metadata.
	 *
	 * @return {@link Notification} with play/pause, previous/next navigation buttons, media metadata, and artwork.
	 */
	public Notification buildNotification() {
		final NotificationCompat.Builder builder;
		final PendingIntent deleteIntent;
		final Intent closedIntent;

		builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setSmallIcon(R.drawable.ic_norbetro_star);
		builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		builder.setWhen(0L);

		MediaControllerCompat controllerCompat;
		MediaMetadataCompat metadataCompat;
		controllerCompat = mediaSession.getController();
		metadataCompat = controllerCompat.getMetadata();
		// Without metadata, the notification has no title, text or large icon.
		if (metadataCompat != null) {
			MediaDescriptionCompat descriptionCompat = metadataCompat.getDescription();
			builder.setContentTitle(descriptionCompat.getTitle());
			builder.setContentText(descriptionCompat.getSubtitle());
			builder.setSubText(descriptionCompat.getDescription());
			builder.setLargeIcon(loadArtBitmap());
		}

		closedIntent = new Intent("com.norbetro.player.NOTIFICATION_CLOSED")
			.setClass(context, PlayerService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds. Dismissing
		// the notification or its cancel button delivers NOTIFICATION_CLOSED to PlayerService, which
		// isNotificationClosed recognizes.
		deleteIntent = PendingIntent.getService(context, 0, closedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(controllerCompat.getSessionActivity());
		builder.setDeleteIntent(deleteIntent);
		// Skip buttons appear only for more than one track. NUM_TRACKS is written only by
		// updateMetadata when both queue index and count are known, and reads as 0 when absent, so
		// a count of 1 gives a single play/pause action.
		boolean useNavigation = metadataCompat != null && metadataCompat.getLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS) > 1;

		if (useNavigation) {
			builder.addAction(new NotificationCompat.Action.Builder(
				R.drawable.ic_skip_previous_black,
				context.getString(R.string.previous),
				MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
			).build());
		}

		// Pause or play is chosen from isPlaying; each button sends a media button intent for its
		// PlaybackStateCompat action.
		builder.addAction((isPlaying(controllerCompat) ? new NotificationCompat.Action.Builder(
			R.drawable.ic_pause_black,
			context.getString(R.string.pause),
			MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
		) : new NotificationCompat.Action.Builder(
			R.drawable.ic_play_arrow_black,
			context.getString(R.string.play),
			MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
		)).build());

		if (useNavigation) {
			builder.addAction(new NotificationCompat.Action.Builder(
				R.drawable.ic_skip_next_black,
				context.getString(R.string.next),
				MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
			).build());
		}
		MediaStyle style = new MediaStyle();
		// Compact view indexes must match the actions added above: three with navigation, one
		// without.
		style.setShowActionsInCompactView(useNavigation ? COMPACT_ACTIONS_ALL : COMPACT_ACTIONS_NONE);
		style.setShowCancelButton(true);
		style.setCancelButtonIntent(deleteIntent);
		style.setMediaSession(mediaSession.getSessionToken());
		builder.setStyle(style);
		return builder.build();
	}

	public void updateMetadata(TrackInfo info) {
		// merge returns false when info adds nothing new, so repeating the same update neither
		// rebuilds metadata nor reposts; fields merged before an id arrives wait until a later
		// update supplies one.
		if (trackInfo.merge(info) && trackInfo.hasId()) {
			MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
			builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, trackInfo.getId());
			builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackInfo.getTitle());
			builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, trackInfo.getArtist());
			// Requires a duration to have been merged, since putLong unboxes the Long.
			builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, trackInfo.getDuration());
			builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, loadArtBitmap());
			if (trackInfo.hasQueueIndex() && trackInfo.hasQueueCount()) {
				// Track numbers are 1-based: queue index 0 becomes track 1 of queueCount.
				builder.putLong(
					MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
					trackInfo.getQueueIndex() + 1
				);
				builder.putLong(
					MediaMetadataCompat.METADATA_KEY_NUM_TRACKS,
					trackInfo.getQueueCount()
				);
			}
			mediaSession.setMetadata(builder.build());
			refreshNotification();
		}
	}

	public void clearMetadata() {
		// Empty metadata is written only if a track was shown; reset then clears the fields,
		// cancels the notification and releases the art in every case.
		if (trackInfo.hasId()) {
			mediaSession.setMetadata(new MediaMetadataCompat.Builder().build());
		}
		reset();
	}

	public void refreshNotification() {
		if (trackInfo.hasId()) {
			postNotification();
		} else {
			cancelNotification();
		}
	}

	/**
	 * Clear state and cancel Notification.
	 */
	public void reset() {
		// Clearing the track first makes later refreshNotification calls cancel rather than post.
		trackInfo.clearAll();
		cancelNotification();
		releaseArt();
	}

	/**
	 * Cancel PlayerService notification
	 */
	public void cancelNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * Create, post and return a {@link Notification} for the current track.
	 */
	public Notification postNotification() {
		Notification notification = buildNotification();
		notificationManager.notify(NOTIFICATION_ID, notification);
		return notification;
	}

}
