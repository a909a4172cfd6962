/*
 * Shows the splash layout and, each time the fragment starts, runs a chain of web requests whose
 * results all come back through onWebRequestPostExecute. First a configuration request, then on
 * its HTTP 200 a playlist request, then on a playlist status of "ok" a switch to the home
 * activity, which also finishes the current one. A timeout at any step stops the chain with a
 * dialog. On a fresh start with no stored "login" value and no Wi-Fi, a notice dialog appears over
 * the splash, but the chain still runs.
 */
package com.zaltavex.ui.fragment.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.model.HTVCheckProxy;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.PlaylistData;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.activity.HTVMainActivity;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

public class HTVMainFragment extends Fragment implements IWebRequest{

    public static final String CLASS_TAG = HTVMainFragment.class.getSimpleName();
    private boolean inProgress;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.htv_splash_screen, container, false);
        // The Wi-Fi notice is only for a fresh start with an empty "login" preference. After a
        // recreation savedInstanceState is non-null, so it is not shown again, and the chain
        // started from onStart is not held back by it.
        if (Utility.isEmpty(AppPref.getInstance(getActivity().getApplicationContext()).getValue("login")) && savedInstanceState == null) {
            if (!Utility.isWifiConnected(getActivity().getApplicationContext())) {
                showWifiConnectivityAlert(getResources().getString(R.string.wifi_alert));
            }
        }
      return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, including a return from the background, so the
        // configuration-then-playlist chain repeats each time the splash becomes visible.
        getAndroidSettings();
    }

    /**
     * Title is "Login " when errorMsg equals "success" ignoring case, else "Error ". Ok finishes
     * the activity on success; on any other message it clears the "login" and "social_login"
     * preferences only when fromLoginApi is true. errorMsg must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    private void showAPIResponseMessage(Context context,String errorMsg,final boolean fromLoginApi) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(""+errorMsg);
        if(errorMsg.equalsIgnoreCase("success")) {
            alertDialogBuilder.setTitle("Login ");
        }
        else {
            alertDialogBuilder.setTitle("Error ");
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(errorMsg.equalsIgnoreCase("success")) {
                    getActivity().finish();
                }
                else {
                    if(fromLoginApi) {
                        AppPref pref = AppPref.getInstance(getActivity().getApplicationContext());
                        pref.clearValue("login");
                        pref.clearValue("social_login");
                    }
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void checkProxyAPIRequest() {

        HTVMainActivity activity = (HTVMainActivity) getActivity();
        inProgress = true;
        setProgressVisibility(true);

        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            inProgress = false;
            setProgressVisibility(false);
            return;
        }

        HTVCheckProxy htvCheckProxy = new HTVCheckProxy();
        htvCheckProxy.setRequestManager(this);
        htvCheckProxy.execute(getContext());

    }

    private void setProgressVisibility(boolean visibility) {
    }

    /**
     * First step of the chain. Without a network it shows the message and stops, leaving the
     * splash up until the next onStart; otherwise the configuration response returns to
     * onWebRequestPostExecute through this fragment.
     */
    private void getAndroidSettings() {

        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

        HTVConfigurationSetting configurationSetting = new HTVConfigurationSetting();
        configurationSetting.setRequestManager(this);
        configurationSetting.execute(getContext());

    }

    /**
     * Second step, reached only after the configuration request returned HTTP 200. The playlist is
     * fetched with GET and a JSON Content-Type header.
     */
    private void getPlayListData() {
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

       PlaylistData  playlistData =new PlaylistData();
       playlistData.setRequestManager(this);
       playlistData.setMethodName("GET");
       LinkedHashMap<String, String> httpHeaders = new LinkedHashMap<>();
       httpHeaders.put("Content-Type", "application/json");
                playlistData.setHttpHeaders(httpHeaders);
                playlistData.execute(getContext());
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // A timeout is checked first, whatever the request type, so a timed-out request never
        // reaches the branches below. Since fromLoginApi is false, the dialog's Ok only closes it.
        // A non-timeout answer other than HTTP 200 matches no branch and leaves the splash with no
        // message.
        if (request != null && request.isTimeout()) {
            HTVMainActivity activity = (HTVMainActivity) getActivity();
            inProgress = false;
            setProgressVisibility(false);
            // A fragment without its activity (removed or detached) has no context to build the
            // dialog with.
            if (getActivity() != null){
                showAPIResponseMessage(getContext(),getString(R.string.request_time_out),false);
            }
        }
        else if(request instanceof HTVConfigurationSetting
                && request.getResponse() != null
                && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK){
            HTVConfigurationSetting configurationSetting = (HTVConfigurationSetting) request;
            // The attached check matters because getPlayListData calls getContext and getString.
            if(configurationSetting !=null && getActivity() !=null) {
                getPlayListData();
            }
        } else if(request instanceof PlaylistData
                && request.getResponse() != null
                && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK){
            PlaylistData  playlistData = (PlaylistData) request;
            // The home screen opens only on an HTTP 200 whose status is exactly "ok", compared
            // case-sensitively. Any other status leaves the splash screen showing with no message.
            // As for the configuration, a fragment that has lost its activity goes no further.
            if (playlistData.getStatus() != null &&
                    playlistData.getStatus().contentEquals("ok") && getActivity() != null) {
                loadHomeActivity();
            }
        }
        else if(request instanceof HTVCheckProxy
                && request.getResponse() != null
                && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK){
            HTVCheckProxy  playlistData = (HTVCheckProxy) request;
            // A "success" status with a true data status ends in the proxy dialog; with a false
            // data status the configuration chain starts over. Other statuses, or a missing view,
            // do nothing. getData() must be non-null whenever the status is "success".
            if (playlistData.getStatus() != null &&
                    playlistData.getStatus().contentEquals("success") &&
                    playlistData.getData().getStatus() && getView() != null) {

                HTVMainActivity activity = (HTVMainActivity) getActivity();
                inProgress = false;
                setProgressVisibility(false);
                showAPIResponseMessage(getContext(),getString(R.string.proxy_msg),false);
            } else if (playlistData.getStatus() != null &&
                    playlistData.getStatus().contentEquals("success") &&
                    !playlistData.getData().getStatus() && getView() != null){
               getAndroidSettings();
            }
        }
    }

    /**
     * Finishing the host activity drops the splash from the back stack, so back from the home
     * screen does not return here.
     */
    private void loadHomeActivity() {
        Intent intent = new Intent(getActivity(), HTVHomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
    /**
     * Informational only: Ok just closes the dialog, titled with the app name. It is built from
     * getActivity(), so it must run while attached, as it does from onCreateView.
     */
    private void showWifiConnectivityAlert(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage(""+msg);
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
