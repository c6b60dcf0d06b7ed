/*
 * Keeps a private key's encoding, with a String as its parameters, through EncodedKey.
 */
package xdhkeys;

import keyparams.EncodedKey;

public class XdhParams
    extends EncodedKey<String>
{
    public XdhParams(String params, byte[] encoded)
    {
        super(params, encoded);
    }
}
