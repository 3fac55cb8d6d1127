/*
 * Holds a NotificationCount list of counters. Each counter carries News and App values as strings
 * exposed only through getters, so callers must parse them to get numbers.
 */
package com.zenvitra.model;

import java.util.List;

public class CounterModel {

    /**
     * getNotificationCount returns this same public list object.
     */
    public List<CounterModel.NotificationCounter> NotificationCount;
    public List<CounterModel.NotificationCounter> getNotificationCount() {
        return NotificationCount;
    }

    public class NotificationCounter
    {
        private String News;
        private String App;

        public String getNews() {
            return News;
        }

        public String getApp() {
            return App;
        }
    }
}
