package algparams;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.internal.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;

public interface AlgorithmIds
{
    ASN1ObjectIdentifier ID_A = OIWObjectIdentifiers.elGamalAlgorithm;
    ASN1ObjectIdentifier ID_B = X9ObjectIdentifiers.id_dsa;
    ASN1ObjectIdentifier ID_C = BCObjectIdentifiers.xmss;
    ASN1ObjectIdentifier ID_D = BCObjectIdentifiers.xmss_mt;
    ASN1ObjectIdentifier ID_E = PQCObjectIdentifiers.mcElieceCca2;
}
