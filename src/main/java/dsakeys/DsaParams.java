/*
 * A private key's encoding paired with the DSA domain parameters p, q and g.
 */
package dsakeys;

import java.security.spec.DSAParameterSpec;

import keyparams.EncodedKey;

public class DsaParams
    extends EncodedKey<DSAParameterSpec>
{
    public DsaParams(DSAParameterSpec params, byte[] encoded)
    {
        super(params, encoded);
    }
}
