/*
 * STAND-IN for the native library UntilLogLib behind com.bravilor.complaint.UntilLog, which can't be had: a
 * Robolectric shadow of the licence, upgrade and sign-up calls that AuthWrapper makes. They went to the vendor's
 * licence server; this stand-in is a licence server that always refuses: no licence file is written, no auth code
 * or upgrade address is handed back, and every call answers with the refusal code the program checks for.
 */
package stubserver;

import com.bravilor.complaint.OauthConstants;
import com.bravilor.complaint.UntilLog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UntilLog.class)
public class ShadowUntilLog {

    @Implementation
    protected static int getLicenseFile(String product, String destPath, String srcPath) {
        return OauthConstants.E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL;
    }

    @Implementation
    protected static int getAuthInfo(String licenseFile, String imei, char[] authCode) {
        return OauthConstants.E_AUTH_INFO_FAILED;
    }

    @Implementation
    protected static int getCheckNewVersion(String authCode, String imei, String version, char[] httpUrl) {
        return OauthConstants.E_S2M_RESPOND_ILLEGAL_USER;
    }

    @Implementation
    protected static int updateComplete(String authCode, String imei, String productType, int newVersion) {
        return OauthConstants.E_S2M_RESPOND_ILLEGAL_USER;
    }

    @Implementation
    protected static int vikiSignup(String imei, String province, String licenseFile, int productType, int version) {
        return OauthConstants.E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL;
    }

    @Implementation
    protected static void setIPPort(String ip, int port) {
    }

    @Implementation
    protected static void getMachineCode(String imei, String macAddr) {
    }
}
