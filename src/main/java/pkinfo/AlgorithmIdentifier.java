/*
 * Subclasses Bouncy Castle's AlgorithmIdentifier so this package can build identifiers from an OID
 * alone, an OID with parameters, or another identifier.
 */
package pkinfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** X.509's AlgorithmIdentifier: the algorithm's OID and its optional parameters. */
public class AlgorithmIdentifier
    extends org.bouncycastle.asn1.x509.AlgorithmIdentifier
{
    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm)
    {
        super(algorithm);
    }

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm, ASN1Encodable parameters)
    {
        super(algorithm, parameters);
    }

    public AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier algId)
    {
        // Takes the OID and parameters out of an existing library identifier, turning it into this
        // package's type.
        super(algId.getAlgorithm(), algId.getParameters());
    }
}
