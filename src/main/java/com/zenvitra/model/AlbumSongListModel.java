/*
 * Gson-annotated album response holding result, error and an Albumsongs object, which getAlbumData
 * returns. That object keeps album details as strings plus two SongDataModel lists: the public
 * Songlist and the private Promosong, read through getPromoSong.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumSongListModel {


    public AlbumSongListModel.AlbumsongsData Albumsongs;

    public AlbumsongsData getAlbumData() {
        return Albumsongs;
    }


    @SerializedName("result")
    public String result;

    public String error;

    public class AlbumsongsData {

        public String AlbumID;

        public String Albumname;

        public String AlbumSize;

        public String VideoLink;

        public String PayStatus;

        public String Image;

        public String AlbumPrice;

        private List<SongDataModel>Promosong;

        public List<SongDataModel> getPromoSong() {
            return Promosong;
        }

        public List<SongDataModel> Songlist;

        public List<SongDataModel> getSonglist() {
            return Songlist;
        }


    }
}
