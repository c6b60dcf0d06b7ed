/*
 * Holds three ints and a digest OID in final fields, the same order SimpleSignerParams encodes
 * them; the values are stored exactly as passed.
 */
package hsskeys;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import keyparams.KeyParameters;

/** A key of three integer parameters and a digest. */
public class HssParams
    implements KeyParameters
{
    private final int a;
    private final int b;
    private final int c;
    /**
     * The digest's OID; KeyIdUtil.hssAlgorithm wraps such an OID in an AlgorithmIdentifier with no
     * parameters field.
     */
    private final ASN1ObjectIdentifier d;

    public HssParams(int a, int b, int c, ASN1ObjectIdentifier d)
    {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public int getA()
    {
        return a;
    }

    public int getB()
    {
        return b;
    }

    public int getC()
    {
        return c;
    }

    public ASN1ObjectIdentifier getD()
    {
        return d;
    }
}
