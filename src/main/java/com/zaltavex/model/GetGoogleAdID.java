/*
 * Background task that looks up the device's advertising ID through Google Play services. It
 * stores the ID in a static AppConstants field, along with the limit-ad-tracking setting as "1" or
 * "0".
 */
package com.zaltavex.model;

import android.content.Context;
import android.os.AsyncTask;

import com.global.utility.AppConstants;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class GetGoogleAdID extends AsyncTask<Void, Void, String> {
    private Context context;

    public GetGoogleAdID(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        String adId = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Every lookup failure is only printed and leaves adInfo null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // With adInfo null, this line throws and the exception is caught, so adId stays null
            // and the tracking flag keeps its earlier value.
            adId = adInfo.getId();
            AppConstants.isLimitTrackingEnabled = adInfo.isLimitAdTrackingEnabled() ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adId;
    }

    @Override
    protected void onPostExecute(String adId) {
        // Runs on the main thread after the lookup; a failed lookup stores null.
        AppConstants.googleAdvertisingId = adId;
    }

}
