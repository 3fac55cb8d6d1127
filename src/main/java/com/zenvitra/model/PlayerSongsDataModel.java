/*
 * Holds a song list and a current index, which getCurrentPlayingSong resolves against that list.
 */
package com.zenvitra.model;

import java.util.ArrayList;
import java.util.List;

public class PlayerSongsDataModel {

    public int currentSongId = 0;
    public List<SongDataModel> SongDataModel = new ArrayList<SongDataModel>(0);

    public PlayerSongsDataModel() {
        currentSongId = 0;
    }

    public SongDataModel getCurrentPlayingSong() {

        if (SongDataModel != null) {

            // An index past the end falls back to the first song: with 3 songs and currentSongId
            // 5, the method returns index 0. An empty list throws IndexOutOfBoundsException, and
            // so does a negative index.
            if (SongDataModel.size() > currentSongId) {
                return SongDataModel.get(currentSongId);
            } else {
                return SongDataModel.get(0);
            }

        } else return null;

    }
}
