/*
 * Encrypts text with AES and returns it as Base64. The key is built either from a mobile number
 * and a UTS number (WSEncrypt) or from a key string the caller passes (urlEncrypt, which also
 * URL-encodes the result). Both public methods go through encrypt, which picks the key builder by
 * its type constant, and both return an empty string when anything throws.
 */
package com.dorvanex.uima.Encryption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

    /**
     * Type selectors for encrypt: WSENCRYPT builds the key with generateKey, URLENCRYPT with
     * generateURLKey.
     */
    private static final int WSENCRYPT = 1;
    private static final int URLENCRYPT = 2;

    private static String encrypt(String Data ,String mobileNo,String UTSNumber,int type,String keyValue) throws Exception {
         Key key=null;
         if(type==WSENCRYPT) {
              key = generateKey(mobileNo, UTSNumber);
         }
         else if(type==URLENCRYPT){
              key=generateURLKey(keyValue);
         }
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        c.init(Cipher.ENCRYPT_MODE, key);
        // Base64.DEFAULT wraps lines, so the text ends with a newline and breaks every 76
        // characters.
        byte[] encVal = android.util.Base64.encode(c.doFinal(Data.getBytes("UTF-8")),android.util.Base64.DEFAULT);
        String encryptedValue = new String(encVal);
        return encryptedValue;
    }

    private static Key generateKey(String mobileNo,String UTSNumber) throws Exception {
       // The key text is 1+5+3+5+5+2+5+6 = 32 characters, so it gives a 32-byte AES key when every
       // character is single-byte; both arguments need at least 10 characters, or substring
       // throws.
       String code=("c"+mobileNo.substring(0,5)+"UTS"+UTSNumber.substring(5,10)+mobileNo.substring(5,10)+"ri"+UTSNumber.substring(0,5)+"s71986").toLowerCase();

        byte[] rndKey = code.getBytes();
        Key key = new SecretKeySpec(rndKey, "AES");
        return key;
    }
    private static Key generateURLKey(String key)throws Exception {
        // Cipher.init accepts only 16, 24 or 32 key bytes; any other length throws, and urlEncrypt
        // then yields an empty string.
        byte[] rndKey = key.getBytes();
        Key skey = new SecretKeySpec(rndKey, "AES");
        return skey;
    }

    public static String WSEncrypt(String data,String mobileNo,String UTSNumber) {
        String encryptData="";
        try {
             encryptData = encrypt(data, mobileNo, UTSNumber, WSENCRYPT,"");
        }
        catch (Exception e) {
        }

        return encryptData;
    }

    public static String urlEncrypt(String data,String key) {

        String encryptedString="";
        String urlEncryptedString="";
        try {
             encryptedString = encrypt(data, "", "", URLENCRYPT, key);
        }
        catch(Exception e){

        }
        try {
            // Escapes Base64's '+', '/', '=' and its line breaks; an empty encryptedString left by
            // a failure stays empty.
            urlEncryptedString= URLEncoder.encode(encryptedString,"utf-8");
        }
        catch(UnsupportedEncodingException e){

        }
        return urlEncryptedString;

    }
}
