package com.unicom.wopay.wallet;

import static com.unicom.wopay.WalletPayFixture.backend;
import static com.unicom.wopay.WalletPayFixture.clickInPopup;
import static com.unicom.wopay.WalletPayFixture.idleUntil;
import static com.unicom.wopay.WalletPayFixture.signIn;
import static com.unicom.wopay.WalletPayFixture.tap;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.unicom.wopay.R;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.wallet.model.bean.CX12Bean;
import com.unicom.wopay.wallet.view.BillMainActivity;
import com.unicom.wopay.wallet.view.WochangeAcountActivity;
import com.unicom.wopay.withdraw.ui.WithdrawNewActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.PayBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private final Set<View> toasts = new HashSet<>();

    /** The text of a toast window (the wallet's own, MyToastHelper) shown since the last call, or null. */
    private String newToast() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            TextView text = window.findViewById(R.id.myToastText);
            if (text != null && toasts.add(window)) return text.getText().toString();
        }
        return null;
    }

    @Test
    public void walletHomeShowsTheBalanceAndRoutesWithdrawToTheCard() throws Exception {
        PayBackend.Account account = signIn();
        account.balanceFen = 12345;
        backend().bindCard(account, "6222020200003333444");
        final WochangeAcountActivity home = keep(Robolectric.buildActivity(WochangeAcountActivity.class)).setup().get();
        final TextView balance = home.findViewById(R.id.wopay_money_wochange_account_balanceEdt);
        idleUntil(() -> "123.45".equals(balance.getText().toString()));
        tap(home.findViewById(R.id.wopay_money_withdrawBtn));
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(WithdrawNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billsListTheKindChosenInTheMenu() throws Exception {
        PayBackend.Account account = signIn();
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        account.bills.add(new PayBackend.Bill("CXTX", now, "提现到中国工商银行(4444)", "W1", "-10.00", "处理中", "05A"));
        account.bills.add(new PayBackend.Bill("CXCZ", now, "银行卡充值", "R1", "+50.00", "成功", "01D"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillMainActivity.class).putExtra("type", "withdraw");
        final BillMainActivity bills = keep(Robolectric.buildActivity(BillMainActivity.class, intent)).setup().get();
        assertEquals("提现", ((TextView) bills.findViewById(R.id.billTitleTv)).getText().toString());
        idleUntil(() -> rows((ListView) bills.findViewById(R.id.yListView)) == 1);
        tap(bills.findViewById(R.id.billTitleBtn));
        clickInPopup("充值");
        assertEquals("充值", ((TextView) bills.findViewById(R.id.billTitleTv)).getText().toString());
        idleUntil(() -> rows((ListView) bills.findViewById(R.id.yListView)) == 1);
        ListView list = bills.findViewById(R.id.yListView);
        assertEquals("银行卡充值", ((CX12Bean) list.getAdapter().getItem(1)).get_201102());
    }

    @Test
    public void billsShowTheServersReasonWhenTheQueryFails() throws Exception {
        signIn().loggedOut = true;
        final BillMainActivity bills = keep(Robolectric.buildActivity(BillMainActivity.class)).setup().get();
        idleUntil(() -> "登录已失效，请重新登录".equals(newToast()));
        for (String kind : new String[] {"提现", "电子现金"}) {
            tap(bills.findViewById(R.id.billTitleBtn));
            clickInPopup(kind);
            assertEquals(kind, ((TextView) bills.findViewById(R.id.billTitleTv)).getText().toString());
            idleUntil(() -> "登录已失效，请重新登录".equals(newToast()));
        }
    }

    /** Opens the bills on this kind, lets its query go out on a network that drops it, and leaves before it ends. */
    private void leaveWhileTheQueryRuns(String kind) throws Exception {
        ActivityController<BillMainActivity> screen = keep(Robolectric.buildActivity(BillMainActivity.class)).setup();
        final ListView first = screen.get().findViewById(R.id.yListView);
        idleUntil(() -> rows(first) == 1);
        tap(screen.get().findViewById(R.id.billTitleBtn));
        clickInPopup(kind);
        AtomicBoolean ended = new AtomicBoolean();
        RequestQueue.RequestEventListener listener = (request, event) -> ended.compareAndSet(false, event == RequestQueue.RequestEvent.REQUEST_FINISHED);
        MyApplication.getInstance().getRequestQueue().addRequestEventListener(listener);
        // the network takes the query and answers nothing until it drops the connection
        try (ServerSocket network = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(network.getLocalPort()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            tap(screen.get().findViewById(R.id.backBtn));
            screen.pause().stop().destroy();
        } finally {
            StubServer.start();
        }
        idleUntil(ended::get);
        MyApplication.getInstance().getRequestQueue().removeRequestEventListener(listener);
    }

    @Test
    public void leavingTheBillsWhileTheirQueryRunsIgnoresItsLateNetworkError() throws Exception {
        PayBackend.Account account = signIn();
        account.bills.add(new PayBackend.Bill("CXTX", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), "提现", "W1", "-10.00", "处理中", "05A"));
        leaveWhileTheQueryRuns("代发沃账户");
        leaveWhileTheQueryRuns("充值");
    }
}
