/*
 * Gson-annotated list of home banners under the key "Banners", which getBannersdetails returns.
 * Each banner has public ImageTitle, Image and YoutubeImage fields, plus private Albumname, Link
 * and AlbumID fields read through getters.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBannerModel {

    @SerializedName("Banners")
    public List<HomeBannerModel.BannersListData> Banners;

    public List<HomeBannerModel.BannersListData> getBannersdetails() {

        return Banners;
    }


    public class BannersListData {

        public String ImageTitle;
        public String Image;
        private String Albumname;
        private String Link;
        private String AlbumID;

        public String YoutubeImage;

        public String getLink() {
            return Link;
        }

        public String getAlbumID() {
            return AlbumID;
        }

        /**
         * The getter name capitalises "Name", but the field it reads is spelled Albumname.
         */
        public String getAlbumName() {
            return Albumname;
        }
    }


}
