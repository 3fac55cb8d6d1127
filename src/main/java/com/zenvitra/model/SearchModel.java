/*
 * Gson-annotated search response: keywords under the key "Keywords" plus a result string. Each
 * keyword pairs its text with a KeywordID, and getSearchData returns the same list as the field.
 */
package com.zenvitra.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchModel {

    @SerializedName("Keywords")
    public List<SearchModel.SearchData> Keywords;
    public String result;

    public List<SearchModel.SearchData> getSearchData() {
        return Keywords;
    }



    public class SearchData
    {
        private String Keyword;
        private String KeywordID;

        public String getKeyword() {
            return Keyword;
        }

        public String getKeywordID() {
            return KeywordID;
        }
    }
}
