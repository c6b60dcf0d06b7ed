/*
 * A private key's encoding with RSAES-OAEP parameters, the input KeyIdUtil.rsaOaepAlgorithm takes.
 */
package rsakeys;

import org.bouncycastle.asn1.pkcs.RSAESOAEPparams;

import keyparams.EncodedKey;

public class RsaParams2
    extends EncodedKey<RSAESOAEPparams>
{
    public RsaParams2(RSAESOAEPparams params, byte[] encoded)
    {
        super(params, encoded);
    }
}
