package securestore;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;

import java.io.IOException;
import java.security.GeneralSecurityException;

/** androidx.security.crypto.EncryptedSharedPreferences under the name this project's code calls. */
public class SecurePrefs {

    public enum KeyScheme { AES256_SIV }

    public enum ValueScheme { AES256_GCM }

    @SuppressWarnings("deprecation")
    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
            KeyScheme keyScheme, ValueScheme valueScheme) throws GeneralSecurityException, IOException {
        return EncryptedSharedPreferences.create(fileName, masterKeyAlias, context,
                PrefKeyEncryptionScheme.valueOf(keyScheme.name()), PrefValueEncryptionScheme.valueOf(valueScheme.name()));
    }
}
