/*
 * Saves the configuration settings as Gson JSON under the "SavedSettings" key in AppPref and reads
 * them back. Saving logs any failure instead of throwing. Reading has no catch, so stored text
 * that Gson cannot parse as an HTVConfigurationSetting throws to the caller.
 */
package com.zaltavex.model;

import com.global.utility.Utility;
import com.google.gson.Gson;
import com.zaltavex.Utils.AppPref;

public class HTVLocalConfigurationSettings {
    public static final String CLASS_TAG = HTVLocalConfigurationSettings.class.getSimpleName();

    public static void saveSettingData(HTVConfigurationSetting setting) {
        try {
            Gson gson = new Gson();
            String settingString = gson.toJson(setting);
            AppPref.getInstance(Utility.context).setValue("SavedSettings", settingString);
            Utility.printLog(CLASS_TAG, "settings saved into app pref: " + setting);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "Caught exception: " + e);
        }
    }

    public static HTVConfigurationSetting getSettings() {

        String savedSetting = AppPref.getInstance(Utility.context).getValue("SavedSettings");

        Gson gson = new Gson();
        // If AppPref returns null, Gson returns null rather than an empty settings object.
        return gson.fromJson(savedSetting, HTVConfigurationSetting.class);

    }
}
