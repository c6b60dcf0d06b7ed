/*
 * Holds a private key's encoding with its GOST 34.10 parameter set, the same shape as
 * CustomPrivateKey and GostParams.
 */
package eckeys;

import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;

import keyparams.EncodedKey;

public class EcPrivateKey
    extends EncodedKey<GOST3410PublicKeyAlgParameters>
{
    public EcPrivateKey(GOST3410PublicKeyAlgParameters params, byte[] encoded)
    {
        super(params, encoded);
    }
}
