/*
 * Wraps a list of SongDataModel entries that Gson reads from the "SongDataModel" key.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadSongsDataModel {
    @SerializedName("SongDataModel")
    public List<SongDataModel> SongDataModel;
}
