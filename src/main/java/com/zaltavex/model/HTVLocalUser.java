/*
 * Saves the current HTVUser as Gson JSON under the "SavedUser" key in AppPref and rebuilds it on
 * request. Save failures are only logged. A read of unparsable text throws to the caller.
 */
package com.zaltavex.model;

import com.global.utility.Utility;
import com.google.gson.Gson;
import com.zaltavex.Utils.AppPref;

public class HTVLocalUser {
    public static final String CLASS_TAG = HTVLocalUser.class.getSimpleName();

    public static void saveUserData(HTVUser user) {
        try {
            Gson gson = new Gson();
            String userString = gson.toJson(user);
            AppPref.getInstance(Utility.context).setValue("SavedUser", userString);
            Utility.printLog(CLASS_TAG, "User saved into app pref: " + user);
        } catch (Exception e) {
            Utility.printLog(CLASS_TAG, "Caught exception: " + e);
        }
    }

    public static HTVUser getUser() {

        String savedUser = AppPref.getInstance(Utility.context).getValue("SavedUser");

        Gson gson = new Gson();
        // A null stored string gives back a null user.
        return gson.fromJson(savedUser, HTVUser.class);

    }
}
