package keyparams;

/** The type all private key parameters share. */
public interface KeyParameters
{
}
