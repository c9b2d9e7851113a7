// Part of the backend stand-in (see Backend): encrypts stream and download URLs the way the app's
// crypto.StreamCipher.decryptUrl reads them, Base64(IV[16] + AES/CBC/PKCS5Padding(url)), with the hex key
// in the system property stream.guard.key (the key the stream_guard stand-in hands the app).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StreamCrypto {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StreamCrypto() {
    }

    public static String encrypt(String url) {
        String hex = System.getProperty("stream.guard.key", "");
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(url.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("stream.guard.key is not an AES key in hex", e);
        }
    }
}
