/*
 * Builds a PKCS#8 PrivateKeyInfo from an algorithm identifier and the private key, given as raw
 * bytes, as any ASN.1 value or as a bare integer; the last two are DER-encoded first and then
 * reach the byte-array constructor. toASN1Primitive assembles a new SEQUENCE on every call.
 */
package pkinfo;

import java.io.IOException;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/** PKCS#8's PrivateKeyInfo: version 0, the key's algorithm, the key in an OCTET STRING. */
public class PrivateKeyInfo
    extends ASN1Object
{
    private final AlgorithmIdentifier algId;
    private final byte[] privateKey;

    public PrivateKeyInfo(AlgorithmIdentifier algId, byte[] privateKey)
    {
        this.algId = algId;
        this.privateKey = privateKey;
    }

    public PrivateKeyInfo(AlgorithmIdentifier algId, ASN1Encodable privateKey)
        throws IOException
    {
        // DER-encodes the whole value, so the OCTET STRING holds its full tag-length-value and not
        // just its contents; encoding errors surface as IOException.
        this(algId, privateKey.toASN1Primitive().getEncoded(ASN1Encoding.DER));
    }

    public PrivateKeyInfo(AlgorithmIdentifier algId, BigInteger privateKey)
        throws IOException
    {
        // A key that is a single integer ends up as a DER INTEGER inside the OCTET STRING.
        this(algId, new ASN1Integer(privateKey));
    }

    public ASN1Primitive toASN1Primitive()
    {
        // The version is always 0, and privateKey is the array held by reference, so changes made
        // to it after construction show up in the next encoding.
        return new DERSequence(new ASN1Encodable[]{ new ASN1Integer(0), algId, new DEROctetString(privateKey) });
    }
}
