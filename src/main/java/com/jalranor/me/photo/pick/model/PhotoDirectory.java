package com.jalranor.me.photo.pick.model;

import java.util.ArrayList;
import java.util.List;

/** One folder (bucket) of the phone's pictures: its id, name, cover and picture paths, newest first. */
public class PhotoDirectory {

	private String id;
	private String name;
	private String coverPath;
	private long dateAdded;
	/**
	 * This list is returned as is, so callers' changes reach this directory. Paths keep the order
	 * they were added.
	 */
	private final List<String> photoPaths = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public long getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

	public List<String> getPhotoPaths() {
		return photoPaths;
	}

	/** Adds a picture; the first one added is the cover. */
	public void addPhoto(String path) {
		// The cover is the first path added, and later additions don't change it. setCoverPath can
		// still replace it.
		if (photoPaths.isEmpty()) {
			coverPath = path;
		}
		photoPaths.add(path);
	}
}
