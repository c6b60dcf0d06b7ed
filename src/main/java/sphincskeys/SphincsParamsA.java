package sphincskeys;

import keyparams.KeyParameters;

/** A hash-based private key at the top level, given as its encoding. */
public class SphincsParamsA
    implements KeyParameters
{
    private final byte[] encoded;

    public SphincsParamsA(byte[] encoded)
    {
        this.encoded = encoded;
    }

    public byte[] getEncoded()
    {
        return encoded;
    }
}
