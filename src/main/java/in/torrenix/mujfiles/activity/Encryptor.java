/*
 * Encrypts a string with the DESede (triple DES) scheme and returns it as Base64 text, using a key
 * and a scheme name read from Constants. The constructor fills two static fields with a shared key
 * and cipher, and the static encrypt method relies on them. An Encryptor must therefore be
 * constructed once before encrypt is called.
 */
package in.torrenix.mujfiles.activity;

import android.util.Base64;

import in.torrenix.mujfiles.util.Constants;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

@SuppressWarnings("WeakerAccess")
public class Encryptor {
    private static SecretKey secretKey;
    private static Cipher cipher;

    public Encryptor() throws Exception {

        String myEncryptionKey;
        String myEncryptionScheme;
        myEncryptionKey = Constants.ENCRYPTION_KEY;
        myEncryptionScheme = Constants.DESEDE_ENCRYPTION_SCHEME;

        // The key string's bytes become the DESede key material, and the same scheme name picks
        // both the key factory and the cipher.
        byte[] arrayBytes = myEncryptionKey
                .getBytes(Constants.UNICODE_FORMAT);
        DESedeKeySpec ks = new DESedeKeySpec(arrayBytes);
        SecretKeyFactory skf = SecretKeyFactory
                .getInstance(myEncryptionScheme);
        cipher = Cipher.getInstance(myEncryptionScheme);
        secretKey = skf.generateSecret(ks);
    }

    @SuppressWarnings({"SpellCheckingInspection", "UnusedReturnValue"})
    public static String encrypt(String unencryptedString) {
        String encryptedString = null;
        try {
            // The cipher is re-initialised on each call so the shared instance starts a fresh
            // message. If no Encryptor was built, cipher is null, the call throws inside the try,
            // and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] plainText = unencryptedString.getBytes(Constants.UNICODE_FORMAT);
            byte[] encryptedText = cipher.doFinal(plainText);
            // Base64.DEFAULT wraps long output and ends it with a newline, so the returned text
            // carries line breaks.
            encryptedString = new String(Base64.encode(encryptedText, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedString;
    }
}
