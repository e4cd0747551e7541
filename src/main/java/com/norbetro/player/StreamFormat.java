/*
 * Classifies a URI by the extension of its lowercased last path segment, checking constants in
 * declaration order; a null uri or an empty segment gives UNKNOWN.
 */
package com.norbetro.player;

import android.net.Uri;
import android.text.TextUtils;

public enum StreamFormat {

	HLS("m3u8",
		"application/x-mpegURL",
		"application/vnd.apple.mpegURL"),

	MP3("mp3",
		"audio/mpeg",
		"audio/mp3"),

	UNKNOWN("", "");

	public final String extension;

	StreamFormat(String ext, String...mime) {
		this.extension = ext;
	}

	public static StreamFormat fromUri(Uri uri) {
		if (uri == null) {
			return UNKNOWN;
		}
		final String fileName;
		// Try identifying the content type
		if (TextUtils.isEmpty(fileName = uri.getLastPathSegment())) {
			return UNKNOWN;
		}
		final String name = fileName.toLowerCase();
		// Query and fragment are not part of the path segment, so .../Live.M3U8?t=1 gives
		// live.m3u8 and therefore HLS.
		for (final StreamFormat fmt : values()) {
			if (name.endsWith("." + fmt.extension)) {
				return fmt;
			}
		}
		return UNKNOWN;
	}
}
