/*
 * Robolectric tests of AuthWrapper with ShadowUntilLog in place. One test checks that every
 * licence call returns its failure code and leaves the auth code as it was. The other asks for the
 * address names of two positions after StubServer has started.
 */
package com.bravilor.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ShadowUntilLog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUntilLog.class)
public class AuthWrapperTest {

    @Test
    public void theLicenceServerRefusesAndNoAuthCodeIsGranted() {
        Context app = RuntimeEnvironment.getApplication();
        AuthWrapper auth = AuthWrapper.getInstance(app);
        // Captured first so the final checks can show the failed calls left the code untouched.
        String before = auth.getAuthCode();
        // The licence path points into the app's files folder, where the assertions expect no
        // file.
        File licence = new File(app.getFilesDir(), OauthConstants.LICENSEFILE_SDCARD_PATH);
        auth.setLicenseFilePath(licence.getPath());
        auth.setImei("860000000000001");

        assertEquals(OauthConstants.E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL, auth.getLicenseFile());
        assertFalse(auth.isLicenseFileExist());
        assertEquals(OauthConstants.E_AUTH_INFO_FAILED, auth.getLicenseInfo(app, "860000000000001"));
        assertEquals(before, auth.getAuthCode());
        // The same value read through PhoneUtils must be unchanged too.
        assertEquals(before, PhoneUtils.getAuthcode(app));
        assertEquals(OauthConstants.E_S2M_RESPOND_ILLEGAL_USER, auth.getCheckNewVersion("1.0"));
        assertEquals(OauthConstants.E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL,
                auth.vikiSignup(OauthConstants.E_PRODUCT_ANDROID_VIKI, 1));
    }

    @Test
    public void positionIsNamedByTheGeocoder() {
        // Only this test starts StubServer, before asking for address names.
        StubServer.start();
        AuthWrapper auth = AuthWrapper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, auth.getAddrNameFromGPS(23.13f, 113.26f));
        assertEquals(-1, auth.getAddrNameFromGPS(0f, 0f)); // the open sea has no address
    }
}
