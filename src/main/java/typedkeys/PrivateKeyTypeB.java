package typedkeys;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** A one-layer hash-based private key; its spec's first is the tree's height. */
public class PrivateKeyTypeB
    extends PrivateKeyTypeA
{
    public PrivateKeyTypeB(Spec spec, ASN1ObjectIdentifier treeDigest, byte[] first, byte[] second, byte[] encoded)
    {
        super(spec, treeDigest, first, second, encoded);
    }
}
