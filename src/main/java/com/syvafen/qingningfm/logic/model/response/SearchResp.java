/*
 * Search response holding a lazily created song list, plus a total count set independently of how
 * many songs were added.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.music.Song;

import java.util.ArrayList;

public class SearchResp extends CommonResp {
	private ArrayList<Song> songs;
	private int totals;

	public void addSongList(Song song) {
		if (songs == null) {
			songs = new ArrayList<Song>();
		}
		songs.add(song);
	}

	/**
	 * Never returns null; an empty list is created on demand.
	 */
	public ArrayList<Song> getSongList() {
		if (songs == null) {
			songs = new ArrayList<Song>();
		}
		return songs;
	}

	public int getTotals() {
		return totals;
	}

	public void setTotals(int totals) {
		this.totals = totals;
	}
}
