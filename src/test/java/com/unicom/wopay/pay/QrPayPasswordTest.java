package com.unicom.wopay.pay;

import static com.unicom.wopay.WalletPayFixture.idleUntil;
import static com.unicom.wopay.WalletPayFixture.signIn;
import static com.unicom.wopay.WalletPayFixture.tap;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.unicom.wopay.R;
import com.unicom.wopay.pay.ui.ChooseResetQrCodePassModeActivity;
import com.unicom.wopay.pay.ui.PassSettingActivity;
import com.unicom.wopay.pay.ui.ResetPassActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PayBackend;
import stubserver.WopayBackend;

/** PassSettingActivity loads the PassGuard native library; instrumented, that load is a no-op here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.unicom.wopay.pay.ui.PassSettingActivity")
public class QrPayPasswordTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    private static Intent started(Activity activity, Class<?> expected) throws Exception {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen's loading dialog, up while it asks for the keyboard's cipher key (MM10), is gone. */
    private static boolean keyArrived() {
        return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing();
    }

    /** Types the new password twice and taps 完成. */
    private static void enterTwice(final PassSettingActivity setting, String password) throws Exception {
        idleUntil(QrPayPasswordTest::keyArrived);
        ((EditText) setting.findViewById(R.id.wopay_paypass_setting_edit1)).setText(password);
        ((EditText) setting.findViewById(R.id.wopay_paypass_setting_edit2)).setText(password);
        tap(setting.findViewById(R.id.paypassNextBtn));
    }

    @Test
    public void firstQrPasswordIsConfirmedWithThePayPassword() throws Exception {
        PayBackend.Account account = signIn();
        final PassSettingActivity setting = keep(Robolectric.buildActivity(PassSettingActivity.class)).setup().get();
        enterTwice(setting, "246810");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.wopay_pay_confirm_passEdt)).setText("123456");
        tap(confirm.findViewById(R.id.wopay_pay_confirm_okBtn));
        idleUntil(setting::isFinishing);
        assertEquals(WopayBackend.md5("246810"), account.qrPassMd5);
    }

    @Test
    public void aPasswordReEnteredAfterCancellingTheConfirmIsTheOneSet() throws Exception {
        PayBackend.Account account = signIn();
        final PassSettingActivity setting = keep(Robolectric.buildActivity(PassSettingActivity.class)).setup().get();
        enterTwice(setting, "246810");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wopay_pay_confirm_cancelBtn));
        tap(setting.findViewById(R.id.wopay_header_backBtn));
        enterTwice(setting, "135790");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.wopay_pay_confirm_passEdt)).setText("123456");
        tap(confirm.findViewById(R.id.wopay_pay_confirm_okBtn));
        idleUntil(setting::isFinishing);
        assertEquals(WopayBackend.md5("135790"), account.qrPassMd5);
    }

    @Test
    public void qrPasswordIsResetThroughThePayPassword() throws Exception {
        PayBackend.Account account = signIn();
        ChooseResetQrCodePassModeActivity choose = keep(Robolectric.buildActivity(ChooseResetQrCodePassModeActivity.class)).setup().get();
        tap(choose.findViewById(R.id.accountSecurityQuestionBtn));
        final ResetPassActivity reset = keep(Robolectric.buildActivity(ResetPassActivity.class, started(choose, ResetPassActivity.class))).setup().get();
        idleUntil(QrPayPasswordTest::keyArrived);
        ((EditText) reset.findViewById(R.id.wopay_pay_reset_passEdt)).setText("123456");
        tap(reset.findViewById(R.id.wopay_pay_reset_nextBtn));
        final PassSettingActivity setting = keep(Robolectric.buildActivity(PassSettingActivity.class, started(reset, PassSettingActivity.class))).setup().get();
        enterTwice(setting, "135790");
        idleUntil(setting::isFinishing);
        assertEquals(WopayBackend.md5("135790"), account.qrPassMd5);
    }
}
