/*
 * Exposes methods of the native antispam-sms library, loaded once at class initialization, as Java
 * calls on an instance.
 */
package cn.am321.android.am321.filter;

public class Classify {

    /**
     * Nothing in this class sets the flag; it stays false unless a caller assigns it.
     */
    public boolean isinitsmsOk = false;

    static {
        // Must run before any native method here can link; if the library cannot be loaded, class
        // initialization fails.
        System.loadLibrary("antispam-sms");
    }

    public native int test();

    public native boolean initFilter(String xmlFilePath, int abc);

    public native int doVerify(String smsChar);

    public native void destroyFilter();

    /**
     * 生成字符串的MD5码
     */
    public native String md5Encode(String smsChar);

}
