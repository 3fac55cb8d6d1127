/*
 * Wraps a FavouriteList of SongDataModel entries and has no other fields.
 */
package com.zenvitra.model;

import java.util.List;

public class GetFavoriteModel {

    public List<SongDataModel> FavouriteList;
}
