/* STAND-IN for the iFlytek speech SDK (com.iflytek.cloud): one piece of recognised text, as the SDK's JSON. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) { this.json = json; }

    public String getResultString() { return json; }
}
