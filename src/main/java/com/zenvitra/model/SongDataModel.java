package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

/**
 * One song as the album, favourite, playlist and download lists carry it. The String fields keep
 * their response keys; downloaded and selected are screen state only and are not written to the
 * downloads JSON. Two models are equal when their SongID is, so a song downloaded again is found
 * in the saved list.
 */
public class SongDataModel {

    @SerializedName("SongID")
    public String SongID;

    @SerializedName("AlbumID")
    public String AlbumID;

    @SerializedName("SongTitle")
    public String SongTitle;

    @SerializedName("Title")
    public String Title;

    @SerializedName("Song")
    public String Song;

    @SerializedName("Image")
    public String Image;

    @SerializedName("isFavourite")
    public String isFavourite;

    @SerializedName("isDownload")
    public String isDownload;

    private transient boolean downloaded;

    private transient boolean selected;

    public SongDataModel() {
    }

    public void setIsDownload(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SongDataModel)) {
            return false;
        }
        SongDataModel other = (SongDataModel) o;
        return SongID != null ? SongID.equals(other.SongID) : other.SongID == null;
    }

    @Override
    public int hashCode() {
        return SongID != null ? SongID.hashCode() : 0;
    }
}
