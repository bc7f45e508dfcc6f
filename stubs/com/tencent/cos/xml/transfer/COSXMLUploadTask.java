/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud.core),
 * which no registry here serves: only the members HeadClipImageController calls. Objects go to the
 * host that issued the credentials, at /<bucket>/<key>, over plain HTTP(S).
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

/** One upload on its own thread; a listener set after the end still gets the outcome. */
public class COSXMLUploadTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private COSXMLUploadTaskResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;
    private boolean done;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath) {
        };
        this.srcPath = srcPath;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File src = new File(srcPath);
                try {
                    if (!src.isFile()) {
                        throw new CosXmlClientException(-1, "no such file: " + srcPath);
                    }
                    // The whole file goes out in one PUT whatever its size, where the COS SDK's
                    // upload task switches to multipart upload for large files.
                    service.send("PUT", request.getBucket(), request.getCosPath(), src);
                    COSXMLUploadTaskResult r = new COSXMLUploadTaskResult();
                    r.accessUrl = service.getObjectUrl(request.getBucket(), request.getCosPath());
                    // Progress is reported once, after the upload, as total of total, so a
                    // progress bar jumps from empty to full; the COS SDK reports progress as bytes
                    // go out.
                    progress(src.length());
                    finish(r, null, null);
                } catch (CosXmlClientException e) {
                    finish(null, e, null);
                } catch (CosXmlServiceException e) {
                    finish(null, null, e);
                } catch (Exception e) {
                    finish(null, new CosXmlClientException(-1, String.valueOf(e)), null);
                }
            }
        }).start();
    }

    private synchronized void progress(long length) {
        if (progressListener != null) {
            progressListener.onProgress(length, length);
        }
    }

    private synchronized void finish(COSXMLUploadTaskResult r, CosXmlClientException ce, CosXmlServiceException se) {
        result = r;
        clientException = ce;
        serviceException = se;
        done = true;
        deliver();
    }

    private void deliver() {
        if (done && resultListener != null) {
            if (result != null) {
                resultListener.onSuccess(request, result);
            } else {
                resultListener.onFail(request, clientException, serviceException);
            }
        }
    }

    public synchronized void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        deliver();
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
