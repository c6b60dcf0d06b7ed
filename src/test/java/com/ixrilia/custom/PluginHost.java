/*
 * Gives Robolectric tests a Cordova host: one AppCompat activity built and taken through setup, a
 * CordovaInterfaceImpl around it, and helpers to initialise a plug-in and run one action. Results
 * stands in for the web-view callback, keeping every PluginResult a plug-in sends, in order, for
 * the test to read.
 */
package com.ixrilia.custom;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/** The host as cordova-android joins a plug-in: Cordova's CordovaInterfaceImpl around an AppCompat activity. */
public class PluginHost {

    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate, since AppCompatActivity requires a
            // Theme.AppCompat descendant.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    /** A CallbackContext with no web view that keeps what the plug-in sends. */
    public static class Results extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        public Results() {
            // There is no web view; sendPluginResult is overridden below so nothing is sent to
            // one.
            super("callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        public PluginResult last() {
            // Throws IndexOutOfBoundsException if the plug-in has sent nothing yet.
            return results.get(results.size() - 1);
        }
    }

    public final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    public final CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(activity);

    public <T extends CordovaPlugin> T load(T plugin, String service) {
        // Initialises the plug-in under the given service name, with no web view and empty
        // preferences.
        plugin.privateInitialize(service, cordova, null, new CordovaPreferences());
        return plugin;
    }

    public static Results call(CordovaPlugin plugin, String action, Object... args) throws JSONException {
        Results results = new Results();
        JSONArray array = new JSONArray();
        // Each argument is put as it is, so a Java boolean stays a JSON boolean and a string stays
        // a string.
        for (Object arg : args) {
            array.put(arg);
        }
        plugin.execute(action, array, results);
        return results;
    }
}
