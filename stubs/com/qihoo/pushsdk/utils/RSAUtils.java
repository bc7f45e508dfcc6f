/* Stand-in for the push SDK's signature check (com.qihoo.pushsdk.utils.RSAUtils): SHA256withRSA over the text, Base64 signature, checked against this stand-in's own public key (the push server's is not here). */
package com.qihoo.pushsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtils {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3FqChG0kIM+l5qrCGGeYnx+vUC6IN6rU/Md77iB9LIZ0dkFrMs8BiTac7"
            + "/G+swq0xAm46Rk3pRDTTjoM+Ttm/u4QF51hTBbT/tLb8v4k28B/TYJgyJhRMM6kDmiu42iMpiuzQqoKsWFCiFRSQkMlyEJnnm4uro0uhSxUXg4kIlwIDAQAB";

    public static boolean verify(String content, String sign) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(key);
        s.update(content.getBytes(StandardCharsets.UTF_8));
        return s.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
