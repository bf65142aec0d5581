package com.unicom.wopay.usermerge;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.follow;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.ltzf.passguard.LTPassGuardEdit;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.usermerge.ui.NameIdActivity;
import com.unicom.wopay.usermerge.ui.NameIdManagerActivity;
import com.unicom.wopay.usermerge.ui.NameIdResultActivity;
import com.unicom.wopay.usermerge.ui.UlistActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        return null;
    }

    private NameIdActivity nameId(String mobile, String name, String id) throws Exception {
        loggedIn(mobile, "login123");
        NameIdManagerActivity manager = launch(NameIdManagerActivity.class);
        NameIdActivity nameId = follow(manager, NameIdActivity.class);
        type(nameId, R.id.wopay_me_identification_realNameEdt, name);
        type(nameId, R.id.wopay_me_identification_idNumberEdt, id);
        click(nameId, R.id.wopay_me_identification_commitBtn);
        return nameId;
    }

    @Test
    public void realNameByNameAndIdRaisesTheLevel() throws Exception {
        WopayBackend.Account account = server().addAccount("13800001111", "login123", "864200");
        final NameIdResultActivity result = follow(nameId("13800001111", "钱七", "110101199003071233"), NameIdResultActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) result.findViewById(R.id.wopay_usermerge_level_tv)).getText().toString().contains("1类");
            }
        });
        assertEquals("2", account.realNameLevel);
        assertEquals("钱七", account.realName);
    }

    @Test
    public void anIdOfAnotherWalletLeadsToMergingIt() throws Exception {
        WopayBackend backend = server();
        WopayBackend.Account mine = backend.addAccount("13800002222", "login123", "864200");
        WopayBackend.Account other = backend.addAccount("13800003333", "login456", "975310");
        other.realName = "孙八";
        other.idNumber = "320102198808081114";
        other.realNameLevel = "1";
        backend.addCard(other, "6217000099990001111", "CCB");

        final UlistActivity list = follow(nameId("13800002222", "孙八", "320102198808081114"), UlistActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView users = (ListView) list.findViewById(R.id.phonelist_lv);
                return users.getAdapter().getCount() == 1;
            }
        });
        click(list, R.id.wopay_merge_next_btn);
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) find(box, LTPassGuardEdit.class, null)).setText("975310");
        find(box, Button.class, "确定").performClick();
        final NameIdResultActivity result = follow(list, NameIdResultActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) result.findViewById(R.id.wopay_usermerge_level_tv)).getText().toString().contains("2类");
            }
        });
        assertEquals("1", mine.realNameLevel);
        assertEquals(1, mine.cards.size());
        assertEquals("", other.idNumber);
    }

    @Test
    public void theIdFieldTakesEighteenCharactersAtMost() throws Exception {
        server().addAccount("13800004444", "login123", "864200");
        loggedIn("13800004444", "login123");
        NameIdActivity nameId = follow(launch(NameIdManagerActivity.class), NameIdActivity.class);
        type(nameId, R.id.wopay_me_identification_idNumberEdt, "1101011990030712331");
        assertEquals("110101199003071233",
                ((TextView) nameId.findViewById(R.id.wopay_me_identification_idNumberEdt)).getText().toString());
    }
}
