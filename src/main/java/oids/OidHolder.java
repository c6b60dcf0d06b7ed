package oids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.internal.asn1.isara.IsaraObjectIdentifiers;

public interface OidHolder
{
    ASN1ObjectIdentifier ONE = IsaraObjectIdentifiers.id_alg_xmss;
    ASN1ObjectIdentifier TWO = IsaraObjectIdentifiers.id_alg_xmssmt;
}
