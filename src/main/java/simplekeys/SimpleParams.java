package simplekeys;

import java.math.BigInteger;

import keyparams.KeyParameters;

/** A private key that is one secret integer, x. */
public class SimpleParams
    implements KeyParameters
{
    private final BigInteger x;

    public SimpleParams(BigInteger x)
    {
        this.x = x;
    }

    public BigInteger getX()
    {
        return x;
    }
}
