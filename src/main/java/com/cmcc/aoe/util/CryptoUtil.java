/*
 * Hashes strings into lowercase hex digests with MessageDigest, and encrypts or decrypts strings
 * with Triple DES (hex text) or AES (Base64 text), both in CBC mode with PKCS5 padding. Key and IV
 * material comes from static fields and is rebuilt on every call, so each encrypt method only
 * round-trips with its matching decrypt method. The DES pair passes the JCE checked exceptions to
 * the caller. Hashing and the AES pair print the stack trace and return null instead.
 * SettingsParamStore relies on the DES pair to protect its parameter file.
 */
package com.cmcc.aoe.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class CryptoUtil {
    /**
     * Key bytes for DESedeKeySpec, read again on every DES call. DESedeKeySpec uses the first 24
     * bytes and throws InvalidKeyException when fewer are present.
     */
    private static byte[] desKey = new byte[] {};
    /**
     * CBC initialization vector for the DES methods. Cipher.init accepts it only if it matches the
     * 8-byte DESede block size.
     */
    private static byte[] desIv = new byte[] {};

    /**
     * The platform-default bytes of this string serve as both the AES key and the CBC IV. That
     * requires exactly 16 bytes: the key may be 16, 24 or 32 bytes, but the IV must equal the
     * 16-byte AES block.
     */
    private static String aesKey = "";

    public static String digest(String param) {
        // Passes an empty algorithm name through unchanged, so the result depends entirely on how
        // MessageDigest.getInstance treats that name.
        return digest(param, "");
    }

    public static String digest(String cryptedText, String algorithmType) {
        // String.getBytes() uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        return hashBytes(cryptedText.getBytes(), algorithmType);
    }

    private static String hashBytes(byte[] cryptedBytes, String algorithmType) {
        String messageDigestBits = algorithmType;
        try {
            // A null name is replaced before getInstance is called, so getInstance never receives
            // null.
            if (messageDigestBits == null || messageDigestBits.equals("")) {
                messageDigestBits = "";
            }
            MessageDigest digest = MessageDigest.getInstance(messageDigestBits);
            digest.update(cryptedBytes);
            byte[] digestedBytes = digest.digest();
            String rlt = "";
            for (int i = 0; i < digestedBytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes "ff"
                // rather than "ffffffff". Byte 10 gives "a", which the branch below pads to "0a".
                String hexByte = Integer.toHexString(digestedBytes[i] & 0xFF);
                if (hexByte.length() == 1) {
                    rlt += "0";
                }
                rlt += hexByte;
            }
            // The result has two hex characters per digest byte, for example 32 characters for a
            // 16-byte digest.
            return rlt;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the algorithm name is not supported.
        return null;
    }

    public static String encryptDes(String content)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom random = new SecureRandom();
        // The key spec and SecretKey are rebuilt from the static fields on each call, so a change
        // to desKey or desIv takes effect on the next call.
        DESedeKeySpec key = new DESedeKeySpec(desKey);
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(key);
        IvParameterSpec iv = new IvParameterSpec(desIv);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv, random);
        // PKCS5 pads the plaintext to the next multiple of 8 bytes, and hex doubles the length.
        // For example, 5 bytes of content give 8 cipher bytes and 16 hex characters, and exactly 8
        // bytes give 16 cipher bytes and 32 hex characters.
        String rlt = new String(Hex.encodeHex(cipher.doFinal(content.getBytes())));
        return rlt;
    }

    public static String decryptDes(String cryptedText)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, DecoderException {
        // Hex.decodeHex throws DecoderException for odd-length or non-hex input, before any cipher
        // work starts.
        byte[] cryptedBytes = Hex.decodeHex(cryptedText.toCharArray());

        SecureRandom random = new SecureRandom();
        DESedeKeySpec key = new DESedeKeySpec(desKey);
        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(key);
        IvParameterSpec iv = new IvParameterSpec(desIv);

        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv, random);
        // A mismatched key or IV, or altered ciphertext, usually surfaces here as
        // BadPaddingException. The plaintext is decoded with the default charset, matching how
        // encryptDes encoded it.
        return new String(cipher.doFinal(cryptedBytes));
    }

    public static String encryptAes(String param) {
        try {
            // A null param reaches param.getBytes() and throws NullPointerException, which none of
            // the catch blocks handles.
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(aesKey.getBytes());

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] cryptedBytes = cipher.doFinal(param.getBytes());
            // Flag 0 is Base64.DEFAULT, which inserts line breaks in long output. The DEFAULT
            // decode in decryptAes ignores them.
            return Base64.encodeToString(cryptedBytes, 0);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Null means one of the listed checked failures occurred. Unchecked exceptions are not
        // caught.
        return null;
    }

    public static String decryptAes(String param) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(aesKey.getBytes());

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
            // unchecked and not caught here, so it reaches the caller.
            byte[] cryptedBytes = Base64.decode(param, Base64.DEFAULT);
            String rlt = new String(cipher.doFinal(cryptedBytes));
            return rlt;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Null signals a caught cipher failure, such as a wrong key or corrupt padding.
        return null;
    }
}
