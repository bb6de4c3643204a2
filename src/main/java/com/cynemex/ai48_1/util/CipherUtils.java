/*
 * Encrypts text with a key that never travels. generateKey makes a random key, cipher hashes it
 * and turns the 64 hex characters into a 32-byte AES key, and encrypt and decrypt share that key
 * through the same IV-prefixed Base64 layout.
 */
package com.cynemex.ai48_1.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key derived from CredentialHasher.encode(key): the server, which only receives that hash,
 * derives the same AES key. Cipher text is Base64 of IV (12 bytes) followed by the encrypted bytes.
 */
public class CipherUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    //随机密钥，只留在本机
    public static String generateKey() {
        // 16 random bytes give a 24-character Base64 key string.
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        // GCM appends a 16-byte tag, so "hi" (2 bytes) yields 12 + 2 + 16 = 30 bytes, which is 40
        // Base64 characters.
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String encrypted, String key) throws Exception {
        byte[] in = Base64.getDecoder().decode(encrypted);
        // A wrong key or altered text fails the tag check in doFinal and throws instead of
        // returning text.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(in, 12)).doFinal(in, 12, in.length - 12);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        String hash = CredentialHasher.encode(key);
        byte[] aesKey = new byte[hash.length() / 2];
        for (int i = 0; i < aesKey.length; i++) {
            // Each pair of hex digits becomes one byte, e.g. "a3" is 163, stored as the byte -93.
            aesKey[i] = (byte) Integer.parseInt(hash.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
