/*
 * Drives the BioAuth plug-in end to end under Robolectric. showAuth starts BioAuthActivity for
 * request code 1001, the test builds that activity from the recorded intent, settles the biometric
 * prompt through ShadowBiometricPrompt, and hands the activity's result back through
 * CordovaInterfaceImpl as a real host would. AndroidKeyStoreProvider is installed before each
 * test, and failures come back as JSON carrying a result_verification_code and an error_code.
 */
package com.ixrilia.custom.bioauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreProvider;

import androidx.security.crypto.EncryptedSharedPreferences;

import com.ixrilia.custom.PluginHost;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import securestore.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class BioAuthTest {

    private PluginHost host;
    private BioAuth plugin;
    private PluginHost.Results results;

    @Before
    public void setUp() {
        // Installed first, before the host and plug-in exist, so any keystore access they make
        // finds the provider.
        AndroidKeyStoreProvider.install();
        host = new PluginHost();
        plugin = host.load(new BioAuth(), "BioAuth");
    }

    private ShadowBiometricManager biometrics() {
        // Shadow of the system BiometricManager; setCanAuthenticate on it decides what checkStatus
        // sees.
        return Shadow.extract(host.activity.getSystemService(BiometricManager.class));
    }

    /** Calls showAuth and opens the activity it starts; null when that activity ended at once. */
    private BioAuthActivity showAuth(String type, boolean checkRecordChange) throws Exception {
        // Arguments in order are type, title, subtitle, negative button text, whether to check for
        // a changed enrolment, and "2", the same value checkStatus is given; results is kept so
        // that handBack can read what the plug-in sends later.
        results = PluginHost.call(plugin, "showAuth", type, "Sign in", "Use your fingerprint", "Not now", checkRecordChange, "2");
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // The plug-in must use request code 1001, because handBack passes that same code to
        // onActivityResult.
        assertEquals(1001, started.requestCode);
        BioAuthActivity activity = Robolectric.buildActivity(BioAuthActivity.class, started.intent).setup().get();
        // An activity that finished during setup never shows a prompt, so its result is handed
        // back at once and the caller gets null.
        if (activity.isFinishing()) {
            handBack(activity);
            return null;
        }
        return activity;
    }

    /** Hands the prompt activity's result to the plug-in, as the host activity does. */
    private PluginResult handBack(BioAuthActivity activity) {
        // Runs posted main-thread work, such as the prompt's callbacks, so the activity has set
        // its result and finished before that result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Cordova routes the result to the plug-in that started the activity for this request
        // code, and the plug-in then sends its PluginResult into results.
        host.cordova.onActivityResult(1001, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return results.last();
    }

    private static void assertVerificationError(String code, int errorCode, PluginResult result) throws Exception {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        // On failure the message is a JSON object string, not plain text.
        JSONObject error = new JSONObject(result.getMessage());
        assertEquals(code, error.getString("result_verification_code"));
        assertEquals(errorCode, error.getInt("error_code"));
    }

    /**
     * Opens the encrypted preferences file named after the package plus a fixed suffix, with the
     * key alias and schemes the plug-in uses; if any of these differed, a value written here would
     * not be one the plug-in sees or removes.
     */
    private SharedPreferences prefs() throws Exception {
        return EncryptedSharedPreferences.create(host.activity.getPackageName() + ":CC_BioAuthActivity_PREF",
                StringDecoder.decode(StringDecoder.ENCODED_KEY), host.activity,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    @Test
    public void checkStatusTellsWhetherAWeakBiometricCanAuthenticate() throws Exception {
        biometrics().setCanAuthenticate(true);
        // checkStatus takes the same "2" argument that showAuth passes last.
        assertEquals(PluginResult.Status.OK.ordinal(), PluginHost.call(plugin, "checkStatus", "2").last().getStatus());

        biometrics().setCanAuthenticate(false);
        assertVerificationError("BA_ERROR_NO_HARDWARE", 12, PluginHost.call(plugin, "checkStatus", "2").last());
    }

    @Test
    public void showAuthPromptsAndARecognisedFingerGivesOk() throws Exception {
        BioAuthActivity activity = showAuth("Login", false);

        assertEquals("Sign in", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        assertEquals("Use your fingerprint", ShadowBiometricPrompt.getCurrentPrompt().getSubtitle());
        assertEquals("Not now", ShadowBiometricPrompt.getCurrentPrompt().getNegativeButtonText());
        // Only after this does the activity finish with a success result.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(PluginResult.Status.OK.ordinal(), handBack(activity).getStatus());
    }

    @Test
    public void promptErrorsAreReported() throws Exception {
        BioAuthActivity activity = showAuth("Login", false);
        // Error 13 is Android's negative-button code and maps to a cancellation, while 7 is
        // lockout and maps to the maximum-attempts failure; the platform code itself is passed
        // through as error_code.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "Not now");
        assertVerificationError("BA_VERIFICATION_CANCELLED", 13, handBack(activity));

        activity = showAuth("Login", false);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts");
        assertVerificationError("BA_VERIFICATION_FAILED_MAX", 7, handBack(activity));

        activity = showAuth("Login", false);
        // Backing out ends the prompt with no platform error, so error_code is 0.
        activity.onBackPressed();
        assertVerificationError("BA_VERIFICATION_CANCELLED", 0, handBack(activity));
    }

    @Test
    public void aChangedEnrolmentGivesRecordChanged() throws Exception {
        // Both checked runs succeed while the enrolment is unchanged, whether the type is "Verify"
        // or "Login".
        BioAuthActivity activity = showAuth("Verify", true);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(PluginResult.Status.OK.ordinal(), handBack(activity).getStatus());

        activity = showAuth("Login", true);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(PluginResult.Status.OK.ordinal(), handBack(activity).getStatus());

        AndroidKeyStoreProvider.enrolmentChanged();
        // After enrolmentChanged on the provider, a checked showAuth finishes during setup, so the
        // helper returns null and the error is already in results.
        assertEquals(null, showAuth("Login", true));
        assertVerificationError("BA_RECORD_CHANGED", 0, results.last());
    }

    @Test
    public void removeRecordDeletesTheStoredFingerprints() throws Exception {
        // Seeds an entry directly so removeRecord has something to delete; commit writes
        // synchronously before the call.
        prefs().edit().putString("CC_BioAuthActivity_FINGER_KEY", "1234").commit();

        PluginResult result = PluginHost.call(plugin, "removeRecord").last();

        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertFalse(prefs().contains("CC_BioAuthActivity_FINGER_KEY"));
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // Unknown actions here give INVALID_ACTION with this fixed message, unlike AppSignVerify's
        // ERROR.
        PluginResult result = PluginHost.call(plugin, "enrol").last();
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), result.getStatus());
        assertEquals("Method not find exception!", result.getStrMessage());
    }
}
