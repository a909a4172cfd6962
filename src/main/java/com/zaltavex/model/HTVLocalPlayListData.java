/*
 * Saves a PlaylistData as Gson JSON under the "PlayListData" key in AppPref and reads it back.
 * Saving logs any failure instead of throwing. Reading has no catch, so unparsable stored text
 * throws Gson's exception to the caller.
 */
package com.zaltavex.model;

import com.global.utility.Utility;
import com.google.gson.Gson;
import com.zaltavex.Utils.AppPref;

public class HTVLocalPlayListData {
    public static final String CLASS_TAG = HTVLocalPlayListData.class.getSimpleName();

    public static void savePlayListData(PlaylistData playlistData) {
        try {
            Gson gson = new Gson();
            String playListData = gson.toJson(playlistData);
            AppPref.getInstance(Utility.context).setValue("PlayListData", playListData);
            Utility.printLog(CLASS_TAG, "settings saved into app pref: " + playlistData);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "Caught exception: " + e);
        }
    }

    public static PlaylistData getPlayListData() {

        String savedPlayListData = AppPref.getInstance(Utility.context).getValue("PlayListData");

        Gson gson = new Gson();
        // A null string from AppPref makes Gson return null here.
        return gson.fromJson(savedPlayListData, PlaylistData.class);

    }
}
