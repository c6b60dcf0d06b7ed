/*
 * Encodes a DER SEQUENCE of three INTEGERs, in the order a, b, c, then the digest's encodable as
 * the fourth element in whatever form it is given.
 */
package algparams;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

/** Three integer parameters and a digest's algorithm identifier. */
public class SimpleSignerParams
    extends DERSequence
{
    public SimpleSignerParams(int a, int b, int c, ASN1Encodable digest)
    {
        super(new ASN1Encodable[]{ new ASN1Integer(a), new ASN1Integer(b), new ASN1Integer(c), digest });
    }
}
