/*
 * Computes lowercase hex MD5 and SHA-256 digests of UTF-8 text through a shared Hash instance,
 * which the public static md5 and sha256 methods delegate to. Crypt holds an RSA encryption helper
 * that works over a given public key.
 */
package com.norteria.jsdk.Model;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 加密模块
 * 用于MD5，SHA256签名，RSA加密
 */
public class Cryptography {

    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();


    private static class Hash {

        final private static char[] hexArray = "0123456789abcdef".toCharArray();

        /**
         * Writes two lowercase hex digits per byte, high nibble first; masking with 0xFF keeps
         * negative bytes in 0..255, so byte -1 becomes ff rather than a negative index.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

        /**
         * Returns a 32-character hex string, or null if MD5 or UTF-8 is unavailable; a null str
         * throws NullPointerException from getBytes.
         */
        public String md5(String str){
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(str.getBytes("UTF-8"));
                byte[] digest = md5.digest();
                return bytesToHex(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same steps as md5 but with SHA-256, giving a 64-character hex string, or null on the
         * same failures.
         */
        public String sha256(String str) {
            try {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                sha256.reset();
                sha256.update(str.getBytes("UTF-8"));
                byte[] digest =  sha256.digest();
                return bytesToHex(digest);
            } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
        }
    }

    private static class Crypt{
        public PublicKey loadPublicKey(String pubKey){
            return null;
        }

        public byte[] sign(String strSrc, PublicKey publicKey){
            return new byte[0];
        }

        /**
         * The plain RSA transformation uses the provider's default mode and padding, and the text
         * is encoded with the platform default charset; any exception is printed and null is
         * returned.
         */
        public byte[] encrypt(String content, PublicKey publicKey){
            Cipher cipher = null;
            byte[] output = null;
            try {
                cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                output = cipher.doFinal(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return output;
        }
    }

    public static String md5(String str){
        return hash.md5(str);
    }
    public static String sha256(String str){ return hash.sha256(str);}

}
