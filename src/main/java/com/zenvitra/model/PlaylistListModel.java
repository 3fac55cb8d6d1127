/*
 * Holds a PlayList list in which each entry has an ID, a name and its songs, all private and read
 * through getters.
 */
package com.zenvitra.model;

import java.util.List;

public class PlaylistListModel {

    public List<PlaylistList> PlayList;

    public List<PlaylistList> getPlayList() {
        return PlayList;
    }


    public class PlaylistList {
        private String PlayListID;
        private String Name;


        private List<SongDataModel> playlistsong;


        public String getPlayListID() {
            return PlayListID;
        }

        public String getName() {
            return Name;
        }

        public List<SongDataModel> getPlaylistsong() {
            return playlistsong;
        }

        /**
         * Indexes playlistsong directly with no range check. An out-of-range index throws
         * IndexOutOfBoundsException, and a null song list throws NullPointerException.
         */
        public SongDataModel getCurrentPlayingSong(final int currentSongId) {

            return getPlaylistsong().get(currentSongId);
        }
    }
}
