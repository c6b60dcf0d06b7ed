/*
 * A Diffie-Hellman private value x, kept by SimpleParams, together with the group's
 * DHParameterSpec, the input KeyIdUtil.dhAlgorithm turns into an algorithm identifier.
 */
package dhkeys;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

import simplekeys.SimpleParams;

public class DhPrivateParams
    extends SimpleParams
{
    private final DHParameterSpec spec;

    public DhPrivateParams(DHParameterSpec spec, BigInteger x)
    {
        super(x);
        this.spec = spec;
    }

    public DHParameterSpec getSpec()
    {
        return spec;
    }
}
