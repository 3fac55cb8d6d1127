/*
 * Gson-annotated list of new albums under the key "NewArrivalsAlbums", each with AlbumID, Image
 * and Albumname strings; getNewAlbumDetails returns the same list as the public field.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeNewAlbumModel {

    @SerializedName("NewArrivalsAlbums")
    public List<HomeNewAlbumModel.HomeNewListData> NewArrivalsAlbums;

    public List<HomeNewAlbumModel.HomeNewListData> getNewAlbumDetails() {

        return NewArrivalsAlbums;
    }

    public class HomeNewListData
    {

        public String AlbumID;
        public String Image;
        public String Albumname;
    }
}
