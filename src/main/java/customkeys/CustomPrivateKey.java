/*
 * Pairs a GOST 34.10 public-key parameter set with a private key's encoding, both stored as given
 * by EncodedKey.
 */
package customkeys;

import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;

import keyparams.EncodedKey;

public class CustomPrivateKey
    extends EncodedKey<GOST3410PublicKeyAlgParameters>
{
    public CustomPrivateKey(GOST3410PublicKeyAlgParameters params, byte[] encoded)
    {
        super(params, encoded);
    }
}
