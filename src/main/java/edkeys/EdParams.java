/*
 * A private key's encoding paired with its parameters as a plain String.
 */
package edkeys;

import keyparams.EncodedKey;

public class EdParams
    extends EncodedKey<String>
{
    public EdParams(String params, byte[] encoded)
    {
        super(params, encoded);
    }
}
