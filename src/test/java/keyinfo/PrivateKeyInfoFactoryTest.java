/*
 * Checks PrivateKeyInfoFactory.createPrivateKeyInfo by encoding each kind of key parameters,
 * parsing the DER back into a PrivateKeyInfo and comparing its version, algorithm identifier and
 * private-key octets. assertKey bundles those three checks and returns the parsed info, so a test
 * can then inspect the algorithm parameters or the parsed key. The typed-key test covers two
 * different outputs from one parameters class. The last test expects an IOException for a
 * parameters class the factory does not handle.
 */
package keyinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import dhkeys.DhPrivateParams;
import ed2keys.EdParams2;
import edkeys.EdParams;
import keyparams.KeyParameters;
import sphincskeys.SphincsParamsA;
import sphincskeys.SphincsParamsB;
import typedkeys.PrivateKeyTypeA;

import java.io.IOException;
import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.internal.asn1.edec.EdECObjectIdentifiers;
import org.bouncycastle.internal.asn1.isara.IsaraObjectIdentifiers;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;
import org.junit.Test;

public class PrivateKeyInfoFactoryTest {

    /**
     * Nineteen bytes, sixteen zeros then 7, 8, 9, shared as key material by the EdDSA and SPHINCS
     * cases.
     */
    private static final byte[] SEED = Arrays.concatenate(new byte[16], new byte[] { 7, 8, 9 });

    private static PrivateKeyInfo read(KeyParameters key) throws IOException {
        // Round trip through getEncoded so every assertion sees what a reader of the DER bytes
        // would see, not the factory's in-memory object.
        return PrivateKeyInfo.getInstance(PrivateKeyInfoFactory.createPrivateKeyInfo(key).getEncoded());
    }

    private static PrivateKeyInfo assertKey(ASN1ObjectIdentifier algorithm, byte[] key, KeyParameters params) throws IOException {
        PrivateKeyInfo info = read(params);
        // PrivateKeyInfo version 0 is expected for every case checked through this helper.
        assertEquals(BigInteger.ZERO, info.getVersion().getValue());
        assertEquals(algorithm, info.getPrivateKeyAlgorithm().getAlgorithm());
        assertArrayEquals(key, info.getPrivateKey().getOctets());
        return info;
    }

    @Test
    public void eachKindGivesItsAlgorithmAndKey() throws Exception {
        BigInteger p = BigInteger.valueOf(23);
        BigInteger x = BigInteger.valueOf(6);
        // The DH private value x = 6 must appear as a DER INTEGER; the group is p = 23, g = 5 with
        // a 160-bit private length.
        PrivateKeyInfo dh = assertKey(PKCSObjectIdentifiers.dhKeyAgreement, new ASN1Integer(x).getEncoded(),
                new DhPrivateParams(new DHParameterSpec(p, BigInteger.valueOf(5), 160), x));
        // The group travels in the algorithm parameters as a PKCS #3 DHParameter, so p can be read
        // back from there.
        assertEquals(p, DHParameter.getInstance(dh.getPrivateKeyAlgorithm().getParameters()).getP());

        assertKey(EdECObjectIdentifiers.id_Ed448, new DEROctetString(SEED).getEncoded(), new EdParams("Ed448", SEED));
        // Same curve and seed through the second class, but here the octets are the raw seed with
        // a leading byte 1, 20 bytes in all, with no OCTET STRING wrapping.
        assertKey(EdECObjectIdentifiers.id_Ed448, Arrays.prepend(SEED, (byte) 1), new EdParams2(EdParams2.Curve.ED448, SEED));

        // Expected octets are a DER OCTET STRING holding the 4-byte big-endian 3 (0, 0, 0, 3)
        // followed by the seed, 23 bytes inside.
        assertKey(BCObjectIdentifiers.sphincs256, new DEROctetString(Arrays.concatenate(Pack.intToBigEndian(3), SEED)).getEncoded(),
                new SphincsParamsB(3, new SphincsParamsA(SEED)));
    }

    @Test
    public void aTypedKeyWithStateKeepsItsEncodingAndOneWithoutGivesItsParts() throws Exception {
        PrivateKeyTypeA.Spec spec = new PrivateKeyTypeA.Spec(10, 2);
        byte[] first = { 1, 2 };
        byte[] second = { 3, 4 };
        byte[] withState = { 1, 2, 3, 4, 5 };
        // The fifth argument differs from first followed by second, and the result is the ISARA
        // XMSS^MT identifier with that argument kept whole in an OCTET STRING.
        assertKey(IsaraObjectIdentifiers.id_alg_xmssmt, new DEROctetString(withState).getEncoded(),
                new PrivateKeyTypeA(spec, NISTObjectIdentifiers.id_sha256, first, second, withState));

        // Here the fifth argument is exactly first followed by second, and the factory instead
        // gives the BC XMSS^MT identifier with structured parameters and key.
        PrivateKeyInfo parts = read(new PrivateKeyTypeA(spec, NISTObjectIdentifiers.id_sha256, first, second, Arrays.concatenate(first, second)));
        assertEquals(BCObjectIdentifiers.xmss_mt, parts.getPrivateKeyAlgorithm().getAlgorithm());
        ASN1Sequence params = ASN1Sequence.getInstance(parts.getPrivateKeyAlgorithm().getParameters());
        // Element 2 of the parameter sequence carries the spec's second value, 2.
        assertEquals(BigInteger.valueOf(2), ASN1Integer.getInstance(params.getObjectAt(2)).getValue());
        ASN1Sequence key = ASN1Sequence.getInstance(parts.parsePrivateKey());
        // Element 1 of the private-key sequence holds the bytes of second.
        assertArrayEquals(second, DEROctetString.getInstance(key.getObjectAt(1)).getOctets());
    }

    @Test
    public void unknownParametersAreNotRecognized() {
        try {
            // An anonymous KeyParameters with no members matches none of the factory's cases.
            PrivateKeyInfoFactory.createPrivateKeyInfo(new KeyParameters() { });
            fail();
        } catch (IOException e) {
            assertEquals("key parameters not recognized", e.getMessage());
        }
    }
}
