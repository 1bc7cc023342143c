/*
 * Pairs a play state with a JSON metadata object, using an empty JSONObject when none is given.
 * Two sessions are equal when they hold the same play-state reference and their metadata
 * serializes to identical JSON text.
 */
package com.evlazo.android.fokusonlibrary.model;

import org.json.JSONObject;

/**
 * A casting session
 */
public class CastingSession {
	private static final String TAG = CastingSession.class.getSimpleName();
	public PlayState playState;
	public JSONObject metadata;

	public CastingSession(PlayState playState, JSONObject metadata) {
		this.playState = playState;
		if(metadata == null) {
			this.metadata = new JSONObject();
		}
		else {
			this.metadata = metadata;
		}
	}

	public PlayState getPlayState() {
		return playState;
	}

	public JSONObject getMetadata() {
		return metadata;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CastingSession that = (CastingSession) o;

		if (playState != that.playState) return false;
		if (metadata != null) {
			// JSONObject does not define value equality, so the serialized text is compared
			// instead. hashCode hashes the same text, which keeps equal sessions at equal hash
			// codes.
			return metadata.toString().equals(that.metadata.toString());
		}

		return that.metadata == null;
	}

	@Override
	public int hashCode() {
		int result = playState != null ? playState.hashCode() : 0;
		result = 31 * result + (metadata != null ? metadata.toString().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "CastingSession{" +
				"playState=" + playState +
				", metadata=" + metadata +
				'}';
	}
}
