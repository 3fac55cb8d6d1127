/*
 * Wraps a Playlistsongs list of SongDataModel entries and has no other members.
 */
package com.zenvitra.model;

import java.util.List;

public class SinglePlaylistModel {

    public List<SongDataModel> Playlistsongs;

}
