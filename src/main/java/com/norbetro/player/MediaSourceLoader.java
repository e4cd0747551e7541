/*
 * Builds a playable source for a URI and hands it to a SourceCallback, choosing the path from
 * StreamFormat.fromUri. The progressive path builds everything at once and calls onSourceReady
 * before load returns. The HLS path starts manifestFetcher on the looper of mainHandler. Its
 * listener later either builds the source from the received manifest and calls onSourceReady, or
 * passes the IOException to onSourceError. Every instance shares manifestCache and mainHandler.
 */
package com.norbetro.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import d.f.a.c.d0.i_2;
import d.f.a.c.f0.l;
import d.f.a.c.g0.j_2;
import d.f.a.c.g0.w;
import d.f.a.c.n;
import d.f.a.c.o;

import java.io.IOException;

public class MediaSourceLoader {
	private final static i_2 manifestCache = new i_2();
	/**
	 * Created during class initialization, so it is bound to the looper of the thread that first
	 * uses this class, and that thread must have a looper.
	 */
	private final static Handler mainHandler = new Handler();

	private final String userAgent;
	private final Context context;

	public MediaSourceLoader(Context context, String userAgent) {
		this.context = context;
		this.userAgent = w.a(context, userAgent);
	}

	private void loadProgressive(final Uri uri, final SourceCallback callback) {
		final l dataSourceFactory;
		final d.f.a.c.f0.i_2 allocator;
		final d.f.a.c.c0.h_2 audioSource;

		dataSourceFactory = new l(this.context, this.userAgent);
		allocator = new d.f.a.c.f0.i_2(65536);
		audioSource = new d.f.a.c.c0.h_2(
			uri,
			dataSourceFactory,
			allocator,
			2097152
		);
		callback.onSourceReady(uri, new n(audioSource, o.a));
	}

	private void loadHls(final Uri uri, final SourceCallback callback) {
		final l dataSourceFactory = new l(this.context, this.userAgent);
		final j_2<d.f.a.c.d0.h_2> manifestFetcher =
			new j_2<>(uri.toString(), dataSourceFactory, manifestCache);
		manifestFetcher.a(
			mainHandler.getLooper(),
			new j_2.d_2<d.f.a.c.d0.h_2>() {
				@Override
				public void a(d.f.a.c.d0.h_2 manifest) {
					final d.f.a.c.f0.j_2 bandwidthMeter = new d.f.a.c.f0.j_2();

					final d.f.a.c.d0.c_2 chunkSource = new d.f.a.c.d0.c_2(
						true,
						new l(
							context,
							bandwidthMeter,
							userAgent
						),
						manifest,
						d.f.a.c.d0.b_2.a(context),
						bandwidthMeter,
						new d.f.a.c.d0.l()
					);

					final d.f.a.c.d0.j_2 audioHlsSource = new d.f.a.c.d0.j_2(
						chunkSource,
						new d.f.a.c.g_2(new d.f.a.c.f0.i_2(65536)),
						2097152
					);
					callback.onSourceReady(uri, new n(audioHlsSource, o.a));
				}

				@Override
				public void a(IOException e) {
					callback.onSourceError(uri, e);
				}

			});

	}

	/**
	 * Load an HLS or progressive source for the given {@code uri}
	 */
	public void load(final Uri uri, final SourceCallback callback) {
		// Only a last path segment ending in .m3u8, in any case, takes the HLS path; MP3, UNKNOWN
		// and a null uri all go to loadProgressive.
		switch (StreamFormat.fromUri(uri)) {
			case HLS:
				loadHls(uri, callback);
				break;
			default:
				loadProgressive(uri, callback);
				break;
		}
	}


	public interface SourceCallback {
		void onSourceReady(Uri uri, n source);

		void onSourceError(Uri uri, Throwable error);
	}
}
