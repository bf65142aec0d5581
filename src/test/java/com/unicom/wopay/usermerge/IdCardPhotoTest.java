package com.unicom.wopay.usermerge;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.unicom.wopay.R;
import com.unicom.wopay.usermerge.ui.IdCardVerifyActivity;
import com.unicom.wopay.usermerge.ui.NameIdPromoteActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class IdCardPhotoTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Taps a side, picks "from the gallery" and hands back a picture file as the gallery would. */
    private static void pickFromGallery(IdCardVerifyActivity screen, int side, File picture) {
        click(screen, side);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void uploadsBothSidesOfTheIdCardFromTheGallery() throws Exception {
        WopayBackend backend = server();
        WopayBackend.Account account = backend.addAccount("13800004444", "login123", "864200");
        account.realName = "周九";
        account.idNumber = "110101198505121013";
        account.realNameLevel = "1";
        loggedIn("13800004444", "login123");
        File picture = new File(screenDir(), "id.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        IdCardVerifyActivity screen = launch(IdCardVerifyActivity.class);
        click(screen, R.id.wopay_usermerge_idcardverify_front_iv); // first tap: the shooting tips
        pickFromGallery(screen, R.id.wopay_usermerge_idcardverify_front_iv, picture);
        pickFromGallery(screen, R.id.wopay_usermerge_idcardverify_back_iv, picture);
        click(screen, R.id.wopay_usermerge_idcardverify_submit_btn);
        waitForStart(screen, NameIdPromoteActivity.class);
        assertEquals("0", account.photoStatus);
    }

    private static File screenDir() {
        return org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
    }
}
