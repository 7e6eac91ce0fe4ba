/*
 * Keeps parallel lists of video titles, links, image links and image flags, written by position
 * and read back by index, plus an error string and flag; size counts titles only.
 */
package com.calveria.sundayshalom.model;

import android.util.Log;

import java.util.ArrayList;

public class VideosResourceStorage {

	public ArrayList<String> video_titles = new ArrayList<String>();
	public ArrayList<String> video_links = new ArrayList<String>();
	public ArrayList<String> video_imageLinks = new ArrayList<String>();
	public ArrayList<Boolean> isImagepresent = new ArrayList<Boolean>();

	public String errorString;

	public boolean isError = false;

	public void addTitle(String head, int pos) {

		// Appends, then sets pos. With pos equal to the old size both hit the new last slot; with
		// a smaller pos that slot is overwritten and a copy stays at the end; a larger pos throws
		// IndexOutOfBoundsException.
		video_titles.add(head);
		video_titles.set(pos, head);

		Log.d("VIDEO_STORAGE", "Title added--   " + head);

	}// addTitle

	public void addLink(String link, int pos) {

		video_links.add(link);
		video_links.set(pos, link);

		Log.d("VIDEO_STORAGE", "link added--   " + link);

	}// addLink

	public void addImageLink(String imageLink, int pos) {

		video_imageLinks.add(imageLink);
		video_imageLinks.set(pos, imageLink);

		Log.d("VIDEO_STORAGE", "imageLink added--   " + imageLink);

	}// addImageLink

	public void setIfImagePresent(Boolean bool, int pos) {

		isImagepresent.add(bool);
		isImagepresent.set(pos, bool);
	}// setIfImagePresent

	public String getTitle(int position) {
		return video_titles.get(position);
	}

	public String getLink(int position) {
		return video_links.get(position);
	}

	public String getImageLink(int position) {
		return video_imageLinks.get(position);
	}

	public Boolean isImagePresent(int position) {

		Boolean temp = null;
		// An out-of-range index is caught and printed, so the caller gets null instead of an
		// exception.
		try {
			temp = isImagepresent.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public int size() {
		return video_titles.size();
	}
}// class
