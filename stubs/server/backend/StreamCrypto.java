// Part of the backend stand-in (see Backend): encrypts the stream and download URLs it hands out the way the
// app's crypto.StreamCipher.decryptUrl reads them, Base64(IV[16] + AES/CBC/PKCS5(url)), with the hex key of the
// stream.guard.key setting (the key the stream_guard stand-in gives the app).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class StreamCrypto {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StreamCrypto() {
    }

    static String encrypt(String url) {
        String hex = System.getProperty("stream.guard.key", "");
        if (hex.isEmpty()) throw new IllegalStateException("stream.guard.key is not set");
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(url.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
