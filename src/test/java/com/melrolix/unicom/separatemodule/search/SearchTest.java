/*
 * Tests the keyword search, the voice search and the older search screen against the same business
 * data. Keyword searches run as the text changes and finish asynchronously, so each check waits on
 * the adapter count or the error line; when nothing matches, a message and a hot-business list
 * replace the results. The voice tests skip the microphone: they build recognizer JSON with heard
 * and feed it to the activity's private listener, which they get by reflection in ear.
 */
package com.melrolix.unicom.separatemodule.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.ui.LoginActivity;
import com.melrolix.unicom.basic.ui.MainActivity;
import com.melrolix.unicom.ui.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends HostTestBase {

    /**
     * Builds row i from the adapter with no recycled view and returns its label text.
     */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.search_listview_item_textview)).getText().toString();
    }

    @Test
    public void homeSearchFindsBusinessesOffersHotOnesForNoMatchAndKeepsWhatIsOpened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_top_search_layout).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), start.getComponent().getClassName());

        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, start).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.search_result_listview);
        final TextView error = (TextView) search.findViewById(R.id.search_result_error_textview);
        EditText keyword = (EditText) search.findViewById(R.id.search_keyword_edittext);

        // Typing alone starts the search; no button is pressed.
        keyword.setText("充值");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("话费充值", row(list, 0));
        assertEquals(View.GONE, error.getVisibility());

        keyword.setText("天气预报");
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("您搜索的“天气预报”结果不存在。您是否要搜索以下热点业务：", error.getText().toString());
        assertEquals("话费充值", row(list, 0)); // the hot list leads with what searches found most

        // Opening a result puts it first in the search history and then starts the page with its
        // url.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("话费充值", new SearchHistoryDao(app).getAllData().get(0).getName());
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals("http://m.client.carrier.example/mobileService/pay/recharge.htm", page.getStringExtra("url"));

        search.findViewById(R.id.search_cancle_button).performClick(); // clears the results, shows history and hot tabs
        assertEquals("", keyword.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_fragment_layout).getVisibility());
    }

    @Test
    public void aBusinessThatNeedsLoginAsksForItFirst() throws Exception {
        // Started without an Intent and without a login, so the business that needs one sends the
        // user to LoginActivity.
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.search_result_listview);
        ((EditText) search.findViewById(R.id.search_keyword_edittext)).setText("积分");
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecognizerResult heard(String words) {
        // One ws entry per space-separated word, each holding its word as cw[0].w; "话费 充值" gives
        // two entries, and the length check keeps a comma from coming before the first one. Words
        // are spliced in unescaped, so they must not contain quotes or backslashes.
        StringBuilder ws = new StringBuilder();
        for (String w : words.split(" ")) ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\"}]}");
        // sn 1 with ls true makes this one result the last and only one.
        return new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[" + ws + "]}");
    }

    private static RecognizerListener ear(YuYinSearchMainActivity voice) throws Exception {
        // The field name must match the activity's private field exactly, or getDeclaredField
        // throws NoSuchFieldException.
        Field f = YuYinSearchMainActivity.class.getDeclaredField("recognizerListener");
        f.setAccessible(true);
        return (RecognizerListener) f.get(voice);
    }

    @Test
    public void voiceSearchOpensTheBusinessItHearsOrListsSeveral() throws Exception {
        YuYinSearchMainActivity voice = Robolectric.buildActivity(YuYinSearchMainActivity.class).setup().get();
        // The two heard words are joined without a space into one keyword; it matches a single
        // business, so that business's page opens and the voice screen finishes.
        ear(voice).onResult(heard("话费 充值"), true);
        assertEquals("正在为您搜索\"话费充值\"", ((TextView) voice.findViewById(R.id.yuyin_hint_textview)).getText().toString());
        await(() -> voice.isFinishing());
        assertEquals("http://m.client.carrier.example/mobileService/pay/recharge.htm",
                shadowOf(voice).getNextStartedActivity().getStringExtra("url"));

        YuYinSearchMainActivity again = Robolectric.buildActivity(YuYinSearchMainActivity.class).setup().get();
        // A single word that matches several businesses hands the keyword to SearchMainActivity,
        // which lists at least two results.
        ear(again).onResult(heard("话费"), true);
        await(again::isFinishing);
        Intent list = shadowOf(again).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), list.getComponent().getClassName());
        SearchMainActivity search = Robolectric.buildActivity(SearchMainActivity.class, list).setup().get();
        assertEquals("话费", ((EditText) search.findViewById(R.id.search_keyword_edittext)).getText().toString());
        assertTrue(((ListView) search.findViewById(R.id.search_result_listview)).getAdapter().getCount() >= 2);
    }

    @Test
    public void silenceEndsTheVoiceSearchWithARetry() {
        YuYinSearchMainActivity voice = Robolectric.buildActivity(YuYinSearchMainActivity.class).setup().get();
        voice.findViewById(R.id.yuyin_huatong_layout).performClick(); // stop listening
        // With nothing heard, stopping ends in the can't-recognise text and the retry hint;
        // tapping the click layout restarts listening and shows the example prompt.
        idle();
        assertEquals("哎呀，无法识别", ((TextView) voice.findViewById(R.id.yuyin_content_textview)).getText().toString());
        assertEquals("轻触话筒 重新开始", ((TextView) voice.findViewById(R.id.yuyin_hint_textview)).getText().toString());
        voice.findViewById(R.id.yuyin_click_layout).performClick();
        assertEquals("试试说：查话费、套餐余量", ((TextView) voice.findViewById(R.id.yuyin_content_textview)).getText().toString());
    }

    @Test
    public void olderSearchScreenShowsHotTabThenResults() throws Exception {
        SearchResultMainActivity older = Robolectric.buildActivity(SearchResultMainActivity.class).setup().get();
        final ListView results = (ListView) older.findViewById(R.id.lv_search_result);
        ((EditText) older.findViewById(R.id.tv_search)).setText("流量");
        // Two results for the keyword hide the first-search panel.
        await(() -> results.getAdapter().getCount() == 2);
        assertEquals(View.GONE, older.findViewById(R.id.first_search_content).getVisibility());

        final TextView title = (TextView) older.findViewById(R.id.tv_search_result_title);
        ((EditText) older.findViewById(R.id.tv_search)).setText("彩铃");
        // Both the message and the hot list fill in asynchronously, so the wait covers both.
        await(() -> title.getVisibility() == View.VISIBLE && results.getAdapter().getCount() > 0);
        assertEquals("您搜索的“彩铃”结果不存在。您是否要搜索以下热点业务：", title.getText().toString());

        // Cancel brings the first-search panel back.
        older.findViewById(R.id.bt_cancel).performClick();
        assertEquals(View.VISIBLE, older.findViewById(R.id.first_search_content).getVisibility());
    }
}
