/*
 * Cordova plugin that lets the web layer check whether the installed app was signed by a
 * certificate with a given SHA-256. execute sends the verifyAppSignature action to
 * verifySignature. verifySignature reads the package's signers from PackageManager and hashes the
 * first signer's certificate bytes through sha256Hex and toHex. It reports 1 for a match and 0
 * otherwise, and sends lookup or hashing failures to the error callback.
 */
package com.ixrilia.custom.appsignverify;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AppSignVerify extends CordovaPlugin {

  // Convert bytes to hex string
  private static String toHex(byte[] bytes) {
    final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      // Masking with 0xFF turns a negative byte into 0..255 so both nibbles index the table. For
      // example, byte -60 (0xC4) gives v=196, high nibble 12 ('C') and low nibble 4, so "C4". A
      // 32-byte digest becomes 64 uppercase characters.
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  // Compute SHA-256 of the certificate
  private static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    md.update(data);
    return toHex(md.digest());
  }

  /**
   * Verifies if the APK's signing certificate SHA-256 matches the given expected value.
   */
  private void verifySignature(String signHashFromClient, CallbackContext callbackContext) {
    try {
      String packageName = this.cordova.getActivity().getPackageName();
      PackageManager pm = this.cordova.getActivity().getPackageManager();
      PackageInfo packageInfo;
      Signature[] signers;

      // API 28 and later expose signing data through GET_SIGNING_CERTIFICATES, while older levels
      // fill only the signatures array from GET_SIGNATURES.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // Android 9.0 and above
        packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

        if (packageInfo.signingInfo == null) {
          callbackContext.error("SigningInfo is null");
          return;
        }

        // Only the signers of the current APK contents are taken, not the certificate rotation
        // history.
        signers = packageInfo.signingInfo.getApkContentsSigners();
      } else {
        // Android 8.1 and below
        packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        signers = packageInfo.signatures;
      }

      // A missing or empty signer list is reported as a mismatch (0), not as an error.
      if (signers == null || signers.length == 0) {
        callbackContext.success(0);
        return;
      }

      // Only the first signer is hashed, and any further signers are ignored.
      byte[] signingCert = signers[0].toByteArray();
      String sha256 = sha256Hex(signingCert);
      // The comparison ignores case because toHex emits uppercase, so a lowercase expected hash
      // still matches.
      boolean signatureValid = signHashFromClient.equalsIgnoreCase(sha256);

      // Return 1 if match, 0 if not
      callbackContext.success(signatureValid ? 1 : 0);
    } catch (PackageManager.NameNotFoundException e) {
      callbackContext.error("Package not found");
    } catch (Exception e) {
      callbackContext.error("Verification failed: " + e.getMessage());
    }
  }

  @Override
  public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    if ("verifyAppSignature".equals(action)) {
      // getString throws JSONException when args has no first element, and that exception leaves
      // execute.
      String expectedHash = args.getString(0);
      verifySignature(expectedHash, callbackContext);
      return true;
    }

    callbackContext.error("Invalid action");
    return false;
  }
}
