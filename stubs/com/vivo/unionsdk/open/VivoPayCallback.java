/* Stand-in for Vivo's union SDK: the answer to a pay. */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean result, String resultCode);
}
