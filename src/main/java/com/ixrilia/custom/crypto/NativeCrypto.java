/*
 * Cordova plugin with one action, "eccEncryptData". It takes a Base64 X.509 EC public key and a
 * plaintext string, encrypts the text with BouncyCastle ECIES and returns the Base64 ciphertext.
 * The static block makes the provider name "BC" resolve to the bundled BouncyCastleProvider. Work
 * runs on the UI thread, and results are sent with keepCallback set.
 */
package com.ixrilia.custom.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.IESParameterSpec;
import org.json.JSONArray;

import codec.Base64Codec;

public class NativeCrypto extends CordovaPlugin {

    static {
        // Security.addProvider does nothing when a provider with the same name is already
        // installed, so any existing "BC" is removed first to make "BC" lookups reach this
        // instance.
        if (Security.getProvider("BC") != null) {
            Security.removeProvider("BC");
        }
        Provider bc = new BouncyCastleProvider();
        Security.addProvider(bc);
    }

    /**
     * Decodes Base64 into DER SubjectPublicKeyInfo bytes and parses them with BC's ECDH key
     * factory; the cast throws ClassCastException if the key is not an EC key.
     */
    protected ECPublicKey parsePublicKey(String key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        byte publicKeyX509[] = Base64Codec.decode(key);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyX509);
        KeyFactory keyFact = KeyFactory.getInstance("ECDH", "BC");
        return (ECPublicKey) keyFact.generatePublic(x509KeySpec);
    }

    /**
     * getBytes uses the platform default charset. Every failure is wrapped in a RuntimeException,
     * which eccEncryptAction reports as an error result.
     */
    protected String eccEncrypt(String data, String key) {
        byte result[] = null;
        try {
            ECPublicKey publicKey = parsePublicKey(key);
            result = encryptWithIes(data.getBytes(), publicKey);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Base64Codec.encode(result);
    }

    /**
     * Expects the key at index 0 and the plaintext at index 1. Any failure, including a missing
     * argument, sends ERROR with a fixed message instead of the cause.
     */
    protected void eccEncryptAction(JSONArray args, CallbackContext callbackContext) {
        PluginResult r = null;
        try {
            String key = args.getString(0);
            String data = args.getString(1);
            String content = eccEncrypt(data,key);
            r = new PluginResult(PluginResult.Status.OK, content);
        } catch (Exception e) {
            r = new PluginResult(PluginResult.Status.ERROR, "eccEncryptData fail");
        }
        r.setKeepCallback(true);
        callbackContext.sendPluginResult(r);
    }

    @Override
    public boolean execute(final String action, JSONArray args, CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if ("eccEncryptData".equals(action)) {
                        eccEncryptAction(args, callbackContext);
                    } else {
                        throw new Exception("Method not find exception!");
                    }
                } catch (Exception e) {
                    PluginResult r = new PluginResult(PluginResult.Status.INVALID_ACTION, e.getMessage());
                    r.setKeepCallback(true);
                    callbackContext.sendPluginResult(r);
                }
            }

        });
        return true;
    }

    protected byte[] encryptWithIes(byte[] data, ECPublicKey pubKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses no derivation or encoding vectors, a 128-bit MAC key, a 128-bit cipher key and no
        // nonce.
        IESParameterSpec iesParamSpec = new IESParameterSpec(null, null, 128, 128, null);
        Cipher cipher = Cipher.getInstance("ECIES", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey, iesParamSpec);
        return cipher.doFinal(data);
    }

}
