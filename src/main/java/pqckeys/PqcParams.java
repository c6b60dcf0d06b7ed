/*
 * A private key's encoding with one Integer parameter, the same shape as KeyParams.
 */
package pqckeys;

import keyparams.EncodedKey;

public class PqcParams
    extends EncodedKey<Integer>
{
    public PqcParams(Integer params, byte[] encoded)
    {
        super(params, encoded);
    }
}
