/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud.core),
 * which no registry here serves: only the members HeadClipImageController calls. Objects go to the
 * host that issued the credentials, at /<bucket>/<key>, over plain HTTP(S).
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.qcloud.core.auth.SessionCredentialProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CosXmlService {
    private final CosXmlServiceConfig config;
    private final SessionCredentialProvider credentialProvider;
    private volatile boolean released;

    public CosXmlService(Context context, CosXmlServiceConfig config, SessionCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public void release() {
        released = true;
    }

    /** http(s)://<credential host>/<bucket>/<key> */
    public String getObjectUrl(String bucket, String key) throws Exception {
        // Objects go to the host and port of the credential request, not to a bucket's regional
        // endpoint as in the COS SDK, and the bucket is the first path segment: bucket b and key
        // a/x.png give http(s)://<credential host>/b/a/x.png.
        URL cred = credentialProvider.getRequest().url();
        return new URL(config.isHttps() ? "https" : "http", cred.getHost(), cred.getPort(), "/" + bucket + "/" + key).toString();
    }

    /** Sends one request for an object (PUT with the file's bytes when src is given); the answer's body. */
    public String send(String method, String bucket, String key, File src) throws CosXmlClientException, CosXmlServiceException {
        if (released) {
            throw new CosXmlClientException(-1, "service released");
        }
        HttpURLConnection conn = null;
        try {
            String token = credentialProvider.fetchCredentials().trim();
            conn = (HttpURLConnection) new URL(getObjectUrl(bucket, key)).openConnection();
            conn.setRequestMethod(method);
            // The trimmed credential body goes out as-is in this header and nothing is signed,
            // whereas the COS SDK signs each request with the temporary key.
            conn.setRequestProperty("x-cos-security-token", token);
            if (src != null) {
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(src.length());
                InputStream in = new FileInputStream(src);
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new CosXmlServiceException(String.valueOf(code), SessionCredentialProvider.readAll(conn.getErrorStream()));
            }
            return SessionCredentialProvider.readAll(conn.getInputStream());
        } catch (CosXmlServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new CosXmlClientException(-1, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void deleteObjectAsync(final DeleteObjectRequest request, final CosXmlResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send("DELETE", request.getBucket(), request.getCosPath(), null);
                    listener.onSuccess(request, new DeleteObjectResult());
                } catch (CosXmlClientException e) {
                    listener.onFail(request, e, null);
                } catch (CosXmlServiceException e) {
                    listener.onFail(request, null, e);
                }
            }
        }).start();
    }
}
