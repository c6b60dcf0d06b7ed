package sphincskeys;

import java.io.ByteArrayOutputStream;

import org.bouncycastle.util.Pack;

/** Builds a key's bytes: the level as a 32-bit big-endian integer, then the key's encoding. */
public class SphincsBuilder
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public static SphincsBuilder builder()
    {
        return new SphincsBuilder();
    }

    public SphincsBuilder withLevel(int level)
    {
        out.writeBytes(Pack.intToBigEndian(level));
        return this;
    }

    public SphincsBuilder withKey(SphincsParamsA key)
    {
        out.writeBytes(key.getEncoded());
        return this;
    }

    public byte[] build()
    {
        return out.toByteArray();
    }
}
