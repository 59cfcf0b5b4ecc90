package com.brivitra.bedside.utilities.file;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FileCrypto {

    private int keySizeBits = 128;

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * Constructor sets up underlying Cipher class, which will then be used to encrypt
     * or decrypt data
     *
     * @param password
     *        password is used as part of AES key generation
     *
     * @throws javax.crypto.NoSuchPaddingException
     *        Thrown if a call to the Cipher method, 'Cipher.getInstance(AES)' fails
     * @throws java.security.NoSuchAlgorithmException
     *        Thrown if a call to the Cipher method, 'Cipher.getInstance(AES)' fails
     * @throws java.security.InvalidKeyException
     *        Thrown if a call to the Cipher method, 'Cipher.init(Cipher.ENCRYPT_MODE, keySpec);' fails
     */
    public FileCrypto(String password) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        byte[] keyBytes = deriveKey(password);

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

        encryptCipher = Cipher.getInstance("AES");
        decryptCipher = Cipher.getInstance("AES");

        encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
    }

    /**
     * Derives a key based on the provided password and keySizeBits
     *
     * @param password
     *        password to generate key from
     * @return byte array representing generated key of the length specified by keySizeBits
     */
    private byte[] deriveKey(String password) {

        byte[] keyBytes = null;

        try {
            int keyLength = keySizeBits/8;
            keyBytes = new byte[keyLength];
            Arrays.fill(keyBytes, (byte)0x0);

            byte[] passwordBytes;

            passwordBytes = password.getBytes("UTF-8");

            int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;
            System.arraycopy(passwordBytes, 0, keyBytes, 0, length);

        } catch (UnsupportedEncodingException ignored) {
        }

        return keyBytes;
    }

    /**
     * Creates and returns a CipherInputStream, to be used to decrypt data
     * @param inputStream
     *        Input data source, from which data is read and decrypted
     * @return Returns configured instance of CipherInputStream
     */
    public CipherInputStream decryptingStream(InputStream inputStream) {
        return new CipherInputStream(inputStream, decryptCipher);
    }

    /**
     * Creates and returns a CipherOutputStream, to be used to encrypt data
     * @param outputStream
     *        Output data source, where encrypted data is streamed to
     * @return Returns configured instance of CipherOutputStream
     */
    public CipherOutputStream encryptingStream(OutputStream outputStream) {
        return new CipherOutputStream(outputStream, encryptCipher);
    }
}
