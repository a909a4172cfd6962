/*
 * Gathers app and device details, builds user-agent strings from them, and finds the device's IP
 * address. The constructor that takes an HttpURLConnection runs setUserAgent, which also writes a
 * User-Agent header onto that connection. The context-only constructor runs setUserAgentOnly,
 * which fills the same fields but touches no connection. Both read the package name and version
 * from PackageManager, look up the IP through getDeviceIpAddress, and build the device name
 * through getDeviceName, which also stores manufacturer, model and OS release.
 */
package com.zaltavex.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.global.utility.AppConstants;
import com.global.utility.Utility;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class HTVDeviceInfo {
    public static final String TAG = HTVDeviceInfo.class.getSimpleName();
    /**
     * versionCode stays 0 and packageName and versionName stay null when the package lookup throws
     * NameNotFoundException.
     */
    private int versionCode;
    private String appName , manufacturer , model , deviceVersion , userAgent , packageName , versionName , deviceIp;
    /**
     * Null on instances built with the context-only constructor.
     */
    private HttpURLConnection urlConnection;
    private Context context;

    /**
     * The connection must be non-null and not yet connected, because setUserAgent sets a request
     * property on it at once, and HttpURLConnection rejects that after connecting.
     */
    public HTVDeviceInfo(Context context , HttpURLConnection urlConnection){
        this.context = context;
        this.urlConnection = urlConnection;
        setUserAgent();
    }

    public HTVDeviceInfo(Context context){
        this.context = context;
        setUserAgentOnly();
    }

    public HttpURLConnection getConnection(){
        return urlConnection;
    }

    /**
     * collects app and device info and sets the User-Agent header on the connection
     */
    public void setUserAgent(){
        PackageManager pm = context.getPackageManager();
        // A NameNotFoundException is swallowed here, so construction continues with the package
        // fields left unset.
        try {
            pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            packageName = context.getApplicationInfo().packageName;
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
        }

        deviceIp = getDeviceIpAddress(context);
        // Fixed app name here, unlike setUserAgentOnly, which takes the label from PackageManager.
        appName = "Streamside";
        Utility.printLog(TAG, new StringBuilder("User-Agent: ")
                .append(appName).append(" : ").append(getDeviceName()).toString());
        // The field and the header differ. With device name "Big Maker Tab 7", the field is
        // appName + " Android-/Big Maker Tab 7", while the header is appName_Android_versionName +
        // " (Android/Big Maker Tab 7) " followed by AppConstants.userAgent.
        userAgent = String.format("%s Android-/%s",
        	appName, getDeviceName());
        // versionName may be null and then prints as "null".
        urlConnection.setRequestProperty("User-Agent",
                String.format("%s (Android/%s) " + AppConstants.userAgent
                ,appName+"_Android_"+versionName,getDeviceName()));
    }

    /**
     * Same lookups as setUserAgent without any connection, so it works while urlConnection is
     * null.
     */
    public void setUserAgentOnly(){
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            packageName = context.getApplicationInfo().packageName;
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
        }

        deviceIp = getDeviceIpAddress(context);
        // Uses the installed app label, or "Unknown" when the package lookup failed and ai stayed
        // null.
        appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
        Utility.printLog(TAG, new StringBuilder("User-Agent: ")
                .append(appName).append(" : ").append(getDeviceName()).toString());
        userAgent = String.format("%s Android-/%s",
                appName, getDeviceName());
    }

    /**
     * get complete device data such as manufacturer , model etc.
     */
    public String getDeviceName() {
        // These three fields stay null until this method first runs; both setup methods call it,
        // so they are set once construction finishes.
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        deviceVersion = Build.VERSION.RELEASE;
        // Case-sensitive prefix test. Manufacturer "maker" with model "maker X2" returns "Maker
        // X2" rather than repeating the manufacturer.
        if (model.startsWith(manufacturer)){
            return capitalize(model);
        }
        else if(manufacturer.equalsIgnoreCase("HTC")) // make sure "HTC" is fully capitalized
        {
            return "HTC " + model;
        }
        else{
            // Example: manufacturer "big maker" and model "Tab 7" give "Big Maker Tab 7"; the
            // model is appended unchanged.
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * capitalizes the first letter of each word
     */
    private static String capitalize(String value) {
        // Null or empty input is returned as is.
        if(TextUtils.isEmpty(value)){
            return value;
        }
        char[] arr = value.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        // Only a letter clears capitalizeNext, and other letters keep their case. "2nd gen"
        // becomes "2Nd Gen" because the digit is copied without using up the flag.
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * get device ip-address
     */
    public String getDeviceIpAddress(Context context){
        // Stays the empty string when offline or when an exception is logged below; the non-Wi-Fi
        // branch can instead yield null.
        String ipAddress = "";
        if(Utility.isNetworkAvailable(context)){
            ConnectivityManager connManager;
            connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // The type name is compared case-insensitively. A null active network throws here,
                // and the exception is logged and the empty string is kept.
                if(connManager.getActiveNetworkInfo().getTypeName().equalsIgnoreCase("WIFI")){
                    WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();
                    // The address DHCP gave this device on the Wi-Fi network.
                    ipAddress = Formatter.formatIpAddress(dhcpInfo.ipAddress);
                    Utility.printLog("IpAdress", ipAddress);
                }else {
                    ipAddress = getIpAddressFormCellularNetwork();
                }
            }catch (Exception e){
                Log.d(Utility.class.getSimpleName(), ""+e);
            }
        }
        return ipAddress;
    }

    /**
     *
     * @return Device IP from cellular network
     */
    public String getIpAddressFormCellularNetwork(){
        try {
            // Returns the first non-loopback address in interface enumeration order, IPv4 or IPv6,
            // from whichever interface comes first, not only cellular ones. Returns null when none
            // is found or an exception occurs.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getModel() {
        return model;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    /***
     * overrides the stored ip-address
     */
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }
}
