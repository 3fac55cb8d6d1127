/*
 * Holds a settingDatas list whose entries each carry only a name.
 */
package com.zenvitra.model;

import java.util.List;

public class SettingModel {

    public List<SettingData> settingDatas;

    public class SettingData
    {
        public String name;
    }
}
