package keyparams;

/** A private key given as its encoding, with the parameters that name its algorithm. */
public abstract class EncodedKey<P>
    implements KeyParameters
{
    private final P params;
    private final byte[] encoded;

    protected EncodedKey(P params, byte[] encoded)
    {
        this.params = params;
        this.encoded = encoded;
    }

    public P getParams()
    {
        return params;
    }

    public byte[] getEncoded()
    {
        return encoded;
    }
}
