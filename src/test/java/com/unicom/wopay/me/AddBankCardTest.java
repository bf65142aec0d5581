package com.unicom.wopay.me;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.follow;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForStart;
import static com.unicom.wopay.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.me.ui.AddBankCardStepOneActivity;
import com.unicom.wopay.me.ui.AddBankCardStepThreeActivity;
import com.unicom.wopay.me.ui.AddBankCardStepTwoActivity;
import com.unicom.wopay.me.ui.BankCardManagerActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void bindsADebitCardInThreeSteps() throws Exception {
        final WopayBackend backend = server();
        final WopayBackend.Account account = backend.addAccount("13700001111", "login123", "864200");
        loggedIn("13700001111", "login123");
        AddBankCardStepOneActivity one = launch(AddBankCardStepOneActivity.class);
        type(one, R.id.wopay_bankcard_join_realNameEdt, "赵六");
        type(one, R.id.forget_idcard, "310104199212312220");
        type(one, R.id.forget_bankcard, "6228480010009998887");
        click(one, R.id.forget_nextBtn);

        AddBankCardStepTwoActivity two = follow(one, AddBankCardStepTwoActivity.class);
        assertEquals("中国农业银行", ((TextView) two.findViewById(R.id.bank_name)).getText().toString());
        type(two, R.id.wopay_me_identification_mobileNumEdt, "13700009999");
        click(two, R.id.forget_nextBtn);

        AddBankCardStepThreeActivity three = follow(two, AddBankCardStepThreeActivity.class);
        click(three, R.id.getVifiryCodeBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !three.findViewById(R.id.getVifiryCodeBtn).isEnabled(); // the count-down shows the code was sent
            }
        });
        type(three, R.id.vifiryCodeEdt, backend.sms("13700009999")[1]);
        type(three, R.id.wopay_bankcard_join_payPasswordEdt, "864200");
        ((CheckBox) three.findViewById(R.id.wopay_bankcard_join_agreeCbx)).setChecked(true);
        click(three, R.id.wopay_bankcard_join_agree);
        waitForToast(three.getString(R.string.wopay_me_bankcard_join_handler_bindSuccess));
        waitForStart(three, BankCardManagerActivity.class); // the wallet reloads the user, then opens the card list
        assertEquals(1, account.cards.size());
        assertEquals("ABC", account.cards.get(0).bankCode);
        assertEquals("赵六", account.realName);
        assertEquals("310104199212312220", account.idNumber);
    }

    @Test
    public void aCardPickedFromTheListTakesItsBankCodeToStepThree() throws Exception {
        server().addAccount("13700002222", "login123", "864200");
        loggedIn("13700002222", "login123");
        AddBankCardStepOneActivity one = launch(AddBankCardStepOneActivity.class);
        type(one, R.id.wopay_bankcard_join_realNameEdt, "赵六");
        type(one, R.id.forget_idcard, "310104199212312220");
        type(one, R.id.forget_bankcard, "6228480010009998887");
        click(one, R.id.forget_nextBtn);

        AddBankCardStepTwoActivity two = follow(one, AddBankCardStepTwoActivity.class);
        click(two, R.id.select_bank_card);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            }
        });
        ListView cards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bank_card_listview);
        cards.performItemClick(null, 0, 0); // the first bank's debit card
        assertEquals("中国工商银行", ((TextView) two.findViewById(R.id.bank_name)).getText().toString());
        type(two, R.id.wopay_me_identification_mobileNumEdt, "13700009999");
        click(two, R.id.forget_nextBtn);

        AddBankCardStepThreeActivity three = follow(two, AddBankCardStepThreeActivity.class);
        assertEquals("ICBC", three.getIntent().getBundleExtra("bundle").getString("bankCode"));
    }
}
