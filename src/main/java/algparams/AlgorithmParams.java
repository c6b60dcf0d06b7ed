package algparams;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

/** The SEQUENCE of an algorithm's parameters, such as ElGamal's p and g. */
public class AlgorithmParams
    extends DERSequence
{
    public AlgorithmParams(ASN1EncodableVector params)
    {
        super(params);
    }
}
