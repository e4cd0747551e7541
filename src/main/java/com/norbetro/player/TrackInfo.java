/*
 * Stores track fields in one map keyed by field name, so the has methods can tell an absent field
 * from a set one; setters return the previous value, and merge folds in another instance and
 * reports whether anything changed.
 */
package com.norbetro.player;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedReturnValue")
public class TrackInfo {
	private final Map<String, Object> values = new HashMap<>(8);

	public Object setQueueCount(int queueCount) {
		return this.values.put("queueCount", queueCount);
	}

	public Object setDuration(Long duration) {
		return this.values.put("duration", duration);
	}

	public Object setArtist(String artist) {
		return this.values.put("artist", artist);
	}

	public void clearAll() {
		this.values.clear();
	}

	public boolean merge(TrackInfo other) {
		// containsAll compares keys and values with equals, so false means every entry of other is
		// already present with an equal value, including when other is empty. Otherwise all of
		// other's entries overwrite, and keys absent from other keep theirs: {id=a, title=x}
		// merged with {title=y} gives {id=a, title=y} and true.
		if (values.entrySet().containsAll(other.values.entrySet())) {
			return false;
		} else {
			this.values.putAll(other.values);
			return true;
		}
	}

	public Object setQueueIndex(int queueIndex) {
		return this.values.put("queueIndex", queueIndex);
	}

	public Object setId(String id) {
		return this.values.put("id", id);
	}

	public String getArtist() {
		return (String) this.values.get("artist");
	}

	public Long getDuration() {
		return (Long) this.values.get("duration");
	}

	public Object setImageUrl(String imageUrl) {
		return this.values.put("imageUrl", imageUrl);
	}

	public Object setTitle(String title) {
		return this.values.put("title", title);
	}

	public String getId() {
		return (String) this.values.get("id");
	}

	public String getImageUrl() {
		return (String) this.values.get("imageUrl");
	}

	public int getQueueCount() {
		// The stored Integer is unboxed, so hasQueueCount must be checked first.
		return (int) this.values.get("queueCount");
	}

	public int getQueueIndex() {
		return (int) this.values.get("queueIndex");
	}

	public String getTitle() {
		return (String) this.values.get("title");
	}

	public boolean hasId() {
		return this.values.containsKey("id");
	}

	public boolean hasQueueCount() {
		return this.values.containsKey("queueCount");
	}

	public boolean hasQueueIndex() {
		return this.values.containsKey("queueIndex");
	}
}
