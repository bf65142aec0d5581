package com.velroto.reverselookup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.CallerIdFixture;
import com.velroto.reverselookup.TelNumberQueryApi;
import com.velroto.reverselookup.VelrotoWindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.CallerIdBackend;

/** The system reports a call; PhoneStatReceiver starts the lookup service, which shows its windows. */
@RunWith(RobolectricTestRunner.class)
public class InCallRecognitionTest {

    private CallerIdBackend server;
    private Application app;
    private ServiceController<TelNumberPeggingService> controller;

    @Before
    public void setUp() throws Exception {
        server = CallerIdFixture.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The phone changes call state; the receiver's service start is carried out. */
    private TelNumberPeggingService callState(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TelNumberPeggingService.class.getName(), start.getComponent().getClassName());
        controller = controller == null ? Robolectric.buildService(TelNumberPeggingService.class, start).create()
                : controller.withIntent(start);
        controller.startCommand(0, 1);
        return controller.get();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShopNumberShowsTheShopFromTheLookupServerAndKeepsIt() throws Exception {
        final TelNumberPeggingService service = callState(TelephonyManager.CALL_STATE_RINGING, "95000");
        CallerIdFixture.await(() -> service.popupView != null);

        assertEquals("城东银行", text(service.popupView, R.id.velroto_recognition_tv_shop_name));
        assertEquals("客服电话", text(service.popupView, R.id.velroto_recognition_tv_desc));
        ShadowWindowManagerImpl wm = Shadow.extract(service.windowManager);
        assertTrue(wm.getViews().contains(service.popupView));
        final TelNumberQueryApi api = new TelNumberQueryApi(app);
        CallerIdFixture.await(() -> api.getLocalRecognizedTelByNumber("95000") != null);
        assertEquals("s95000", api.getLocalRecognizedTelByNumber("95000").getId());
    }

    @Test
    public void unknownCallerIsAskedForAMarkAfterHangUpAndTheMarkIsUploaded() throws Exception {
        final TelNumberPeggingService service = callState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        CallerIdFixture.await(() -> service.popupView != null);
        assertEquals("北京 移动", text(service.popupView, R.id.velroto_recognition_tv_location));
        assertEquals(View.GONE, service.popupView.findViewById(R.id.velroto_recognition_tv_shop_name).getVisibility());

        callState(TelephonyManager.CALL_STATE_IDLE, null);
        final GridView tags = (GridView) service.popupView.findViewById(R.id.velroto_recognition_lv_sign);
        assertNotNull("mark window", tags);
        CallerIdFixture.await(() -> tags.getAdapter() != null);
        assertEquals("广告推销", ((TextView) tags.getAdapter().getView(0, null, tags)).getText().toString());
        tags.performItemClick(null, 0, 0);

        final TelNumberQueryApi api = new TelNumberQueryApi(app);
        CallerIdFixture.await(() -> server.markCount("13800138000", "广告推销") == 1 && api.getUnpostNumbers().isEmpty());
        assertEquals("广告推销", api.getLocalMarkedTelByNumber("13800138000").getName());
    }

    @Test
    public void hostSwitchStopsRecognitionAndOutgoingWindowClosesAfterItsDuration() throws Exception {
        VelrotoWindowManager.getInstance().setEnableRecognizeService(false);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "95000");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "95000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        VelrotoWindowManager.getInstance().setEnableRecognizeService(true);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "4008001234"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getBooleanExtra("isout", false));
        final TelNumberPeggingService service = Robolectric.buildService(TelNumberPeggingService.class, start).create().startCommand(0, 1).get();
        CallerIdFixture.await(() -> service.popupView != null);
        assertEquals("安家房产", text(service.popupView, R.id.velroto_recognition_tv_shop_name));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VelrotoWindowManager.getInstance().getOutWindowDuration()));
        assertNull(service.popupView);
    }

    @Test
    public void aDialWithOutgoingRecognitionOffIsNotTakenForThePreviousIncomingCall() throws Exception {
        VelrotoWindowManager.getInstance().setEnableOutCallRecognize(false);
        callState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        callState(TelephonyManager.CALL_STATE_IDLE, null);

        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "4008001234"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
