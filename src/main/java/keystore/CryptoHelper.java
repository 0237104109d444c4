/*
 * Holds one lazily created instance per process that encrypts and decrypts strings with a Tink
 * AEAD primitive. The constructor registers AEAD types, ensures an Android Keystore key exists
 * through KeyConfig.ensureKey, and loads or creates a keyset in shared preferences named from the
 * package name and protected by that key. encrypt returns Base64 ciphertext and decrypt reverses
 * it. Both need the same associated data, with null and empty both meaning none.
 */
package keystore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;
import static app.crypto.XorCipher.xorToString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CryptoHelper {

    /**
     * synchronized so concurrent first calls build only one instance; only the first caller's
     * context is used. If construction throws, instance stays null and the next call retries.
     */
    public static synchronized CryptoHelper getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new CryptoHelper(context);
        }
        return instance;
    }

    public String encrypt(String plainText, String associatedData) throws GeneralSecurityException {
        byte[] plainTextBytes = plainText.getBytes(StandardCharsets.UTF_8);
        // Because null and "" both map to no associated data, they are interchangeable, but
        // decrypting with any other value fails.
        byte[] aad = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);
        byte[] cipherText = aead.encrypt(plainTextBytes, aad);
        return Base64.encode(cipherText);
    }

    public String decrypt(String cipherText, String associatedData) throws GeneralSecurityException {
        byte[] cipherTextBytes = Base64.decode(cipherText, 0);
        byte[] aad = TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8);
        // Throws GeneralSecurityException when the ciphertext was altered or the associated data
        // differs from the one used to encrypt.
        byte[] plainText = aead.decrypt(cipherTextBytes, aad);
        ByteBuffer byteBuffer = ByteBuffer.wrap(plainText);
        return StandardCharsets.UTF_8.decode(byteBuffer).toString();
    }

    private CryptoHelper(Context context)
            throws GeneralSecurityException, IOException {
        // Registration must happen before the keyset is built, or the AEAD template and primitive
        // cannot be resolved.
        AeadConfig.register();
        packageName = context.getPackageName();

        // Creates the keystore key if missing and returns its alias
        String keyUri = KeyConfig.ensureKey(KeyConfig.defaultSpec());

        EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.STANDARD;
        // The master key URI is built from the alias returned by ensureKey, so the keyset is
        // wrapped by the key just ensured.
        aead = new AndroidKeysetManager.Builder()
                .withKeyTemplate(EncryptionSchemes.ValueScheme.STANDARD.getKeyTemplate())
                .withSharedPref(context, xorToString(new byte[]{}, "") + context.getPackageName(),
                        xorToString(new byte[]{}, "") + context.getPackageName())
                .withMasterKeyUri(xorToString(new byte[]{}, "") + keyUri)
                .build()
                .getKeysetHandle()
                .getPrimitive(Aead.class);
    }

    private static CryptoHelper instance;
    private final String packageName;
    private final Aead aead;
    private static final String keyAlias = xorToString(new byte[]{}, "");

    private static final String keysetName = xorToString(new byte[]{}, "");
}
