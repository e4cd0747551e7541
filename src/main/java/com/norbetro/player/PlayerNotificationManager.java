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

import androidx.core.app.k_2;
import androidx.media.session.MediaButtonReceiver;

import com.gss.android.NorbeTro.Activities.R;

/**
 * Owns the single player notification, the session metadata built from TrackInfo, and the artwork
 * reference shown with it.
 */
public class PlayerNotificationManager {

	private final static int NOTIFICATION_ID = 1;

	public static String CHANNEL_ID = "player";
	public static CharSequence CHANNEL_NAME = "Player";
	/**
	 * Indices into the actions added by buildNotification. With navigation the order is previous,
	 * play/pause, next; without it, play/pause alone is index 0.
	 */
	private static final int[] COMPACT_ACTIONS_NONE = new int[]{0};
	private static final int[] COMPACT_ACTIONS_ALL = new int[]{0, 1, 2};

	private final k_2 notificationManager;
	private final Context context;
	private final MediaSessionCompat mediaSession;
	private TrackInfo trackInfo = new TrackInfo();
	private com.facebook.n0.c_2<com.facebook.common.n.a_2<com.facebook.u0.k.b_2>> artDataSource;
	private String artUrl;
	private com.facebook.common.n.a_2<com.facebook.u0.k.b_2> artReference;

