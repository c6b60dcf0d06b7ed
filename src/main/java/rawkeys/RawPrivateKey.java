/*
 * A private key's encoding with its algorithm parameters already given as any ASN.1 value.
 */
package rawkeys;

import org.bouncycastle.asn1.ASN1Encodable;

import keyparams.EncodedKey;

public class RawPrivateKey
    extends EncodedKey<ASN1Encodable>
{
    public RawPrivateKey(ASN1Encodable params, byte[] encoded)
    {
        super(params, encoded);
    }
}
