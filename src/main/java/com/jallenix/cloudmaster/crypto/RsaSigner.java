/*
 * Signs a string's UTF-8 bytes with SHA1WithRSA under a Base64 PKCS#8 private key, returning the
 * Base64 signature or null if any step throws.
 */
package com.jallenix.cloudmaster.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    public static String sign(String content, String privateKey) {
        try {

            PKCS8EncodedKeySpec priPKCS8 =
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey));

            KeyFactory keyf = KeyFactory.getInstance("RSA");


            PrivateKey priKey = keyf.generatePrivate(priPKCS8);


            Signature signature = Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            // The verifier must hash the same UTF-8 bytes.
            signature.update(content.getBytes("UTF-8"));


            byte[] signed = signature.sign();


            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
