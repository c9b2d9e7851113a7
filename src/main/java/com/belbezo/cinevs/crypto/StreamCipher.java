/*
 * Turns a Base64 string holding a 16-byte IV followed by AES-CBC ciphertext back into a URL, using
 * a key that the native library loaded in the static block returns as hex. decryptUrl passes http
 * and https URLs through unchanged, splits the decoded bytes into IV and ciphertext, converts the
 * native key with hexToBytes and decrypts. Every failure is logged and turned into null.
 */
package com.belbezo.cinevs.crypto;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StreamCipher {

    static { System.loadLibrary("stream_guard"); }

    private static final String TAG = "StreamCipher";

    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16; // AES block size

    private StreamCipher() {} // no instantiation

    // ── Key lives in native code ──────────────────────────────────────────────
    private static native String nativeKey();

    /**
     * Decrypts an AES-CBC encrypted URL.
     * If the input is already a plain http/https URL it is returned as-is.
     *
     * @param encrypted Base64(IV[16] + AES-CBC(url))
     * @return decrypted URL, or null on failure
     */
    public static String decryptUrl(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;

        if (encrypted.startsWith("http://") || encrypted.startsWith("https://")) {
            return encrypted;
        }

        try {
            byte[] raw = Base64.decode(encrypted, Base64.NO_WRAP);
            // Needs at least one byte after the IV: 16 decoded bytes would leave nothing to
            // decrypt, so null comes back.
            if (raw.length < IV_LENGTH + 1) {
                Log.w(TAG, "Dados encriptados muito curtos");
                return null;
            }

            byte[] iv         = new byte[IV_LENGTH];
            byte[] ciphertext = new byte[raw.length - IV_LENGTH];
            System.arraycopy(raw, 0, iv, 0, IV_LENGTH);
            System.arraycopy(raw, IV_LENGTH, ciphertext, 0, ciphertext.length);

            // The key is fetched from native code on every call, and its hex length sets the AES
            // key size; for example, 32 hex characters give 16 bytes.
            byte[] keyBytes = hexToBytes(nativeKey());
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] plaintext = cipher.doFinal(ciphertext);
            return new String(plaintext, "UTF-8");

        } catch (Exception e) {
            // Bad Base64, a key of the wrong length, a wrong key and bad padding all end here and
            // yield null.
            Log.e(TAG, "Falha ao descriptografar URL", e);
            return null;
        }
    }

    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Two hex digits make one byte, with the high digit shifted left four bits: "a3" gives
            // 10*16+3 = 163, stored as -93.
            b[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return b;
    }
}
