/* Stand-in for Vivo's union SDK: the pay info that VivoAgent builds. */
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    private final Map<String, String> mParams;

    private VivoPayInfo(Map<String, String> params) {
        mParams = params;
    }

    public String getTransNo() {
        return mParams.get("transNo");
    }

    public Map<String, String> toMapParams() {
        return new HashMap<>(mParams);
    }

    public static class Builder {
        private final Map<String, String> mParams = new HashMap<>();

        private Builder put(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public Builder setProductName(String value) {
            return put("productName", value);
        }

        public Builder setProductDes(String value) {
            return put("productDes", value);
        }

        public Builder setProductPrice(String value) {
            return put("productPrice", value);
        }

        public Builder setVivoSignature(String value) {
            return put("vivoSignature", value);
        }

        public Builder setAppId(String value) {
            return put("appId", value);
        }

        public Builder setTransNo(String value) {
            return put("transNo", value);
        }

        public Builder setUid(String value) {
            return put("uid", value);
        }

        public Builder setExtInfo(String value) {
            return put("extInfo", value);
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(new HashMap<>(mParams));
        }
    }
}
