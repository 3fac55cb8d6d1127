/*
 * Gson-annotated list of albums under the key "Albums", each with AlbumID, Albumname, Image and
 * YoutubeImage strings; getAllAlbum returns the same list as the public field.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAlbumModel {

    @SerializedName("Albums")
    public List<AllAlbumModel.AllAlbumData> Albums;

    public List<AllAlbumModel.AllAlbumData> getAllAlbum() {
        return Albums;
    }


    public class AllAlbumData
    {
        public String AlbumID;
        public String Albumname;

        public String Image;

        public String YoutubeImage;
    }
}
