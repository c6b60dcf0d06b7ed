/*
 * Shows a biometric prompt as soon as the activity starts, configured from launch-intent extras,
 * and reports the outcome through setResult as a "BA_RESULT" extra (SUCCESS, CANCEL, MAX_FAIL,
 * ERROR or BIO_CHANGE), always with RESULT_OK. Before prompting it checks whether enrolled
 * biometrics changed, in one of two ways. On API level P and newer it initializes a cipher with an
 * AndroidKeyStore key that enrollment invalidates. Below P it compares enrolled finger IDs, read
 * by reflection, with a string saved in encrypted preferences after each success. The preferences
 * file name is built from the package name and KEY_FILE_NAME, so getEncryptedPrefs and
 * clearFingerprintKey open the same file.
 */
package com.ixrilia.custom.bioauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.security.crypto.EncryptedSharedPreferences;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import securestore.StringDecoder;

public class BioAuthActivity extends FragmentActivity {

    /**
     * Builds a string by appending the ID of each non-null enrolled fingerprint in list order,
     * then compares it with the value stored under KEY_NAME_FINGER, which defaults to "". For
     * example, IDs 12 and 7 give "127". With nothing enrolled and nothing stored, "" equals "" and
     * the method returns true. Any exception, from reflection or from opening the preferences,
     * yields false.
     */
    private boolean matchesStoredFingerprints() {
        boolean result = false;
        try {
            String oldFing = getEncryptedPrefs().getString(KEY_NAME_FINGER, "");
            FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            Method m = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object obj = m.invoke(fm);
            if (obj != null) {
                Method getFingerId = Class.forName("android.hardware.fingerprint.Fingerprint").getDeclaredMethod("getFingerId");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < ((List) obj).size(); i++) {
                    Object fingerprint = ((List<?>) obj).get(i);
                    if (fingerprint != null) {
                        stringBuffer.append(getFingerId.invoke(fingerprint));
                    }
                }
                result = stringBuffer.toString().equals(oldFing);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Keystore alias shared by loadSecretKey and initCipher.
     */
    private static final String KEY_NAME = "CC_BioAuthActivity_KEY";
    /**
     * Suffix of the encrypted preferences file name, used by getEncryptedPrefs and
     * clearFingerprintKey.
     */
    private static final String KEY_FILE_NAME = "CC_BioAuthActivity_PREF";
    private static final String KEY_NAME_FINGER = "CC_BioAuthActivity_FINGER_KEY";

    /**
     * Generates the key inside AndroidKeyStore under the alias in the spec, replacing any key
     * already stored there. The generated key is not returned; callers read it back with
     * loadSecretKey.
     */
    private void createKey(KeyGenParameterSpec build) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        keyGenerator.init(build);
        keyGenerator.generateKey();
    }

    /**
     * The transformation must match the CBC mode and PKCS7 padding the key was created with, or
     * cipher init fails.
     */
    private Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    /**
     * The AndroidKeyStore must be loaded before getKey; this returns null when no key exists under
     * KEY_NAME.
     */
    private SecretKey loadSecretKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return (SecretKey) keyStore.getKey(KEY_NAME, null);
    }

    /**
     * Opens or creates the encrypted preferences, encrypting key names with AES256-SIV and values
     * with AES256-GCM. The second argument comes from StringDecoder. Crypto or I/O failures are
     * thrown to callers, all of which catch them.
     */
    private SharedPreferences getEncryptedPrefs() throws IOException, GeneralSecurityException {
        String secretKey = StringDecoder.decode(StringDecoder.ENCODED_KEY);
        String prefsName = getPackageName() + ":" + KEY_FILE_NAME;
        SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(prefsName, secretKey, this, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        return sharedPreferences;
    }

    /**
     * Because the key is created with setInvalidatedByBiometricEnrollment(true), cipher.init
     * throws KeyPermanentlyInvalidatedException once a biometric has been enrolled since the key
     * was made, and showBiometricPrompt turns that into BIO_CHANGE. When recreateKey is true, a
     * fresh key is generated first, so no change can be detected and the new key becomes the
     * baseline for later checks.
     */
    private Cipher initCipher(boolean recreateKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        Cipher cipher = createCipher();
        SecretKey secretKey = loadSecretKey();
        if (secretKey == null || recreateKey) {
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
            createKey(builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true)
                    .build());
            // Reloads the key so that init uses the key just generated.
            secretKey = loadSecretKey();
        }
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher;
    }

