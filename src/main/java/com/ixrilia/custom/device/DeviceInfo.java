/*
 * Cordova plugin that maps action names to small device handlers run on the UI thread. getUUID
 * returns a random ID, the screen-capture actions toggle FLAG_SECURE, the sleep actions toggle
 * FLAG_KEEP_SCREEN_ON, exitApp finishes the activity and isTelephony reports whether a phone radio
 * exists. Each handler ignores its arguments and sends one OK result. An unrecognized name
 * produces INVALID_ACTION with keepCallback set.
 */
package com.ixrilia.custom.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class DeviceInfo  extends CordovaPlugin {

    @SuppressLint("MissingPermission")
    protected void isTelephony(JSONArray args, CallbackContext callbackContext){
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager)cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            result = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }
        PluginResult r = new PluginResult(PluginResult.Status.OK,result);
        callbackContext.sendPluginResult(r);
    }

    protected void exitApp(JSONArray args, CallbackContext callbackContext){
        // The activity is finished before the OK result is sent, so the caller should not rely on
        // acting on that result.
        cordova.getActivity().finish();
        PluginResult r = new PluginResult(PluginResult.Status.OK,true);
        callbackContext.sendPluginResult(r);
    }

    protected void resumeSleep(JSONArray args, CallbackContext callbackContext){
        // Clearing the flag lets the system screen timeout apply again.
        cordova.getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PluginResult r = new PluginResult(PluginResult.Status.OK,true);
        callbackContext.sendPluginResult(r);
    }

    protected void avoidSleep(JSONArray args, CallbackContext callbackContext){
        // The mask limits the change to the keep-screen-on bit, leaving other window flags as they
        // are.
        cordova.getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PluginResult r = new PluginResult(PluginResult.Status.OK,true);
        callbackContext.sendPluginResult(r);
    }

    protected void enableScreenCap(JSONArray args, CallbackContext callbackContext){
        // Removing FLAG_SECURE allows screenshots and recording of this window again.
        cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        PluginResult r = new PluginResult(PluginResult.Status.OK,true);
        callbackContext.sendPluginResult(r);
    }

    protected void disableScreenCap(JSONArray args, CallbackContext callbackContext){
        // FLAG_SECURE blocks screenshots and screen recording of the window.
        cordova.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        PluginResult r = new PluginResult(PluginResult.Status.OK,true);
        callbackContext.sendPluginResult(r);
    }

    protected void getUuid(JSONArray args, CallbackContext callbackContext){
        // A new random UUID is made on every call and never stored. The result is the usual
        // 36-character hyphenated form in upper case.
        String uuid = UUID.randomUUID().toString().toUpperCase();
        PluginResult r = new PluginResult(PluginResult.Status.OK,uuid);
        callbackContext.sendPluginResult(r);
    }

    @Override
    public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if ("getUUID".equals(action)) {
                        getUuid(args,callbackContext);
                    } else if ("disableScreenCap".equals(action)) {
                        disableScreenCap(args,callbackContext);
                    } else if ("enableScreenCap".equals(action)) {
                        enableScreenCap(args,callbackContext);
                    }else if("avoidSleep".equals(action)){
                        avoidSleep(args,callbackContext);
                    }else if("resumeSleep".equals(action)){
                        resumeSleep(args,callbackContext);
                    }else if("exitApp".equals(action)){
                        exitApp(args,callbackContext);
                    }else if("isTelephony".equals(action)){
                        isTelephony(args,callbackContext);
                    }else{
                        throw new Exception("Method not find exception!");
                    }
                } catch (Exception e) {
                    PluginResult r = new PluginResult(PluginResult.Status.INVALID_ACTION,e.getMessage());
                    r.setKeepCallback(true);
                    callbackContext.sendPluginResult(r);
                }
            }
        });
        return true;
    }
}
