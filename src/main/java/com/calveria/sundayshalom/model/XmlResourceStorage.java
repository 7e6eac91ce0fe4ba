/*
 * Collects the parsed fields of feed items in parallel lists, one per field, written by position
 * and read back by index or as whole lists. Each description also yields a plain-text preview
 * through loadParaPreview, which goes into paraPreviews. Feed titles and links sit in their own
 * lists. size counts headlines only, so the lists stay aligned only if every field is added for
 * each item in order.
 */
package com.calveria.sundayshalom.model;

import android.util.Log;

import java.util.ArrayList;

public class XmlResourceStorage {

	public ArrayList<String> headlines = new ArrayList<String>();
	public ArrayList<String> pubDates = new ArrayList<String>();
	public ArrayList<String> links = new ArrayList<String>();
	public ArrayList<String> imageLinks = new ArrayList<String>();
	public ArrayList<String> descriptions = new ArrayList<String>();
	public ArrayList<String> paraPreviews = new ArrayList<String>();

	public ArrayList<Boolean> isImagepresent = new ArrayList<Boolean>();

	public ArrayList<String> AuthorNames = new ArrayList<String>();

	public String errorString;

	public ArrayList<String> FeedTitiles = new ArrayList<String>();
	public ArrayList<String> FeedLinks = new ArrayList<String>();

	public boolean isError = false;

	public void addHead(String head, int pos) {

		// Same add-then-set pattern as the other adders: pos equal to the old size fills the new
		// slot, a smaller pos overwrites that slot and leaves a copy at the end, and a larger pos
		// throws.
		headlines.add(head);
		headlines.set(pos, head);

		Log.d("XML_STORAGE", "Head added--  " + head);

	}// addHead

	public void addPublishedDate(String pDate, int pos) {

		pubDates.add(pDate);
		pubDates.set(pos, pDate);

		Log.d("XML_STORAGE", "Pub Date added--  " + pDate);

	}// addPublishedDate

	public void addLink(String link, int pos) {

		links.add(link);
		links.set(pos, link);

		Log.d("XML_STORAGE", "link added--   " + link);

	}// addLink

	public void addImageLink(String imageLink, int pos) {

		imageLinks.add(imageLink);
		imageLinks.set(pos, imageLink);

		Log.d("XML_STORAGE", "imageLink added--   " + imageLink);

	}// addImageLink

	public void addParaPreview(String paraPreview, int pos) {

		// Ignores pos and only appends; addDescription also appends a preview, so calling both for
		// one item puts two entries in paraPreviews.
		paraPreviews.add(paraPreview);

	}

	public void addDescription(String description, int pos) {

		descriptions.add(description);
		descriptions.set(pos, description);

		Log.d("XML_STORAGE", "description added--   " + description);

		// Runs after the description is stored, so paraPreviews grows by one for every description
		// added.
		loadParaPreview(description);// build the preview right away

	}// addDescription

	public void addAuthorName(String description, int pos) {

		AuthorNames.add(description);
		AuthorNames.set(pos, description);

		Log.d("XML_STORAGE", "AuthorName added--   " + description);

	}// addAuthorName

	public void setIfImagePresent(Boolean bool, int pos) {

		// Unlike the other setters this never leaves a copy: pos at the end appends, pos inside
		// replaces, and pos beyond the end throws from set.
		if (pos == isImagepresent.size())
			isImagepresent.add(bool);
		else
			isImagepresent.set(pos, bool);

	}// setIfImagePresent

	public void setFeedTitle(String description, int pos) {

		FeedTitiles.add(description);
		FeedTitiles.set(pos, description);

		Log.d("XML_STORAGE", "FeedTitile added--   " + description);

	}// setFeedTitle

	public void setFeedLink(String description, int pos) {

		FeedLinks.add(description);
		FeedLinks.set(pos, description);

		Log.d("XML_STORAGE", "FeedLink added--   " + description);

	}// setFeedLink

	public String getHead(int position) {
		return headlines.get(position);
	}

	public String getPubDate(int position) {
		return pubDates.get(position);
	}

	public String getLink(int position) {
		return links.get(position);
	}

	public String getImageLink(int position) {
		return imageLinks.get(position);
	}

	public String getDescription(int position) {
		return descriptions.get(position);
	}

	public String getAuthorName(int position) {
		return AuthorNames.get(position);
	}

	public String getParaPreview(int position) {
		return paraPreviews.get(position);
	}

	public String getFeedTitle(int position) {
		return FeedTitiles.get(position);
	}

	public String getFeedLink(int position) {
		return FeedLinks.get(position);
	}

	public Boolean isImagePresent(int position) {

		// An index past the end throws IndexOutOfBoundsException; nothing is caught here.
		return isImagepresent.get(position);
	}

	public int size() {
		return headlines.size();
	}

	public ArrayList<String> getDescriptions() {
		// Returns the live list, not a copy, so changes the caller makes show up in this storage;
		// the other list getters do the same.
		return descriptions;
	}

	public ArrayList<String> getHeads() {
		return headlines;
	}

	public ArrayList<String> getPubDates() {
		return pubDates;
	}

	public ArrayList<String> getAuthorNames() {
		return AuthorNames;
	}

	/**
	 * Strips tags, keeps characters 7 to 149 (143 at most), then turns &nbsp; and &amp; into
	 * spaces. A shorter text keeps what it has of that range.
	 */
	public void loadParaPreview(String str) {
		str = str.replace("</div>", " ");
		str = str.replaceAll("\\<.*?>", " ");// remove all tags

		// The cut happens before entity replacement, so an entity counts at its full length, e.g.
		// "&amp;" uses 5 of the 143 kept characters.
		str = str.substring(Math.min(7, str.length()), Math.min(150, str.length()));// drop the first 7 characters and cap the
									// length
		str = str.replaceAll("&nbsp;", " ");
		str = str.replaceAll("&amp;", " ");

		// A text of seven characters or fewer after tag removal gives an empty preview, e.g.
		// "<p>Hello</p>" becomes " Hello ", and substring(7, 7) is ""; a null str throws at the
		// first replace.
		paraPreviews.add(str);
	}

	public ArrayList<String> getLinks() {
		return links;
	}

	public ArrayList<String> getImageLinks() {
		return imageLinks;
	}

}// class
