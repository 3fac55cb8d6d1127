/*
 * Gson-annotated list of popular albums under the key "MostPopularAlbums", each with AlbumID,
 * Image and Albumname strings; getPopularAlbumDetails returns the same list as the public field.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePopularAlbumModel {

    @SerializedName("MostPopularAlbums")
    public List<HomePopularAlbumModel.PopularListData> MostPopularAlbums;

    public List<HomePopularAlbumModel.PopularListData> getPopularAlbumDetails() {

        return MostPopularAlbums;
    }


    public class PopularListData {
        public String AlbumID;

        public String Image;

        public String Albumname;


    }




}
