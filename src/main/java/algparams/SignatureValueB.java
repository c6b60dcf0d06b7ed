package algparams;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/** The two secret parts of a hash-based signing key, each in an OCTET STRING. */
public class SignatureValueB
    extends DERSequence
{
    public SignatureValueB(byte[] first, byte[] second)
    {
        super(new ASN1Encodable[]{ new DEROctetString(first), new DEROctetString(second) });
    }
}
