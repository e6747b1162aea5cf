package in.dallanor.karaoke.utils;

import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LyricUtil {

    /**
     * The text of a local lyric file, null when there is none. The packages' lyrics are encrypted
     * like the online ones (FeedInfo.toLyric); text that does not decrypt is returned as it is.
     */
    public static String getLyric(String path) {
        String text = path == null ? null : StringUtil.read(new File(path));
        try {
            return DecryptString(text, "LYRIC_DECRYPT_KEY");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Decrypts lyric text as the server sends it: Base64 of AES/ECB/PKCS5Padding over the UTF-8
     * text, the AES key being the MD5 of the key string's UTF-8 bytes. Throws on anything else
     * (e.g. text that is already plain).
     */
    public static String DecryptString(String cipherText, String key) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
    }
}
