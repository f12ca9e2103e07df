/* Stand-in for Vivo's union SDK: the answer of its exit dialog. */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
