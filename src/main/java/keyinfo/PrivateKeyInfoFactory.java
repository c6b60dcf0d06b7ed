/*
 * Converts a KeyParameters value into a PrivateKeyInfo by testing its runtime type against a fixed
 * chain of key classes. Each branch pairs an AlgorithmIdentifier with that key's private material.
 * Some branches use a fixed object identifier, and others use one built by a KeyIdUtil helper from
 * the key's spec or params. The material is passed as a plain value or byte array, wrapped in a
 * DEROctetString, or built into a structured ASN.1 object. The first matching instanceof test
 * wins, so a class that extends a type tested earlier is handled by the earlier branch, and
 * anything unmatched ends in an IOException.
 */
package keyinfo;

import algparams.AlgorithmParams;
import algparams.SignatureValueA;
import algparams.SignatureValueB;
import algparams.SimpleSignerParams;

import customkeys.CustomPrivateKey;

import dhkeys.DhPrivateParams;

import dsakeys.DsaParams;

import eckeys.EcPrivateKey;

import ecparams.EcParams;

import ed2keys.EdParams2;

import edkeys.EdParams;

import elgamalkeys.ElGamalPrivateParams;

import elgamalparams.ElGamalParams;

import gostkeys.GostParams;

import hsskeys.HssParams;

import keyparams.KeyParameters;

import pkinfo.AlgorithmIdentifier;
import pkinfo.PrivateKeyInfo;

import plainkeys.KeyParams;

import pqckeys.PqcParams;

import rawkeys.RawPrivateKey;

import rsakeys.RsaParams;
import rsakeys.RsaParams2;

import simplekeys.SimpleParams;

import sphincskeys.SphincsBuilder;
import sphincskeys.SphincsParamsA;
import sphincskeys.SphincsParamsB;

import typedkeys.PrivateKeyTypeA;
import typedkeys.PrivateKeyTypeB;

import xdhkeys.XdhParams;

import java.io.IOException;

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.internal.asn1.isara.IsaraObjectIdentifiers;
import org.bouncycastle.internal.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.pqc.asn1.PQCObjectIdentifiers;
import org.bouncycastle.pqc.asn1.XMSSKeyParams;
import org.bouncycastle.pqc.asn1.XMSSMTKeyParams;

/**
 * Abstract with only a static method, so it cannot be instantiated directly and callers use
 * createPrivateKeyInfo.
 */