    /**
     * Builds the same ID string as matchesStoredFingerprints and writes it synchronously with
     * commit. Returns true only when the list was read and the write ran without an exception; the
     * boolean returned by commit is ignored.
     */
    private boolean storeFingerprintIds() {
        boolean result = false;
        try {
            FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            Method m = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object obj = m.invoke(fm);
            boolean success = false;
            if (obj != null) {
                Method getFingerId = Class.forName("android.hardware.fingerprint.Fingerprint").getDeclaredMethod("getFingerId");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < ((List) obj).size(); i++) {
                    Object fingerprint = ((List<?>) obj).get(i);
                    if (fingerprint != null) {
                        stringBuffer.append(getFingerId.invoke(fingerprint));
                    }
                }
                success = true;
                SharedPreferences.Editor editor = getEncryptedPrefs().edit();
                editor.putString(KEY_NAME_FINGER, stringBuffer.toString());
                editor.commit();
            }
            result = success;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses only the passed context and package name, not this activity's state, to open the same
     * file as getEncryptedPrefs. The write is queued with apply, and the method returns true once
     * it is queued. After clearing, a later check below P compares against "", so a non-Verify run
     * reports BIO_CHANGE unless no fingerprints are enrolled.
     */
    public boolean clearFingerprintKey(Context context, String packageName) {
        boolean result = false;
        try {
            String secretKey = StringDecoder.decode(StringDecoder.ENCODED_KEY);
            String prefsName = packageName + ":" + KEY_FILE_NAME;
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(prefsName, secretKey, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(KEY_NAME_FINGER);
            editor.apply();
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no other content; it finishes itself from a prompt callback or an
        // early-exit path.
        showBiometricPrompt();
    }

    public void showBiometricPrompt() {
        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, new BiometricPrompt.AuthenticationCallback() {
            // Result intent filled by the callbacks below, separate from the launch intent used
            // later in this method.
            Intent data = new Intent();

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // User cancel and the negative button both map to CANCEL, lockout maps to MAX_FAIL
                // and every other code maps to ERROR. In each case the raw code is also returned
                // under ERROR_CODE.
                if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    data.putExtra("BA_RESULT", "CANCEL");
                } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
                    data.putExtra("BA_RESULT", "MAX_FAIL");
                } else {
                    data.putExtra("BA_RESULT", "ERROR");
                }
                String version = getIntent().getStringExtra("VERSION");
                data.putExtra("VERSION", version);
                data.putExtra("ERROR_CODE", errorCode);
                // Every outcome uses RESULT_OK, so the caller must read BA_RESULT to tell outcomes
                // apart.
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // Below P, saves the current ID string after a success so the next non-Verify
                // check compares against today's enrollment; on P and newer the keystore key
                // carries this check instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    storeFingerprintIds();
                }
                data.putExtra("BA_RESULT", "SUCCESS");
                setResult(Activity.RESULT_OK, data);
                finish();
            }

        });
        // This is the launch intent; the early-exit paths add BA_RESULT to it and return it, so
        // the caller also gets back its own extras.
        Intent data = getIntent();
        final String ver = data.getStringExtra("VERSION");
        final String appVer = data.getStringExtra("APP_VERSION");
        BiometricPrompt.PromptInfo promptInfo = null;
        // Only when VERSION is "OLD" and APP_VERSION is "1.0.5" are the allowed authenticators
        // left unset; otherwise they are limited to BIOMETRIC_WEAK.
        if ("OLD".equals(ver) && "1.0.5".equals(appVer)) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(data.getStringExtra("TITLE"))
                    .setSubtitle(data.getStringExtra("SUBTITLE"))
                    .setNegativeButtonText(data.getStringExtra("CANCEL_BTN"))
                    .build();
        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                    .setTitle(data.getStringExtra("TITLE"))
                    .setSubtitle(data.getStringExtra("SUBTITLE"))
                    .setNegativeButtonText(data.getStringExtra("CANCEL_BTN"))
                    .build();
        }
        try {
            String type = data.getStringExtra("TYPE");
            boolean isVerify = "Verify".equals(type);
            // Change detection defaults to on when the extra is absent.
            boolean chkFing = data.getBooleanExtra("CHECK_RECORD_CHANGE", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The condition reduces to isVerify || chkFing. For example, TYPE "Verify" calls
                // initCipher(true) and makes a new key; a missing TYPE with the check on calls
                // initCipher(false), which throws if enrollment changed; a missing TYPE with the
                // check off skips the cipher.
                if (isVerify || (!isVerify && chkFing)) {
                    initCipher(isVerify);
                }
            } else {
                // Below P, a non-Verify request with the check on ends with BIO_CHANGE, without a
                // prompt, when the stored ID string no longer matches.
                if (!isVerify && !matchesStoredFingerprints() && chkFing) {
                    data.putExtra("BA_RESULT", "BIO_CHANGE");
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    return;
                }
            }
            biometricPrompt.authenticate(promptInfo);
        } catch (KeyPermanentlyInvalidatedException e) {
            data.putExtra("BA_RESULT", "BIO_CHANGE");
            setResult(Activity.RESULT_OK, data);
            finish();
        } catch (Exception e) {
            data.putExtra("VERSION", ver);
            data.putExtra("ERROR_CODE", 9000);
            data.putExtra("BA_RESULT", "ERROR");
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
