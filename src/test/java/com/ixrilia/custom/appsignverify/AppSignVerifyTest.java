/*
 * Tests the AppSignVerify plug-in's verifyAppSignature action, which must answer "1" when the
 * given hex matches the SHA-256 of the package's signing certificate and "0" otherwise. The
 * signing info is planted through Robolectric's package manager shadow before the call; without
 * it, and for an unknown action, the plug-in must send an error.
 */
package com.ixrilia.custom.appsignverify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.ixrilia.custom.PluginHost;

import java.security.MessageDigest;

import org.apache.cordova.PluginResult;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSignVerifyTest {

    private final PluginHost host = new PluginHost();
    private final AppSignVerify plugin = host.load(new AppSignVerify(), "AppSignVerify");

    /**
     * Sends hash as the only argument and returns the last result the plug-in sent.
     */
    private PluginResult verify(String hash) throws Exception {
        return PluginHost.call(plugin, "verifyAppSignature", hash).last();
    }

    @Test
    public void verifyAppSignatureComparesTheSigningCertificatesSha256() throws Exception {
        byte[] certificate = "the app's signing certificate".getBytes();
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[] { new Signature(certificate) });
        shadowOf(host.activity.getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName()).signingInfo = signingInfo;
        // Lower-case hex of the 32-byte digest, 64 characters, is the form that must give "1".
        String sha256 = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(certificate));

        assertEquals("1", verify(sha256).getMessage());
        // Sixty-four zeros have the right length but the wrong value, so the answer is "0" rather
        // than an error.
        assertEquals("0", verify("00".repeat(32)).getMessage());
    }

    @Test
    public void missingSigningInfoAndUnknownActionAreErrors() throws Exception {
        // No signing info was planted in this test, so the plug-in reports that before any
        // comparison.
        PluginResult result = verify("00");
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("SigningInfo is null", result.getStrMessage());

        result = PluginHost.call(plugin, "verify").last();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("Invalid action", result.getStrMessage());
    }
}
