/*
 * Keys generated here land in the static KEYS map that every Store reads, and stay until uninstall
 * or JVM exit; unlike device keys, getEncoded returns their raw bytes.
 */
package keystore;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the device's "AndroidKeyStore" JCA provider (a device facility), which Robolectric lacks
 * and which EncryptedSharedPreferences needs; installed by the tests' Robolectric plugin
 * (src/test/java/com/gartera/trebedit/testing/InstallFakeKeyStore.java), never by the app.
 * Android's "AndroidKeyStore" JCA provider is missing under Robolectric which Robolectric lacks
 * (MasterKey.Builder.build() -> KeyStore.getInstance("AndroidKeyStore") -> KeyStoreException).
 * Supports what androidx.security.crypto + Tink use: KeyStore load/containsAlias/getKey/deleteEntry
 * and KeyGenerator "AES" initialised with a KeyGenParameterSpec (read by reflection, so this class
 * needs only JDK types). Keys are plain AES SecretKeySpecs kept in memory; the JDK's own
 * "AES/GCM/NoPadding" Cipher then works with them.
 */
public final class FakeAndroidKeyStore extends Provider {
    public static final String NAME = "AndroidKeyStore";
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public FakeAndroidKeyStore() {
        super(NAME, "1.0", "in-memory AndroidKeyStore for Robolectric");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers the provider once per JVM (idempotent). */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(new FakeAndroidKeyStore());
    }

    public static synchronized void uninstall() {
        Security.removeProvider(NAME);
        KEYS.clear();
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        /**
         * Unlike the real provider, init without a KeyGenParameterSpec works here; the key then
         * has no alias and is not stored.
         */
        @Override protected void engineInit(SecureRandom r) { if (r != null) random = r; }

        @Override protected void engineInit(int keySize, SecureRandom r) { bits = keySize; engineInit(r); }

        @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom r)
                throws InvalidAlgorithmParameterException {
            try { // android.security.keystore.KeyGenParameterSpec
                // Only the alias and key size are read; purposes, block modes and authentication
                // rules, which the real provider enforces, are ignored.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                int size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
                if (size > 0) bits = size;
            } catch (ReflectiveOperationException e) {
                throw new InvalidAlgorithmParameterException("expected a KeyGenParameterSpec: " + spec, e);
            }
            engineInit(r);
        }

        @Override protected SecretKey engineGenerateKey() {
            byte[] raw = new byte[bits / 8];
            random.nextBytes(raw);
            SecretKey key = new SecretKeySpec(raw, "AES");
            if (alias != null) KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * Returns the current time, not the time the entry was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) {}
        @Override public void engineLoad(InputStream stream, char[] password) {}
    }
}
