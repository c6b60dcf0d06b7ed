package ed2keys;

import keyparams.KeyParameters;

/** An Edwards-curve private key whose encoding starts with its curve's type byte. */
public class EdParams2
    implements KeyParameters
{
    public enum Curve
    {
        ED25519, ED448;

        public int getType()
        {
            return ordinal();
        }
    }

    private final Curve params;
    private final byte[] content;

    public EdParams2(Curve params, byte[] content)
    {
        this.params = params;
        this.content = content;
    }

    public Curve getParams()
    {
        return params;
    }

    public byte[] getContent()
    {
        return content;
    }
}
