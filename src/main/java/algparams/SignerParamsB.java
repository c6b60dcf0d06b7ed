package algparams;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

/** A multi-layer hash-based signer's parameters: tree height, layers and tree digest. */
public class SignerParamsB
    extends DERSequence
{
    public SignerParamsB(int height, int layers, ASN1Encodable treeDigest)
    {
        super(new ASN1Encodable[]{ new ASN1Integer(0), new ASN1Integer(height), new ASN1Integer(layers), treeDigest });
    }
}
