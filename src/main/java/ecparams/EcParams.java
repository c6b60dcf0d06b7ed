/*
 * A private key's encoding paired with its parameters as a plain String.
 */
package ecparams;

import keyparams.EncodedKey;

public class EcParams
    extends EncodedKey<String>
{
    public EcParams(String params, byte[] encoded)
    {
        super(params, encoded);
    }
}
