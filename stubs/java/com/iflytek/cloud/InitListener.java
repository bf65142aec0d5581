/* STAND-IN for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves: engine set-up result (0 = ready). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
