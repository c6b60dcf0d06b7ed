/*
 * A private key's encoding with its GOST parameter set, from which KeyIdUtil.gostAlgorithm picks
 * the 256-bit or 512-bit identifier.
 */
package gostkeys;

import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;

import keyparams.EncodedKey;

public class GostParams
    extends EncodedKey<GOST3410PublicKeyAlgParameters>
{
    public GostParams(GOST3410PublicKeyAlgParameters params, byte[] encoded)
    {
        super(params, encoded);
    }
}
