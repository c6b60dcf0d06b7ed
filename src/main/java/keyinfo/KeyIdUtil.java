/*
 * Turns each kind of private key's parameters into what a PKCS#8 PrivateKeyInfo needs: an
 * AlgorithmIdentifier of an OID plus ASN.1 parameters, or, for Edwards, XDH, ML-KEM and Falcon
 * keys, just the OID. Each method is static and keeps no state, building fresh ASN.1 objects from
 * its argument, and the caller decides which method fits the key. Where a method chooses between
 * OIDs it does so by comparing its argument, and any value that does not match falls to the
 * smaller variant.
 */
package keyinfo;

import java.security.spec.DSAParameterSpec;

import javax.crypto.spec.DHParameterSpec;

import algparams.AlgorithmParams;

import ed2keys.EdParams2;

import pkinfo.AlgorithmIdentifier;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.GOST3410PublicKeyAlgParameters;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAESOAEPparams;
import org.bouncycastle.asn1.pkcs.RSASSAPSSparams;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X962Parameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.internal.asn1.edec.EdECObjectIdentifiers;
import org.bouncycastle.internal.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.internal.asn1.rosstandart.RosstandartObjectIdentifiers;

/** Maps the parameters of each kind of private key to the identifiers and ASN.1 parameters Bouncy Castle names. */
class KeyIdUtil
{
    /**
     * Uses PKCS#3's DHParameter, which carries p, g and the private value length l taken from the
     * spec.
     */
    static AlgorithmIdentifier dhAlgorithm(DHParameterSpec spec)
    {
        return new AlgorithmIdentifier(PKCSObjectIdentifiers.dhKeyAgreement, new DHParameter(spec.getP(), spec.getG(), spec.getL()));
    }

