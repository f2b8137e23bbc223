/*
 * Response for one song, initialised to an empty Song so reads before setSong are non-null.
 */
package com.syvafen.qingningfm.logic.model.response;

import com.syvafen.qingningfm.logic.model.music.Song;

public class SongDetailResp extends CommonResp {

	private Song song = new Song();

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}
}
