// Stand-in for the cloud back end's object: a field map, saved by class name and id in this process's memory.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AVObject {
	/** Saved records, keyed "className/objectId". */
	static final Map<String, Map<String, Object>> STORE = new ConcurrentHashMap<>();

	final Map<String, Object> fields = new HashMap<>();
	final String className;
	String objectId;

	public AVObject() {
		className = getClass().getSimpleName();
	}

	public AVObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	public String getString(String key) {
		return (String) fields.get(key);
	}

	public int getInt(String key) {
		Object v = fields.get(key);
		return v == null ? 0 : ((Number) v).intValue();
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(fields.get(key));
	}

	public AVFile getAVFile(String key) {
		return (AVFile) fields.get(key);
	}

	public <T extends AVUser> T getAVUser(String key, Class<T> c) {
		return c.cast(fields.get(key));
	}

	void save() {
		if (objectId == null)
			objectId = UUID.randomUUID().toString();
		STORE.computeIfAbsent(className + "/" + objectId, k -> new HashMap<>()).putAll(fields);
	}

	public void saveInBackground() {
		save();
	}

	public void saveInBackground(final SaveCallback cb) {
		save();
		AVOSCloud.post(() -> cb.done(null));
	}

	/**
	 * Saves at once, like the other save methods; the SDK instead queues the save until the
	 * network is available.
	 */
	public void saveEventually() {
		save();
	}
}
