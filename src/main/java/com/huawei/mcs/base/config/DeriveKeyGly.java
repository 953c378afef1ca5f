package com.huawei.mcs.base.config;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 key derivation in PBKDF2 form, building the key from 20-byte blocks.
 */
public class DeriveKeyGly {

    private DeriveKeyGly() {
        super();
    }

    /**
     * Derives and returns key according to iterations.
     *
     * @param keyLenInBytes  key length in bytes
     * @param password password
     * @param pwdLenInBytes  password length in bytes, if bigger than password.length, its value will be password.length
     * @param salt           salt
     * @param saltLenInBytes salt length in bytes, if bigger than salt.length, its value will be salt.length
     * @param iterations     iterations, default is 2048
     * @return derived key
     */
    public static byte[] execute(final int keyLenInBytes, final byte[] password, int pwdLenInBytes, final byte[] salt,
                                 int saltLenInBytes, int iterations) throws InvalidKeyException,
            NoSuchAlgorithmException {
        // Returns null, not an exception, for a non-positive length or null inputs.
        if ((keyLenInBytes <= 0) || (password == null) || (salt == null)) {
            return null;
        }

        if ((pwdLenInBytes <= 0) || (pwdLenInBytes > password.length)) {
            pwdLenInBytes = password.length;
        }

        if ((saltLenInBytes <= 0) || (saltLenInBytes > salt.length)) {
            saltLenInBytes = salt.length;
        }

        if (iterations <= 0) {
            iterations = 2048;
        }

        final byte[] dk = new byte[keyLenInBytes];
        // Block count is rounded up; for 16 bytes: 16/20 = 0, remainder 16, so 1 block copying 16
        // bytes. For 40 bytes: 2 full blocks, last length 20.
        int iBlocks = keyLenInBytes / 20;
        int iLastLen = keyLenInBytes % 20;

        if (iLastLen != 0) {
            iBlocks++;
        } else {
            iLastLen = 20;
        }

        final SecretKeySpec k = new SecretKeySpec(password, 0, pwdLenInBytes, "HmacSHA1");
        final Mac pbk = Mac.getInstance("HmacSHA1");
        pbk.init(k);

        int iBlockLen = 0;
        for (int i = 1, iDkPos = 0; i <= iBlocks; i++, iDkPos += iBlockLen) {
            // Each block's first MAC covers the salt followed by the 4-byte big-endian block
            // index.
            pbk.update(salt, 0, saltLenInBytes);
            final byte[] u1 = pbk.doFinal(intToByteArray(i));
            byte[] uj = u1;
            for (int j = 1; j < iterations; j++) {
                // u1 holds the running XOR of every round while uj carries the previous round's
                // output forward.
                uj = pbk.doFinal(uj);
                for (int l = 0; l < 20; l++) {
                    u1[l] ^= uj[l];
                }
            }
            iBlockLen = (i < iBlocks) ? 20 : iLastLen;
            for (int k1 = 0, iPos = iDkPos; k1 < iBlockLen; k1++, iPos++) {
                dk[iPos] = u1[k1];
            }
            // Clears MAC state so the next block starts without leftover input.
            pbk.reset();
        }
        return dk;
    }

    /**
     * Big-endian, so block 1 is 00 00 00 01.
     */
    private static byte[] intToByteArray(final int iArgs) {
        final byte[] ret = new byte[4];
        ret[0] = (byte) ((iArgs >> 24) & 0xff);
        ret[1] = (byte) ((iArgs >> 16) & 0xff);
        ret[2] = (byte) ((iArgs >> 8) & 0xff);
        ret[3] = (byte) (iArgs & 0xff);
        return ret;
    }
}