public abstract class PrivateKeyInfoFactory
{
    /**
     * Each branch returns immediately, so exactly one encoding is produced per call. The order of
     * the tests decides which branch handles a key that is an instance of several tested types.
     */
    public static PrivateKeyInfo createPrivateKeyInfo(KeyParameters privateKey)
        throws IOException
    {
        if (privateKey instanceof DhPrivateParams)
        {
            DhPrivateParams priv = (DhPrivateParams)privateKey;
            // The identifier comes from the key's spec, and the private value x is handed to
            // PrivateKeyInfo unwrapped.
            AlgorithmIdentifier algId = KeyIdUtil.dhAlgorithm(priv.getSpec());

            return new PrivateKeyInfo(algId, priv.getX());
        }
        else if (privateKey instanceof ElGamalPrivateParams)
        {
            ElGamalPrivateParams priv = (ElGamalPrivateParams)privateKey;
            // Uses the fixed OIW ElGamal identifier, with parameters built from the key's spec and
            // wrapped in AlgorithmParams.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(OIWObjectIdentifiers.elGamalAlgorithm, new AlgorithmParams(KeyIdUtil.algorithmParams(priv.getSpec())));

            return new PrivateKeyInfo(algId, priv.getX());
        }
        else if (privateKey instanceof SimpleParams)
        {
            SimpleParams priv = (SimpleParams)privateKey;
            // Only the id_dsa identifier is passed, with no parameter argument, and x is the
            // content.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa);

            return new PrivateKeyInfo(algId, priv.getX());
        }
        else if (privateKey instanceof SphincsParamsA)
        {
            // This variant is always built at level 1, while the next branch reads its level from
            // the key. Both use the sphincs256 identifier and wrap the built bytes in an octet
            // string.
            byte[] priv = SphincsBuilder.builder().withLevel(1).withKey((SphincsParamsA) privateKey).build();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(BCObjectIdentifiers.sphincs256);

            return new PrivateKeyInfo(algId, new DEROctetString(priv));
        }
        else if (privateKey instanceof SphincsParamsB)
        {
            SphincsParamsB priv = (SphincsParamsB)privateKey;
            byte[] content = SphincsBuilder.builder().withLevel(priv.getLevel()).withKey(priv.getKey()).build();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(BCObjectIdentifiers.sphincs256);

            return new PrivateKeyInfo(algId, new DEROctetString(content));
        }
        else if (privateKey instanceof CustomPrivateKey)
        {
            CustomPrivateKey priv = (CustomPrivateKey)privateKey;
            byte[] content = priv.getEncoded();
            // The identifier is derived from the key's params, and the encoded key is wrapped in
            // an octet string.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.gostAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, new DEROctetString(content));
        }
        else if (privateKey instanceof RawPrivateKey)
        {
            RawPrivateKey priv = (RawPrivateKey)privateKey;
            byte[] content = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.rsaAlgorithm(priv.getParams()));

            // Unlike the octet-string branches, these encoded bytes are handed over as a plain
            // array.
            return new PrivateKeyInfo(algId, content);
        }
        else if (privateKey instanceof PrivateKeyTypeB)
        {
            PrivateKeyTypeB priv = (PrivateKeyTypeB)privateKey;

            byte[] first = priv.getFirst();
            byte[] second = priv.getSecond();
            byte[] encodedKey = priv.getEncoded();
            // An encoding longer than the two parts together carries bytes beyond them, so it goes
            // whole under id_alg_xmss. For example, parts of 32 and 32 bytes with a 100-byte
            // encoding take this path, while a 64-byte encoding falls through to the split form.
            if (encodedKey.length > first.length + second.length)
            {
                AlgorithmIdentifier algId = new AlgorithmIdentifier(IsaraObjectIdentifiers.id_alg_xmss);

                return new PrivateKeyInfo(algId, new DEROctetString(encodedKey));
            }

            // Otherwise the xmss identifier carries XMSSKeyParams built from the spec's first
            // value and the key's params, and the two parts go into a SignatureValueB.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(BCObjectIdentifiers.xmss, new XMSSKeyParams(priv.getSpec().getFirst(), KeyIdUtil.keyParams(priv.getParams())));

            return new PrivateKeyInfo(algId, new SignatureValueB(first, second));
        }
        else if (privateKey instanceof PrivateKeyTypeA)
        {
            PrivateKeyTypeA priv = (PrivateKeyTypeA)privateKey;
            byte[] first = priv.getFirst();
            byte[] second = priv.getSecond();
            byte[] encodedKey = priv.getEncoded();
            // Applies the same length test as the branch above. A longer encoding goes whole under
            // id_alg_xmssmt; otherwise XMSSMTKeyParams takes both spec values and the parts go
            // into a SignatureValueA.
            if (encodedKey.length > first.length + second.length)
            {
                AlgorithmIdentifier algId = new AlgorithmIdentifier(IsaraObjectIdentifiers.id_alg_xmssmt);

                return new PrivateKeyInfo(algId, new DEROctetString(encodedKey));
            }

            AlgorithmIdentifier algId = new AlgorithmIdentifier(BCObjectIdentifiers.xmss_mt, new XMSSMTKeyParams(priv.getSpec().getFirst(), priv.getSpec().getSecond(), KeyIdUtil.keyParams(priv.getParams())));

            return new PrivateKeyInfo(algId, new SignatureValueA(priv.getFirst(), priv.getSecond()));
        }
        else if (privateKey instanceof HssParams)
        {
            HssParams algParams = (HssParams)privateKey;
            // The key's four values are packed into a SimpleSignerParams, the last one after
            // passing through hssAlgorithm. That object is the content under the mcElieceCca2
            // identifier.
            SimpleSignerParams prms = new SimpleSignerParams(algParams.getA(),algParams.getB(),algParams.getC(),KeyIdUtil.hssAlgorithm(algParams.getD()));

            AlgorithmIdentifier algId = new AlgorithmIdentifier(PQCObjectIdentifiers.mcElieceCca2);

            return new PrivateKeyInfo(algId, prms);
        }
        else if (privateKey instanceof EcPrivateKey)
        {
            EcPrivateKey priv = (EcPrivateKey)privateKey;
            byte[] gostKey = priv.getEncoded();
            // The identifier comes from gostParams applied to the key's params, and the encoding
            // is wrapped in an octet string.
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.gostParams(priv.getParams()));

