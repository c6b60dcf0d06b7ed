/*
 * Holds a hash-based private key both as two separate secret byte arrays and as its whole
 * encoding. The tree digest OID is stored as EncodedKey's parameters, and a Spec of two ints is
 * kept alongside. Every array is kept by reference, as passed.
 */
package typedkeys;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import keyparams.EncodedKey;

/** A multi-layer hash-based private key: its two secret parts and its whole encoding. */
public class PrivateKeyTypeA
    extends EncodedKey<ASN1ObjectIdentifier>
{
    /** The tree's height (first) and layers (second). */
    public static class Spec
    {
        private final int first;
        private final int second;

        public Spec(int first, int second)
        {
            this.first = first;
            this.second = second;
        }

        public int getFirst()
        {
            return first;
        }

        public int getSecond()
        {
            return second;
        }
    }

    private final Spec spec;
    private final byte[] first;
    private final byte[] second;

    public PrivateKeyTypeA(Spec spec, ASN1ObjectIdentifier treeDigest, byte[] first, byte[] second, byte[] encoded)
    {
        // The tree digest goes to EncodedKey, so getParams returns it; first and second are stored
        // apart from encoded, and neither is derived from the other here.
        super(treeDigest, encoded);
        this.spec = spec;
        this.first = first;
        this.second = second;
    }

    public Spec getSpec()
    {
        return spec;
    }

    public byte[] getFirst()
    {
        return first;
    }

    public byte[] getSecond()
    {
        return second;
    }
}
