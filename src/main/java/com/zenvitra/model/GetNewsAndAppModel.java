/*
 * Holds a NotificationData list of notification entries. Each GetNewsApp exposes nine read-only
 * strings through getters: NotificationID, isRead, Date, Content, AlbumID, Image, Type, AlbumName
 * and URL. It also has one mutable boolean, isSelected.
 */
package com.zenvitra.model;

import java.util.List;

public class GetNewsAndAppModel {

    public List<GetNewsApp> NotificationData;

    public class GetNewsApp
    {
        private String NotificationID;

        /**
         * isRead is a String rather than a boolean, so callers must compare its text instead of
         * testing it directly.
         */
        private String isRead;

        private String Date;

        private String Content;

        private String AlbumID;

        private String Image;

        private String Type;

        private String AlbumName;

        private String URL;

        /**
         * isSelected starts false on each entry and is the only field this class lets callers
         * change, through setSelected.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getImage() {
            return Image;
        }

        public String getContent() {
            return Content;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getNotificationID() {
            return NotificationID;
        }

        public String getType() {
            return Type;
        }

        public String getURL() {
            return URL;
        }

        public String getDate() {
            return Date;
        }

        public String getAlbumID() {
            return AlbumID;
        }

        public String getAlbumName() {
            return AlbumName;
        }
    }
}
