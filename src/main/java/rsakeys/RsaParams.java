/*
 * A private key's encoding with RSASSA-PSS parameters, the input KeyIdUtil.rsaPssAlgorithm takes.
 */
package rsakeys;

import org.bouncycastle.asn1.pkcs.RSASSAPSSparams;

import keyparams.EncodedKey;

public class RsaParams
    extends EncodedKey<RSASSAPSSparams>
{
    public RsaParams(RSASSAPSSparams params, byte[] encoded)
    {
        super(params, encoded);
    }
}
