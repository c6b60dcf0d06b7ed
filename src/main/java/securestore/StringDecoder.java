package securestore;

/**
 * Stand-in: BioAuthActivity keeps the encrypted preferences' master key alias hidden behind this class.
 * Nothing is decoded here: decode hands its argument back unchanged, and ENCODED_KEY is an alias
 * of this project's own choosing.
 */
public class StringDecoder {

    public static final String ENCODED_KEY = "bioauth_prefs_master_key";

    public static String decode(String value) {
        return value;
    }
}
