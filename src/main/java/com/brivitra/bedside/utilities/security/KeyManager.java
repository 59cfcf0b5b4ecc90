/*
 * Wraps the Android Keystore to create keys, sign text and stream-encrypt files. RSA pairs made
 * for signing back signData and getPublicKey. AES keys made for GCM back two stream methods:
 * openEncryptingStream returns the keystore-chosen IV with its stream, and that IV must be kept
 * and passed to openDecryptingStream with the same alias. Every method loads "AndroidKeyStore"
 * afresh and keeps no keystore state between calls. Checked failures are printed and become a null
 * result or a silent no-op, so callers test for null instead of catching exceptions.
 */
package com.brivitra.bedside.utilities.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeyManager {
    public static final String KEY_ALIAS_BEDSIDE_O_AUTH = "BedsideOAuth";
    public static final String KEY_ALIAS_BEDSIDE_SETTINGS_FILE_ENCRYPTION = "BedsideFileCrypto";
    private static KeyManager instance;

    /**
     * Returns the certificate the keystore created for a generated RSA pair, which carries its
     * public key; null when the alias is absent or the keystore cannot be loaded.
     */
    private Certificate getCertificate(String keyAlias) {
        KeyStore keyStore;
        Certificate publicKey = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            publicKey = keyStore.getCertificate(keyAlias);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return publicKey;
    }

    public static KeyManager getInstance() {
        if (instance == null)
            instance = new KeyManager();
        return instance;
    }

    /**
     * Returns null when the alias is absent or the keystore fails to load. It also returns null
     * when the alias holds another kind of entry, such as an AES key, because the
     * ClassCastException from the cast is caught too.
     */
    private KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyAlias) {
        KeyStore.PrivateKeyEntry privateKey = null;
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            privateKey = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableEntryException | ClassCastException e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    /**
     * Creates an RSA pair inside the keystore under the alias, usable only to sign and verify. The
     * key accepts only the digests and padding listed here, and signData's SHA256withRSA (PKCS#1
     * with SHA-256) is among them; a scheme outside them would fail at initSign.
     */
    public void generateRsaKey(String keyAlias) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                    keyAlias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .build();
            kpg.initialize(spec);
            kpg.generateKeyPair();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an AES key usable only with GCM and no padding. Randomized encryption is required,
     * so the keystore refuses a caller-supplied IV when encrypting and picks its own;
     * openEncryptingStream therefore reads the IV back from the cipher.
     */
    public void generateAesKey(String alias) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(true)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs an AES key already generated under the alias and the exact IV returned with the stream
     * that wrote the file; with a different key or IV, GCM authentication fails. Returns null when
     * the alias has no entry or any keystore or cipher step fails.
     */
    public InputStream openDecryptingStream(File file, String alias, byte[] iv) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
            if (entry == null)
                return null;
            SecretKey key = entry.getSecretKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            // 128 here represents the length of the authentication tag in bits
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
            // From here the file is open; the caller owns the returned stream, and closing it also
            // closes the file.
            FileInputStream inputStream = new FileInputStream(file);

            CipherInputStream decryptingStream = new CipherInputStream(inputStream, cipher);
            return decryptingStream;
        } catch (IOException | CertificateException | NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Truncates the file, since FileOutputStream is opened without append. Each call gets a fresh
     * random IV, so the IV from this call must be saved to read the file back. Returns null when a
     * keystore or cipher step fails.
     */
    public EncryptedFileOutputStream openEncryptingStream(File file, String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
            SecretKey key = entry.getSecretKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No parameter spec is passed, so the keystore generates the IV during init, and getIV
            // below must come after this call.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            return new EncryptedFileOutputStream(cipherOutputStream, cipher.getIV());
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableEntryException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The alias must name a generated RSA pair.
     */
    public PublicKey getPublicKey(String keyAlias) {
        Certificate publicKey = getCertificate(keyAlias);
        return publicKey.getPublicKey();
    }

    /**
     * Signs with the alias's private key using SHA256withRSA and returns the raw signature bytes,
     * or null when there is no private key entry or signing fails.
     */
    public byte[] signData(String keyAlias, String dataToSign) {
        KeyStore.PrivateKeyEntry privateKey = getPrivateKeyEntry(keyAlias);
        if (privateKey == null)
            return null;

        byte[] signedData = null;
        Signature s;
        try {
            s = Signature.getInstance("SHA256withRSA");
            s.initSign(privateKey.getPrivateKey());
            // getBytes uses the platform default charset, so a verifier must encode the same text
            // the same way.
            s.update(dataToSign.getBytes());
            signedData = s.sign();
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            e.printStackTrace();
        }
        if (signedData == null) {
            return null;
        } else {
            return signedData;
        }
    }

    /**
     * Checks only the fixed OAuth alias, whatever other keys are present.
     */
    public boolean hasPrivateKey() {
        return getPrivateKeyEntry(KEY_ALIAS_BEDSIDE_O_AUTH) == null ? false : true;
    }

    public void deleteKey(String keyAlias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyAlias);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the encrypting stream with the IV its cipher was initialised with, so the caller can
     * store the IV for decryption; as an inner class, each instance also holds its KeyManager.
     */
    public class EncryptedFileOutputStream {
        private final OutputStream cipherOutput;
        private final byte[] iv;

        EncryptedFileOutputStream(OutputStream cipherOutput, byte[] iv) {
            this.cipherOutput = cipherOutput;
            this.iv = iv;
        }

        public byte[] getIV() {
            return iv;
        }

        /**
         * Writes pass through the cipher; the GCM tag is written only when this stream is closed,
         * so a file left unclosed cannot be decrypted.
         */
        public OutputStream getOutputStream() {
            return cipherOutput;
        }
    }
}
