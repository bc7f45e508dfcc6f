/*
 * Stand-in for the Tencent Cloud COS Android SDK (com.tencent.cos.xml / com.tencent.qcloud.core),
 * which no registry here serves: only the members HeadClipImageController calls. Objects go to the
 * host that issued the credentials, at /<bucket>/<key>, over plain HTTP(S).
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final boolean https;

    private CosXmlServiceConfig(Builder b) {
        https = b.https;
    }

    public boolean isHttps() {
        return https;
    }

    public static class Builder {
        private boolean https = true;

        /** Objects go to the credential host, whatever the region. */
        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
