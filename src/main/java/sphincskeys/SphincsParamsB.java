package sphincskeys;

import keyparams.KeyParameters;

/** A hash-based private key with the number of levels above it. */
public class SphincsParamsB
    implements KeyParameters
{
    private final int level;
    private final SphincsParamsA key;

    public SphincsParamsB(int level, SphincsParamsA key)
    {
        this.level = level;
        this.key = key;
    }

    public int getLevel()
    {
        return level;
    }

    public SphincsParamsA getKey()
    {
        return key;
    }
}
