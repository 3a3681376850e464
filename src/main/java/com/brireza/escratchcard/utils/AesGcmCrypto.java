/*
 * Encrypts and decrypts strings with AES in GCM mode and passes the ciphertext around as Base64
 * text. Both public methods get the same key from buildKey. Each picks a fixed IV by Android API
 * level: the legacyIv string below KitKat, and a second constant string from KitKat on. The IV is
 * not stored with the ciphertext, so decrypt only succeeds on text that encrypt produced on a
 * device taking the same API branch.
 */
package com.brireza.escratchcard.utils;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmCrypto {

    /**
     * IV bytes used only below KitKat. They differ from the IV of the other branch, so output from
     * one branch cannot be read by the other.
     */
    private static final String legacyIv = "AES_KEY_16_B";

    public static String decrypt(String encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Key key = buildKey();

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");


        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(legacyIv.getBytes()));

            // In GCM mode doFinal checks the authentication tag appended at encryption. A wrong
            // key, a wrong IV or altered input makes it throw a BadPaddingException subclass
            // instead of returning text.
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(original, Charset.forName("UTF-8"));
        } else {

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec("AES_KEY_16_BYTES".getBytes()));

            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            return new String(original, StandardCharsets.UTF_8);
        }
    }

    public static String encrypt(String original) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Key key = buildKey();

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            byte[] iv = legacyIv.getBytes();

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] encrypted = cipher.doFinal(original.getBytes(Charset.forName("UTF-8")));
            // The bytes are the ciphertext followed by the GCM tag. Base64.DEFAULT inserts line
            // breaks, which Base64.decode in decrypt accepts.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);

        } else {
            byte[] iv = "AES_KEY_16_BYTES".getBytes();

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

            byte[] encrypted = cipher.doFinal(original.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);

        }
    }

    /**
     * Rebuilds the key from a constant string on every call, so encrypt and decrypt always share
     * the same key bytes.
     */
    private static Key buildKey(){
        // Prepare the secret key
        return new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES/GCM/NoPadding");
    }
}
