/*
 * An ElGamal private value x, kept by SimpleParams, with the DHParameterSpec whose p and g
 * KeyIdUtil.elGamalAlgorithm encodes; the spec's l is not part of that encoding.
 */
package elgamalkeys;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

import simplekeys.SimpleParams;

public class ElGamalPrivateParams
    extends SimpleParams
{
    private final DHParameterSpec spec;

    public ElGamalPrivateParams(DHParameterSpec spec, BigInteger x)
    {
        super(x);
        this.spec = spec;
    }

    public DHParameterSpec getSpec()
    {
        return spec;
    }
}
