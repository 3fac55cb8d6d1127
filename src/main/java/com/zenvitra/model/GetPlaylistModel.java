/*
 * Holds a PlayList list of entries, each with a Name and a PlayListID readable only through
 * getters; getPlayList returns the same list as the public field.
 */
package com.zenvitra.model;

import java.util.List;

public class GetPlaylistModel {

    public List<GetPlayList> PlayList;


    public List<GetPlaylistModel.GetPlayList> getPlayList() {
        return PlayList;
    }

    public class GetPlayList
    {
        private String Name;
        private String PlayListID;

        public String getName() {
            return Name;
        }

        public String getPlayListID() {
            return PlayListID;
        }
    }
}
