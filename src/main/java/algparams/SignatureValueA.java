package algparams;

/** The two secret parts of a multi-layer hash-based signing key. */
public class SignatureValueA
    extends SignatureValueB
{
    public SignatureValueA(byte[] first, byte[] second)
    {
        super(first, second);
    }
}
