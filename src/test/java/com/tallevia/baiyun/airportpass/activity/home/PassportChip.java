/*
 * Stand-in for an e-passport chip held to the phone (no real chip behind it): a Robolectric shadow
 * of IsoDep that answers the reader's APDUs from the files a test puts in. It opens only to Basic
 * Access Control with the key of its own number and dates, then serves SELECT and READ BINARY
 * under secure messaging (3DES, retail MAC), as ICAO 9303 describes.
 */
package com.tallevia.baiyun.airportpass.activity.home;

import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.jmrtd.Util;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class PassportChip extends ShadowIsoDep {
    /** The chip's files by file id (EF.COM 0x011E, EF.SOD 0x011D, DG1 0x0101, DG2 0x0102). */
    static final Map<Integer, byte[]> files = new HashMap<>();
    /** The document number and dates (yyMMdd) its access key comes from. */
    static String number, birth, expiry;

    private static final byte[] OK = {(byte) 0x90, 0};
    private byte[] rndIcc, ksEnc, ksMac;
    private long ssc;
    private int selected;

    @Implementation
    @Override
    protected byte[] transceive(byte[] apdu) {
        try {
            int ins = apdu[1] & 0xFF;
            if (ksEnc != null && (apdu[0] & 0x0C) == 0x0C) return secure(apdu);
            if (ins == 0xA4 && apdu[2] == 4) {   // SELECT the applet: a new session
                ksEnc = null;
                return OK;
            }
            if (ins == 0x84) {                   // GET CHALLENGE
                rndIcc = new byte[8];
                new SecureRandom().nextBytes(rndIcc);
                return cat(rndIcc, OK);
            }
            if (ins == 0x82) return mutualAuthenticate(Arrays.copyOfRange(apdu, 5, 45));
            return new byte[]{0x69, (byte) 0x82};  // security status not satisfied
        } catch (GeneralSecurityException e) {
            return new byte[]{0x6F, 0};
        }
    }

    private byte[] mutualAuthenticate(byte[] data) throws GeneralSecurityException {
        byte[] seed = Util.computeKeySeedForBAC(number, birth, expiry);
        byte[] kEnc = Util.deriveKey(seed, Util.ENC_MODE).getEncoded(), kMac = Util.deriveKey(seed, Util.MAC_MODE).getEncoded();
        byte[] s = crypt(Cipher.DECRYPT_MODE, kEnc, Arrays.copyOf(data, 32));
        if (rndIcc == null || !Arrays.equals(Arrays.copyOfRange(s, 8, 16), rndIcc)) return new byte[]{0x63, 0};
        byte[] rndIfd = Arrays.copyOf(s, 8), kIfd = Arrays.copyOfRange(s, 16, 32), kIcc = new byte[16];
        new SecureRandom().nextBytes(kIcc);
        byte[] e = crypt(Cipher.ENCRYPT_MODE, kEnc, cat(rndIcc, rndIfd, kIcc));
        byte[] keySeed = new byte[16];
        for (int i = 0; i < 16; i++) keySeed[i] = (byte) (kIfd[i] ^ kIcc[i]);
        ksEnc = Util.deriveKey(keySeed, Util.ENC_MODE).getEncoded();
        ksMac = Util.deriveKey(keySeed, Util.MAC_MODE).getEncoded();
        ssc = ByteBuffer.wrap(cat(Arrays.copyOfRange(rndIcc, 4, 8), Arrays.copyOfRange(rndIfd, 4, 8))).getLong();
        return cat(e, mac(kMac, pad(e)), OK);
    }

    /** A command under secure messaging: DO87 (enciphered data), DO97 (Le), DO8E (MAC); answered the same way. */
    private byte[] secure(byte[] apdu) throws GeneralSecurityException {
        ssc++;
        byte[] plain = new byte[0];
        int le = 256;
        for (int i = 5; i < 5 + (apdu[4] & 0xFF); ) {
            int tag = apdu[i] & 0xFF, len = apdu[i + 1] & 0xFF, at = i + 2;
            if (len == 0x81) len = apdu[at++] & 0xFF;
            if (tag == 0x87) plain = unpad(crypt(Cipher.DECRYPT_MODE, ksEnc, Arrays.copyOfRange(apdu, at + 1, at + len)));
            if (tag == 0x97) le = apdu[at] == 0 ? 256 : apdu[at] & 0xFF;
            i = at + len;
        }
        int p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] out = new byte[0], sw = OK;
        if ((apdu[1] & 0xFF) == 0xA4) {
            selected = ((plain[0] & 0xFF) << 8) | (plain[1] & 0xFF);
            if (!files.containsKey(selected)) sw = new byte[]{0x6A, (byte) 0x82};
        } else {
            int offset = (p1 << 8) | p2;
            if ((p1 & 0x80) != 0) {              // READ BINARY with a short file id
                selected = 0x0100 | (p1 & 0x1F);
                offset = p2;
            }
            byte[] file = files.get(selected);
            if (file == null) sw = new byte[]{0x6A, (byte) 0x82};
            else out = Arrays.copyOfRange(file, Math.min(offset, file.length), Math.min(offset + le, file.length));
        }
        ssc++;
        byte[] do87 = out.length == 0 ? new byte[0] : tlv(0x87, cat(new byte[]{1}, crypt(Cipher.ENCRYPT_MODE, ksEnc, pad(out))));
        byte[] do99 = tlv(0x99, sw);
        byte[] m = mac(ksMac, pad(cat(ByteBuffer.allocate(8).putLong(ssc).array(), do87, do99)));
        return cat(do87, do99, tlv(0x8E, m), OK);
    }

    private static byte[] crypt(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        return c.doFinal(data);
    }

    /** ISO 9797-1 MAC algorithm 3 over padded data. */
    private static byte[] mac(byte[] key, byte[] data) {
        ISO9797Alg3Mac mac = new ISO9797Alg3Mac(new DESEngine());
        mac.init(new KeyParameter(Arrays.copyOf(key, 16)));
        mac.update(data, 0, data.length);
        byte[] out = new byte[8];
        mac.doFinal(out, 0);
        return out;
    }

    private static byte[] pad(byte[] data) {
        byte[] p = Arrays.copyOf(data, (data.length / 8 + 1) * 8);
        p[data.length] = (byte) 0x80;
        return p;
    }

    private static byte[] unpad(byte[] data) {
        int n = data.length - 1;
        while (data[n] == 0) n--;
        return Arrays.copyOf(data, n);
    }

    private static byte[] tlv(int tag, byte[] value) {
        byte[] len = value.length < 0x80 ? new byte[]{(byte) value.length} : new byte[]{(byte) 0x81, (byte) value.length};
        return cat(new byte[]{(byte) tag}, len, value);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
