// Stand-in for the B4J runtime class B4XEncryption, written from the project's callers: password
// encryption with javax.crypto. The output is salt (16 bytes), IV (12 bytes) and AES-GCM cipher
// text; the key comes from the password by PBKDF2. Decrypt throws on a wrong password or bad data.
package anywheresoftware.b4x.object;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws GeneralSecurityException {
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    public byte[] Encrypt(byte[] data, String password) throws GeneralSecurityException {
        byte[] out = new byte[28];
        RANDOM.nextBytes(out);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, password, Arrays.copyOf(out, 16), Arrays.copyOfRange(out, 16, 28)).doFinal(data);
        out = Arrays.copyOf(out, 28 + encrypted.length);
        System.arraycopy(encrypted, 0, out, 28, encrypted.length);
        return out;
    }

    public byte[] Decrypt(byte[] data, String password) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, password, Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, 28))
                .doFinal(data, 28, data.length - 28);
    }
}
