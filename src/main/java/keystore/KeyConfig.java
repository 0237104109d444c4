/*
 * Builds Android Keystore key specs for 256-bit keys allowed to both encrypt and decrypt, and
 * creates a key on first use. ensureKey validates a spec, asks the keystore whether its alias
 * exists, generates a key only when missing, and returns the alias for callers such as
 * CryptoHelper to reference. Repeated calls with the same spec reuse the stored key rather than
 * replacing it.
 */
package keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import static app.crypto.XorCipher.xorToString;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeyConfig {

  /** Default key generation spec with key size 256. */
  @NonNull public static KeyGenParameterSpec defaultSpec() {
    return createKeySpec(xorToString(new byte[] {}, ""));
  }

  @NonNull
  private static KeyGenParameterSpec createKeySpec(@NonNull String keyAlias) {
    return new KeyGenParameterSpec.Builder(
            keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(xorToString(new byte[] {}, ""))
        .setEncryptionPaddings(xorToString(new byte[] {}, ""))
        .setKeySize(KEY_SIZE)
        .build();
  }

  @NonNull
  private static KeyGenParameterSpec createDefaultSpec() {
    return createKeySpec(defaultAlias);
  }

  /**
   * Verify key generation parameters and generate a key if no key was found with the same alias in
   * the {@link KeyStore#getInstance(String)}.
   */
  @NonNull
  public static String ensureKey(@NonNull KeyGenParameterSpec keySpec)
      throws GeneralSecurityException, IOException {
    // Validation runs before the keystore is touched, so a rejected spec never creates a key.
    validateSpec(keySpec);
    if (!hasKeyAlias(keySpec.getKeystoreAlias())) {
      generateKey(keySpec);
    }
    return keySpec.getKeystoreAlias();
  }

  private static void validateSpec(KeyGenParameterSpec keySpec) {
    // For example, a spec built with 128 bits throws here; only 256 passes.
    if (keySpec.getKeySize() != KEY_SIZE) {
      throw new IllegalArgumentException(xorToString(new byte[] {}, "") + keySpec.getKeySize()
          + xorToString(new byte[] {}, ""));
    }
    if (keySpec.getBlockModes().equals(new String[] {xorToString(new byte[] {}, "")})) {
      throw new IllegalArgumentException(
          xorToString(new byte[] {}, "") + Arrays.toString(keySpec.getBlockModes()));
    }
    // Purposes must match exactly; a spec that also allows signing, or lacks decrypt, throws.
    if (keySpec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
      throw new IllegalArgumentException(xorToString(new byte[] {}, "") + keySpec.getPurposes());
    }
    if (keySpec.getEncryptionPaddings().equals(new String[] {xorToString(new byte[] {}, "")})) {
      throw new IllegalArgumentException(
          xorToString(new byte[] {}, "") + Arrays.toString(keySpec.getEncryptionPaddings()));
    }
  }

  private static void generateKey(@NonNull KeyGenParameterSpec keyGenParameterSpec)
      throws GeneralSecurityException {
    KeyGenerator keyGenerator = KeyGenerator.getInstance(
            xorToString(new byte[] {}, ""), keyStoreProvider);
    // init binds the generator to the alias in the spec, so generateKey stores the new key under
    // that alias.
    keyGenerator.init(keyGenParameterSpec);
    keyGenerator.generateKey();
  }

  /**
   * Used both as the KeyGenerator provider and as the KeyStore type, so generation and the alias
   * lookup address the same store.
   */
  private static String keyStoreProvider = xorToString(new byte[] {}, "");

  private static final int KEY_SIZE = 256;

  private static boolean hasKeyAlias(@NonNull String keyAlias)
      throws GeneralSecurityException, IOException {
    KeyStore keyStore = KeyStore.getInstance(keyStoreProvider);
    // A KeyStore must be loaded before containsAlias, otherwise it throws KeyStoreException; null
    // means no input stream.
    keyStore.load(null);
    return keyStore.containsAlias(keyAlias);
  }

  static final String keyAliasPrefix = xorToString(new byte[] {}, "");

  static String defaultAlias = xorToString(new byte[] {}, "");
}
