/*
 * A private key's encoding paired with a single Integer parameter.
 */
package plainkeys;

import keyparams.EncodedKey;

public class KeyParams
    extends EncodedKey<Integer>
{
    public KeyParams(Integer params, byte[] encoded)
    {
        super(params, encoded);
    }
}