	/**
	 * Construct a {@link PlayerNotificationManager}
	 *
	 * @param context      - Parent context
	 * @param mediaSession - Instance of {@link MediaSessionCompat} for session.
	 */
	public PlayerNotificationManager(Context context, MediaSessionCompat mediaSession) {
		this.context = context;
		this.mediaSession = mediaSession;
		this.notificationManager = k_2.a(this.context);
		// Channels exist only from Android O. Older releases ignore the channel ID given to the
		// builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel chan = new NotificationChannel(
				CHANNEL_ID,
				CHANNEL_NAME,
				NotificationManager.IMPORTANCE_LOW
			);
			this.context.getSystemService(NotificationManager.class).createNotificationChannel(chan);
		}
		// Removes any notification left under the same ID, so a new instance starts with none
		// shown.
		cancelNotification();
	}

	public static boolean isNotificationClosed(Intent intent) {
		return intent != null && TextUtils.equals("com.norbetro.player.NOTIFICATION_CLOSED", intent.getAction());
	}

	private boolean isPlaying(MediaControllerCompat controllerCompat) {
		PlaybackStateCompat playbackState = controllerCompat.b();
		if (playbackState == null) {
			return false;
		}
		int state = playbackState.f();
		// Buffering and connecting count as playing, so the button shows pause while a stream is
		// starting.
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
		if (artReference != null && !artReference.i()) {
			releaseArt();
		}
	}

	/**
	 * Release all reference artwork resources.
	 */
	private void releaseArt() {
		if (artDataSource != null && !artDataSource.isClosed() && !artDataSource.d()) {
			artDataSource.close();
		}
		com.facebook.common.n.a_2.b(artReference);
		// Clearing artUrl makes the next loadArtBitmap start a fresh request.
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
		// A new request starts when no art is held or the track's image URL changed. The same URL
		// reuses the held reference.
		if (artUrl == null || !TextUtils.equals(imageUrl, artUrl)) {
			releaseArt();
			// A null image URL leaves the art cleared, so this returns null.
			if (imageUrl != null) {
				final com.facebook.u0.o.c_2 request;
				request = com.facebook.u0.o.d_2.b(Uri.parse(imageUrl))
					.a();
				artDataSource = com.facebook.r0.b.a.c_2.a().a(request, this);
				// The result can arrive after the track changed. It is kept only if the URL still
				// matches the current track; otherwise it is released.
				artDataSource.a(new com.facebook.n0.b_2<com.facebook.common.n.a_2<com.facebook.u0.k.b_2>>() {
					@Override
					protected void f(com.facebook.n0.c_2<com.facebook.common.n.a_2<com.facebook.u0.k.b_2>> dataSource) {
						if (!dataSource.d()) {
							return;
						} else {
							// The previous reference is released before it is replaced.
							com.facebook.common.n.a_2.b(artReference);
						}
						if (TextUtils.equals(imageUrl, trackInfo.getImageUrl())) {
							artUrl = imageUrl;
							artReference = dataSource.b();
							// updateArt calls loadArtBitmap again, which now finds artUrl equal
							// and returns the bitmap without a new request.
							updateArt();
						} else {
							com.facebook.common.n.a_2.b(dataSource.b());
						}
					}

					@Override
					public void e(com.facebook.n0.c_2<com.facebook.common.n.a_2<com.facebook.u0.k.b_2>> dataSource) {
						return;
					}
				}, com.facebook.common.h.f_2.b());
			}
		}
		// Just after a request starts, artReference is null, so the first call returns null. The
		// bitmap is added later through updateArt.
		if (artReference != null) {
			com.facebook.u0.k.b_2 image = artReference.e();
			if (image instanceof com.facebook.u0.k.a_2) {
				return ((com.facebook.u0.k.a_2) image).h();
			}
		}
		return null;
	}

	/**
	 * Try updating track art if possible
	 */
	private void updateArt() {
		// Replaces only the art on the existing metadata. With no metadata nothing is set, but the
		// notification is still refreshed.
		MediaMetadataCompat mediaMetadataCompat = mediaSession.a().a();
		if (mediaMetadataCompat != null) {
			MediaMetadataCompat.b_2 builder = new MediaMetadataCompat.b_2(mediaMetadataCompat);
			builder.a(MediaMetadataCompat.METADATA_KEY_ART, loadArtBitmap());
			mediaSession.a(builder.a());
		}
		refreshNotification();
	}

	/**
	 * Build a {@link Notification} based on the current playback state and metadata.
	 *
	 * @return {@link Notification} with play/pause, previous/next navigation buttons, media metadata, and artwork.
	 */
	public Notification buildNotification() {
		final androidx.core.app.h_2.d_2 builder;
		final PendingIntent contentIntent;
		final Intent restartIntent;

		builder = new androidx.core.app.h_2.d_2(context, CHANNEL_ID);
		builder.d(Notification.PRIORITY_MAX);
		builder.e(R.drawable.ic_norbetro_star);
		builder.f(Notification.VISIBILITY_PUBLIC);
		builder.a(0L);

		MediaControllerCompat controllerCompat;
		MediaMetadataCompat metadataCompat;
		controllerCompat = mediaSession.a();
		metadataCompat = controllerCompat.a();
		if (metadataCompat != null) {
			MediaDescriptionCompat descriptionCompat = metadataCompat.b();
			builder.b(descriptionCompat.e());
			builder.a(descriptionCompat.d());
			builder.c(descriptionCompat.a());
			builder.a(loadArtBitmap());
		}

		restartIntent = new Intent("com.norbetro.player.NOTIFICATION_CLOSED")
			.setClass(context, PlayerService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds. A tap
		// delivers NOTIFICATION_CLOSED to PlayerService, which isNotificationClosed recognizes.
		contentIntent = PendingIntent.getService(context, 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.a(controllerCompat.c());
		builder.b(contentIntent);
		// Previous and next appear only when metadata reports more than one track. updateMetadata
		// sets NUM_TRACKS only when both queue index and count are known.
		boolean useNavigation = metadataCompat != null && metadataCompat.c("android.media.metadata.NUM_TRACKS") > 1;

		if (useNavigation) {
			builder.a(new androidx.core.app.h_2.a_2.a_3(
				R.drawable.ic_skip_previous_black,
				context.getString(R.string.previous),
				MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
			).a());
		}

		builder.a((isPlaying(controllerCompat) ? new androidx.core.app.h_2.a_2.a_3(
			R.drawable.ic_pause_black,
			context.getString(R.string.pause),
			MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_PAUSE)
		) : new androidx.core.app.h_2.a_2.a_3(
			R.drawable.ic_play_arrow_black,
			context.getString(R.string.play),
			MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_PLAY)
		)).a());

		if (useNavigation) {
			builder.a(new androidx.core.app.h_2.a_2.a_3(
				R.drawable.ic_skip_next_black,
				context.getString(R.string.next),
				MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
			).a());
		}
		androidx.media.l.a_2 style = new androidx.media.l.a_2();
		// Must match the number of actions added above, or the compact indices point past the
		// list.
		style.a(useNavigation ? COMPACT_ACTIONS_ALL : COMPACT_ACTIONS_NONE);
		style.a(true);
		style.a(contentIntent);
		style.a(mediaSession.b());
		builder.a(style);
		return builder.a();
	}

	public void updateMetadata(TrackInfo info) {
		// Metadata is rebuilt only if merge added something and an id is present. An update equal
		// to what is held is a no-op.
		if (trackInfo.merge(info) && trackInfo.hasId()) {
			MediaMetadataCompat.b_2 builder = new MediaMetadataCompat.b_2();
			builder.a(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, trackInfo.getId());
			builder.a(MediaMetadataCompat.METADATA_KEY_TITLE, trackInfo.getTitle());
			builder.a(MediaMetadataCompat.METADATA_KEY_ARTIST, trackInfo.getArtist());
			builder.a(MediaMetadataCompat.METADATA_KEY_DURATION, trackInfo.getDuration());
			builder.a(MediaMetadataCompat.METADATA_KEY_ART, loadArtBitmap());
			if (trackInfo.hasQueueIndex() && trackInfo.hasQueueCount()) {
				builder.a(
					MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
					trackInfo.getQueueIndex() + 1
				);
				builder.a(
					MediaMetadataCompat.METADATA_KEY_NUM_TRACKS,
					trackInfo.getQueueCount()
				);
			}
			mediaSession.a(builder.a());
			refreshNotification();
		}
	}

	public void clearMetadata() {
		// The session metadata is cleared only if a track was set.
		if (trackInfo.hasId()) {
			mediaSession.a(new MediaMetadataCompat.b_2().a());
		}
		reset();
	}

	public void refreshNotification() {
		// Without an id there is nothing to show, so the notification is removed instead.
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
		trackInfo.clearAll();
		cancelNotification();
		releaseArt();
	}

	/**
	 * Cancel PlayerService notification
	 */
	public void cancelNotification() {
		notificationManager.a(NOTIFICATION_ID);
	}

	/**
	 * Create, post and return a {@link Notification} for the current track.
	 */
	public Notification postNotification() {
		Notification notification = buildNotification();
		// The ID is always NOTIFICATION_ID, so posting replaces the shown notification.
		notificationManager.a(NOTIFICATION_ID, notification);
		return notification;
	}

}
