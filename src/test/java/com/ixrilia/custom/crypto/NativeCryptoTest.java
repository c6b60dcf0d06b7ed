/*
 * Checks NativeCrypto's eccEncryptData by round trip. A fresh P-256 key pair is made with Bouncy
 * Castle, the public key goes to the plug-in as Base64 bytes along with a plaintext, and the
 * Base64 result is decrypted here with ECIES and the private key. A key that does not parse and an
 * unknown action must both fail with fixed messages.
 */
package com.ixrilia.custom.crypto;

import static org.junit.Assert.assertEquals;

import com.ixrilia.custom.PluginHost;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.apache.cordova.PluginResult;
import org.bouncycastle.jce.spec.IESParameterSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeCryptoTest {

    private final NativeCrypto plugin = new PluginHost().load(new NativeCrypto(), "NativeCrypto");

    @Test
    public void eccEncryptDataGivesCiphertextThatThePrivateKeyDecrypts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        // getEncoded on a public key gives its X.509 SubjectPublicKeyInfo bytes, which are then
        // Base64-encoded for the call.
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        PluginResult result = PluginHost.call(plugin, "eccEncryptData", publicKey, "card 4111").last();

        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        Cipher cipher = Cipher.getInstance("ECIES", "BC");
        // These IES settings (no derivation or encoding vectors, a 128-bit MAC key, a 128-bit
        // cipher key, no nonce) must match those used for encryption, or doFinal fails.
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate(), new IESParameterSpec(null, null, 128, 128, null));
        byte[] plain = cipher.doFinal(Base64.getDecoder().decode(result.getStrMessage()));
        assertEquals("card 4111", new String(plain));
    }

    @Test
    public void badKeyAndUnknownActionAreErrors() throws Exception {
        // An argument that is not a usable public key makes the action fail as a whole with one
        // fixed message.
        PluginResult result = PluginHost.call(plugin, "eccEncryptData", "bm90IGEga2V5", "text").last();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("eccEncryptData fail", result.getStrMessage());

        // eccDecryptData is not an action this plug-in accepts.
        result = PluginHost.call(plugin, "eccDecryptData").last();
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), result.getStatus());
        assertEquals("Method not find exception!", result.getStrMessage());
    }
}
