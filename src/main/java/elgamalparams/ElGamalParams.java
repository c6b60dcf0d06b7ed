/*
 * A private key's encoding paired with the ElGamal group as a DHParameterSpec of p, g and l.
 */
package elgamalparams;

import javax.crypto.spec.DHParameterSpec;

import keyparams.EncodedKey;

public class ElGamalParams
    extends EncodedKey<DHParameterSpec>
{
    public ElGamalParams(DHParameterSpec params, byte[] encoded)
    {
        super(params, encoded);
    }
}
