/*
 * Enums naming the key and value encryption schemes. Each value scheme carries a Tink key template
 * name, which getKeyTemplate resolves through KeyTemplates.get.
 */
package keystore;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;

import java.security.GeneralSecurityException;

/** Key and value encryption schemes used by {@link CryptoHelper}. */
public final class EncryptionSchemes {

    public enum KeyScheme {
        STANDARD
    }

    public enum ValueScheme {
        STANDARD("AES256_GCM");

        private final String templateName;

        ValueScheme(String templateName) {
            this.templateName = templateName;
        }

        KeyTemplate getKeyTemplate() throws GeneralSecurityException {
            // KeyTemplates.get throws GeneralSecurityException if no template is registered under
            // this name.
            return KeyTemplates.get(templateName);
        }
    }

    private EncryptionSchemes() {
    }
}
