/*
 * Response holding a song list that is created lazily on first add or read, plus a count stored
 * separately from the list.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.music.Song;

import java.util.ArrayList;

public class SongListResp extends CommonResp {

	/**
	 * Set by the caller; it is not derived from the size of songs.
	 */
	private int count;
	
    private ArrayList<Song> songs;

    public void addSongList(Song song) {
        if (songs == null) {
            songs = new ArrayList<Song>();
        }
        songs.add(song);
    }

    public ArrayList<Song> getSongList() {
        if (songs == null) {
            songs = new ArrayList<Song>();
        }
        return songs;
    }

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