    /**
     * Collects only p and g as INTEGERs, in that order, leaving l out; elGamalAlgorithm wraps this
     * vector in a SEQUENCE.
     */
    static ASN1EncodableVector algorithmParams(DHParameterSpec spec)
    {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(spec.getP()));
        v.add(new ASN1Integer(spec.getG()));
        return v;
    }

    static AlgorithmIdentifier elGamalAlgorithm(DHParameterSpec spec)
    {
        return new AlgorithmIdentifier(OIWObjectIdentifiers.elGamalAlgorithm, new AlgorithmParams(algorithmParams(spec)));
    }

    /**
     * An OID under the 512-bit GOST 2012 parameter-set arc gives the 512-bit algorithm OID and any
     * other gives the 256-bit one; the parameters themselves are passed on unchanged.
     */
    static AlgorithmIdentifier gostAlgorithm(GOST3410PublicKeyAlgParameters params)
    {
        ASN1ObjectIdentifier algorithm = params.getPublicKeyParamSet().on(RosstandartObjectIdentifiers.id_tc26_gost_3410_12_512_paramSet)
            ? RosstandartObjectIdentifiers.id_tc26_gost_3410_12_512 : RosstandartObjectIdentifiers.id_tc26_gost_3410_12_256;
        return new AlgorithmIdentifier(algorithm, params);
    }

    /**
     * The same parameters labelled with the GOST R 34.10-2001 OID, with no 256/512 choice.
     */
    static AlgorithmIdentifier gostParams(GOST3410PublicKeyAlgParameters params)
    {
        return new AlgorithmIdentifier(CryptoProObjectIdentifiers.gostR3410_2001, params);
    }

    /**
     * The same parameters labelled with the GOST R 34.10-94 OID.
     */
    static AlgorithmIdentifier gostPrivate(GOST3410PublicKeyAlgParameters params)
    {
        return new AlgorithmIdentifier(CryptoProObjectIdentifiers.gostR3410_94, params);
    }

    /**
     * Takes any ASN.1 value as the parameters, so the caller supplies whatever follows
     * rsaEncryption.
     */
    static AlgorithmIdentifier rsaAlgorithm(ASN1Encodable params)
    {
        return new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, params);
    }

    /**
     * PSS keys keep their hash, mask and salt settings in the identifier's parameters under
     * id-RSASSA-PSS.
     */
    static AlgorithmIdentifier rsaPssAlgorithm(RSASSAPSSparams params)
    {
        return new AlgorithmIdentifier(PKCSObjectIdentifiers.id_RSASSA_PSS, params);
    }

    /**
     * OAEP keys likewise carry their settings as the parameters under id-RSAES-OAEP.
     */
    static AlgorithmIdentifier rsaOaepAlgorithm(RSAESOAEPparams params)
    {
        return new AlgorithmIdentifier(PKCSObjectIdentifiers.id_RSAES_OAEP, params);
    }

    /**
     * Copies p, q and g out of the JCA spec into the X.509 DSAParameter, in that order.
     */
    static AlgorithmIdentifier dsaAlgorithm(DSAParameterSpec spec)
    {
        return new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa, new DSAParameter(spec.getP(), spec.getQ(), spec.getG()));
    }

    /**
     * Looks the curve name up in Bouncy Castle's named-curve table and encodes the resulting OID
     * as X9.62 namedCurve parameters.
     */
    static AlgorithmIdentifier ecAlgorithm(String curveName)
    {
        return new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, new X962Parameters(ECNamedCurveTable.getOID(curveName)));
    }

    /** The tree digest's algorithm identifier. */
    static AlgorithmIdentifier keyParams(ASN1ObjectIdentifier digest)
    {
        // The identifier has only the OID, with no parameters field at all.
        return new AlgorithmIdentifier(digest);
    }

    static AlgorithmIdentifier hssAlgorithm(ASN1ObjectIdentifier digest)
    {
        // Delegates to keyParams, so both produce the same bare-OID identifier.
        return keyParams(digest);
    }

    static ASN1ObjectIdentifier edAlgorithm(String curve)
    {
        // Only the exact, case-sensitive string "Ed448" selects Ed448; "ed448", null or any other
        // string gives Ed25519.
        return "Ed448".equals(curve) ? EdECObjectIdentifiers.id_Ed448 : EdECObjectIdentifiers.id_Ed25519;
    }

    static ASN1ObjectIdentifier xdhAlgorithm(String curve)
    {
        // Only the exact string "X448" selects X448; null or anything else gives X25519.
        return "X448".equals(curve) ? EdECObjectIdentifiers.id_X448 : EdECObjectIdentifiers.id_X25519;
    }

    static ASN1ObjectIdentifier ed2Algorithm(EdParams2.Curve curve)
    {
        // Compares the enum constant, so only ED448 gives Ed448, while ED25519 or null gives
        // Ed25519.
        return curve == EdParams2.Curve.ED448 ? EdECObjectIdentifiers.id_Ed448 : EdECObjectIdentifiers.id_Ed25519;
    }

    /** ML-KEM by its security category (1, 3 or 5). */
    static ASN1ObjectIdentifier keyAlgorithm(int category)
    {
        // Thresholds, not exact matches: 5 and above gives ML-KEM-1024, 3 or 4 gives 768, and
        // anything lower, including 0 and negatives, gives 512; category 4 fails the first test
        // and passes the second, so it gets 768.
        return category >= 5 ? NISTObjectIdentifiers.id_alg_ml_kem_1024
            : category >= 3 ? NISTObjectIdentifiers.id_alg_ml_kem_768 : NISTObjectIdentifiers.id_alg_ml_kem_512;
    }

    /** Falcon by its degree (512 or 1024). */
    static ASN1ObjectIdentifier pqcAlgorithm(int degree)
    {
        // Any degree above 512 gives Falcon-1024, so 513 would too; 512 and below give Falcon-512.
        return degree > 512 ? BCObjectIdentifiers.falcon_1024 : BCObjectIdentifiers.falcon_512;
    }
}
