package algparams;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

/** A one-layer hash-based signer's parameters: tree height and tree digest. */
public class SignerParamsA
    extends DERSequence
{
    public SignerParamsA(int height, ASN1Encodable treeDigest)
    {
        super(new ASN1Encodable[]{ new ASN1Integer(0), new ASN1Integer(height), treeDigest });
    }
}
