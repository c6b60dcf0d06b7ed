/*
 * Cordova plugin that reports biometric availability, runs an authentication prompt in
 * BioAuthActivity and clears the stored fingerprint key. execute hands every action to the UI
 * thread. For showAuth it also stores the callback in the callbackContext field, which
 * onActivityResult later uses to turn the activity's BA_RESULT extra into an OK result or an
 * error. Every result in this class is sent with keep-callback set, so the JavaScript callback
 * stays open for later results. Failures go through sendVerificationError, which sends either a
 * bare code string or a JSON object with the code and a numeric level.
 */
package com.ixrilia.custom.bioauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.biometric.BiometricManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BioAuth extends CordovaPlugin {

    /**
     * Holds the callback of the latest showAuth call and is replaced by each new one. It stays
     * null until the first showAuth, so activity results arriving before then are dropped.
     */
    private CallbackContext callbackContext;


    private void sendResult(CallbackContext callbackContext, PluginResult pluginResult)
    {
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void sendError(CallbackContext callbackContext, String error)
    {
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, error);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * When version is "OLD" and the installed version name is "1.0.5", only the code string is
     * sent. Otherwise a JSON object is sent; for example, a cancel with level 10 gives
     * {"result_verification_code":"BA_VERIFICATION_CANCELLED","error_code":10}. If building the
     * object throws, the exception message is sent instead.
     */
    private void sendVerificationError(CallbackContext callbackContext, String errorCode, String version, int errorLevel)
    {
        String appVersion = getAppVersion();
        if ("OLD".equals(version) && "1.0.5".equals(appVersion)) sendError(callbackContext, errorCode);
        else {
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("result_verification_code", errorCode);
                jObject.put("error_code", errorLevel);
            } catch (JSONException e) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
                return;
            }

            PluginResult result = new PluginResult(PluginResult.Status.ERROR, jObject);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
    }
    /**
     * Looks up the installed package's versionName on each call and returns an empty string if the
     * package lookup throws.
     */
    private String getAppVersion() {
        String versionName = "";
        try {
            PackageInfo pInfo = cordova.getActivity().getPackageManager().getPackageInfo(cordova.getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }


    /**
     * Maps canAuthenticate for weak biometrics to success or a BA_ code, and passes the raw status
     * as the error level. The version argument is optional: a missing first element leaves it
     * null.
     */
    protected void checkStatus(JSONArray args, final CallbackContext callbackContext)
    {
        String errorMessage = null;
        Boolean status = false;
        String version = null;
        try {
            version = args.getString(0);
        } catch (JSONException jsonException) {
        }
        BiometricManager biometricManager = BiometricManager.from(cordova.getContext());
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        switch(canAuthenticate)
        {
            case BiometricManager.BIOMETRIC_SUCCESS:
                status = true;
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                errorMessage = "BA_ERROR_HW_UNAVAILABLE";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                errorMessage = "BA_ERROR_NONE_ENROLLED";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                errorMessage = "BA_ERROR_NO_HARDWARE";
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                // For the OLD caller on app version 1.0.5, errorMessage stays null here and that
                // null is passed on as the code. Every other caller gets BA_ERROR_NONE_ENROLLED.
                if(!("OLD".equals(version) && "1.0.5".equals(getAppVersion())))
                {
                    errorMessage = "BA_ERROR_NONE_ENROLLED";
                }
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                errorMessage = "BA_NOT_SUPPORTED";
                break;
            default:
                // Any status not matched above is reported as hardware unavailable.
                errorMessage = "BA_ERROR_HW_UNAVAILABLE";
                break;
        }

        if(status)
        {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            sendResult(callbackContext, pluginResult);
        } else {
            sendVerificationError(callbackContext, errorMessage, version, canAuthenticate);
        }
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callback) {
        // The callback is stored synchronously, before the UI-thread task runs, so the field
        // already holds it when the activity result arrives.
        if ("showAuth".equals(action)) this.callbackContext = callback;
        final BioAuth that = this;
        // execute returns true for every action name. Unknown names are reported from inside the
        // task instead.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if("checkStatus".equals(action)) {
                        that.checkStatus(args, callback);
                    } else if("showAuth".equals(action)) {
                        that.showAuth(args, callback);
                    } else  if("removeRecord".equals(action)) {
                        that.removeRecord(args, callback);
                    } else {
                        throw new Exception("Method not find exception!");
                    }
                }catch (Exception e) {
                    // Unknown actions, JSON errors from showAuth's arguments and any other
                    // exception are reported as INVALID_ACTION with the exception message.
                    PluginResult result = new PluginResult(PluginResult.Status.INVALID_ACTION, e.getMessage());
                    result.setKeepCallback(true);
                    callback.sendPluginResult(result);
                }
            }
        });

        return true;
    }

    public void removeRecord(JSONArray args, CallbackContext callbackContext) {
        // The activity is built directly only to call clearFingerprintKey and is not started.
        BioAuthActivity activity = new BioAuthActivity();
        if(activity.clearFingerprintKey(cordova.getContext(), cordova.getActivity().getPackageName()) )
        {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            sendResult(callbackContext, pluginResult);
        } else {
            sendError(callbackContext, "BA_RECORD_DELETE_FAIL");
        }
    }

    public void showAuth(JSONArray args, CallbackContext callbackContext) throws JSONException {
        String type = null, title = null, subtitle = null, cancelText = null;
        boolean checkRecordChange = true;

        // Six positional arguments are read: type, title, subtitle, cancel text, the record-change
        // flag and the caller version. A missing or mistyped one throws JSONException, which the
        // task in execute reports, so the defaults above are always overwritten or never used.
        type = args.getString(0);
        title = args.getString(1);
        subtitle = args.getString(2);
        cancelText = args.getString(3);
        checkRecordChange = args.getBoolean(4);
        String version = args.getString(5);

        Intent intent = new Intent(cordova.getActivity(), BioAuthActivity.class);

        intent.putExtra("TYPE", type);
        intent.putExtra("TITLE", title);
        intent.putExtra("SUBTITLE", subtitle);
        intent.putExtra("CANCEL_BTN", cancelText);
        intent.putExtra("CHECK_RECORD_CHANGE", checkRecordChange);
        intent.putExtra("VERSION", version);
        intent.putExtra("APP_VERSION", getAppVersion());

        // Request code 1001 is the only one onActivityResult accepts. Registering this plugin as
        // the activity result callback routes the result back here.
        cordova.getActivity().startActivityForResult(intent, 1001);
        // start activity but set this plugin as callback
        this.cordova.setActivityResultCallback (this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results with another request code, or arriving before any showAuth has stored a
        // callback, are ignored.
        if (this.callbackContext == null || requestCode != 1001) {
            return;
        }

        // VERSION is read back from the returned intent, not from showAuth's arguments, and stays
        // null when no intent comes back.
        String version = intent == null ? null : intent.getStringExtra("VERSION");

        // On RESULT_OK the BA_RESULT extra picks the outcome. SUCCESS resolves, MAX_FAIL, CANCEL
        // and BIO_CHANGE map to their own BA_ codes, and any other value becomes
        // BA_VERIFICATION_FAILED. ERROR_CODE defaults to 0 when absent.
        if(resultCode == Activity.RESULT_OK)
        {
            String s = intent.getStringExtra("BA_RESULT");
            int error_code = intent.getIntExtra("ERROR_CODE" , 0);
            switch(s) {
                case "SUCCESS":
                {
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
                    sendResult(this.callbackContext, pluginResult);
                }break;
                case "MAX_FAIL":
                {
                    sendVerificationError(this.callbackContext, "BA_VERIFICATION_FAILED_MAX", version, error_code);
                }break;

                case "CANCEL":
                {
                    sendVerificationError(this.callbackContext, "BA_VERIFICATION_CANCELLED", version, error_code);
                }break;
                case "BIO_CHANGE":
                {
                    sendVerificationError(this.callbackContext, "BA_RECORD_CHANGED", version, error_code);
                }break;
                default:
                {
                    sendVerificationError(this.callbackContext, "BA_VERIFICATION_FAILED", version, error_code);
                }break;
            }

        } else {
            // Any other result code, including the default RESULT_CANCELED from backing out of the
            // activity, becomes a cancel with level 0.
            sendVerificationError(this.callbackContext, "BA_VERIFICATION_CANCELLED", version, 0);
        }

    }

}