            return new PrivateKeyInfo(algId, new DEROctetString(gostKey));
        }
        else if (privateKey instanceof GostParams)
        {
            GostParams priv = (GostParams)privateKey;
            byte[] gostKey = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.gostPrivate(priv.getParams()));

            // Unlike the EcPrivateKey branch, the octet string here is nested inside a
            // DERSequence.
            return new PrivateKeyInfo(algId, new DERSequence(new DEROctetString(gostKey)));
        }
        else if (privateKey instanceof EdParams)
        {
            EdParams priv = (EdParams)privateKey;
            byte[] encodedKey = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.edAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, new DEROctetString(encodedKey));
        }
        else if (privateKey instanceof XdhParams)
        {
            XdhParams priv = (XdhParams)privateKey;
            byte[] encodedKey = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.xdhAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, new DEROctetString(encodedKey));
        }
        else if (privateKey instanceof EdParams2)
        {
            EdParams2 priv = (EdParams2)privateKey;
            byte[] data = priv.getContent();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.ed2Algorithm(priv.getParams()));
            // One extra byte is reserved in front for the params type. For example, 32 content
            // bytes give a 33-byte key with key[0] set to the type, of which the byte cast keeps
            // only the low 8 bits.
            byte[] key = new byte[data.length + 1];

            key[0] = (byte) priv.getParams().getType();
            System.arraycopy(data, 0, key, 1, data.length);

            return new PrivateKeyInfo(algId, key);
        }
        else if (privateKey instanceof DsaParams)
        {
            DsaParams priv = (DsaParams)privateKey;
            // The encoded key is passed exactly as getEncoded returns it, without an octet-string
            // wrapper.
            AlgorithmIdentifier algId =  new AlgorithmIdentifier(KeyIdUtil.dsaAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, priv.getEncoded());
        }
        else if (privateKey instanceof RsaParams)
        {
            RsaParams priv = (RsaParams)privateKey;
            byte[] data = priv.getEncoded();
            // This branch and the next differ only in the identifier helper, and both wrap the
            // encoded key in an octet string.
            AlgorithmIdentifier algId =  new AlgorithmIdentifier(KeyIdUtil.rsaPssAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, new DEROctetString(data));
        }
        else if (privateKey instanceof RsaParams2)
        {
            RsaParams2 priv = (RsaParams2)privateKey;
            byte[] data = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.rsaOaepAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, new DEROctetString(data));
        }
        else if (privateKey instanceof ElGamalParams)
        {
            ElGamalParams priv = (ElGamalParams)privateKey;
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.elGamalAlgorithm(priv.getParams()));

            // This branch and the KeyParams and PqcParams branches after it pass getEncoded()
            // directly, without an octet-string wrapper.
            return new PrivateKeyInfo(algId, priv.getEncoded());
        }
        else if (privateKey instanceof KeyParams)
        {
            KeyParams priv = (KeyParams)privateKey;
            byte[] encodedKey = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.keyAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, encodedKey);
        }
        else if (privateKey instanceof PqcParams)
        {
            PqcParams priv = (PqcParams)privateKey;
            byte[] encodedKey = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.pqcAlgorithm(priv.getParams()));

            return new PrivateKeyInfo(algId, encodedKey);
        }
        else if (privateKey instanceof EcParams)
        {
            EcParams priv = (EcParams)privateKey;
            byte[] encodedKey = priv.getEncoded();
            AlgorithmIdentifier algId = new AlgorithmIdentifier(KeyIdUtil.ecAlgorithm(priv.getParams()));

            // The last branch in the chain wraps its encoding in an octet string like the other
            // EC-style branches above.
            return new PrivateKeyInfo(algId, new DEROctetString(encodedKey));
        }
        else
        {
            // Reached for any type not tested above and for a null argument, since instanceof is
            // false for null.
            throw new IOException("key parameters not recognized");
        }
    }
}
