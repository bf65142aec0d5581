/*
 * Keeps a registry of LTPassGuardEdit instances under string IDs chosen by the caller, so that
 * script in a WebView can create, configure, show, query and destroy them by ID through the
 * @JavascriptInterface methods. getInstance hands out one shared instance and also records the
 * Context that newPassGuard later passes to each new edit. Almost every method looks the ID up in
 * the map and forwards the call. For that reason newPassGuard(key) must run before any other call
 * for that key. With an unknown key the lookup returns null and the forwarded call throws
 * NullPointerException.
 */
package com.unicom.wopay.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.ltzf.passguard.LTPassGuardEdit;

import java.util.HashMap;
import java.util.Map;

public class PassGuardManager {

    /**
     * Maps each script-supplied ID to its edit. A second newPassGuard with the same ID replaces
     * the entry, and destoryAll sets this map to null.
     */
    HashMap<String,LTPassGuardEdit> manager = new HashMap<String, LTPassGuardEdit>();
    /**
     * Static and overwritten by every getInstance call, so newPassGuard always builds edits with
     * the Context from the most recent caller.
     */
    private static Context m_context;

    private static PassGuardManager INSTANCE = null;
    private static Object INSTANCE_LOCK = new Object();

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Creates the instance only when none exists, which includes the first call after destoryAll.
     * The Context is replaced on every call, even when the instance is reused.
     */
    public static PassGuardManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (INSTANCE_LOCK) {
                INSTANCE = new PassGuardManager();
            }
        }
        synchronized (INSTANCE_LOCK) {
            m_context = context;
        }
        return INSTANCE;
    }

    @JavascriptInterface
    public void EditTextAlwaysShow(String key, boolean isEdittextShow){
        manager.get(key).EditTextAlwaysShow(isEdittextShow);
    }

    @JavascriptInterface
    public void StartPassGuardKeyBoard(String key){
        // Hiding every other showing keyboard first leaves at most this one visible.
        StopPassGuardKeyBoardAllExceptID(key);
        manager.get(key).StartPassGuardKeyBoard();
    }

    @JavascriptInterface
    public void StopPassGuardKeyBoard(String key) {
        manager.get(key).StopPassGuardKeyBoard();
    }

    @JavascriptInterface
    public void StopPassGuardKeyBoardAll() {
        for (Map.Entry<String, LTPassGuardEdit> entry : manager.entrySet()) {
            if (entry.getValue().isKeyBoardShowing()){
                entry.getValue().StopPassGuardKeyBoard();
            }
        }
    }

    @JavascriptInterface
    public void StopPassGuardKeyBoardAllExceptID(String key) {
        for (Map.Entry<String, LTPassGuardEdit> entry : manager.entrySet()) {
            if (!entry.getKey().equals(key) && entry.getValue().isKeyBoardShowing()){
                entry.getValue().StopPassGuardKeyBoard();
            }
        }
    }

    @JavascriptInterface
    public boolean checkMatch(String key){
        return manager.get(key).checkMatch();
    }

    @JavascriptInterface
    public void clear(String key) {
        manager.get(key).clear();
    }

    @JavascriptInterface
    public void destory(String key) {
        // The containsKey check lets an unknown ID pass without error, and remove does nothing for
        // such an ID.
        if (manager.containsKey(key)) {
            manager.get(key).destory();
        }
        manager.remove(key);
    }

    /**
     * Stops any showing keyboards, then drops the map, the Context and the shared instance, so the
     * next getInstance builds a fresh manager. This object's map is null afterwards, so callers
     * must stop using it.
     */
    public void destoryAll(){
        StopPassGuardKeyBoardAll();
        manager.clear();
        manager = null;
        m_context = null;
        INSTANCE = null;
    }

    @JavascriptInterface
    public String getOutput1(String key) {
        return manager.get(key).getOutput1();
    }

    @JavascriptInterface
    public String getOutput2(String key) {
        return manager.get(key).getOutput2();
    }

    @JavascriptInterface
    public int getOutput3(String key) {
        return manager.get(key).getOutput3();
    }

    public String getOutput4(String key) {
        return manager.get(key).getOutput4();
    }

    @JavascriptInterface
    public int[] getPassLevel(String key) {
        return manager.get(key).getPassLevel();
    }

    @JavascriptInterface
    public String getText(String key) {
        // Converts the edit's text to a plain String so it can be returned to script.
        return manager.get(key).getText().toString();
    }

    @JavascriptInterface
    public boolean hasKeyBoardShowing() {
        // Returns true as soon as any registered edit reports its keyboard shown, and false for an
        // empty map.
        for (Map.Entry<String, LTPassGuardEdit> entry : manager.entrySet()) {
            if (entry.getValue().isKeyBoardShowing()){
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public boolean hasPassGuard(String key) {
        // Script can call this first to avoid the null lookups that the other per-ID methods hit
        // for unknown IDs.
        return manager.containsKey(key);
    }

    @JavascriptInterface
    public void initPassGuardKeyBoard(String key) {
        LTPassGuardEdit editText = manager.get(key);
        // Unlike most methods here, an unknown ID is ignored instead of throwing.
        if (editText != null){
            editText.initPassGuardKeyBoard();
        }
    }

    @JavascriptInterface
    public boolean isKeyBoardShowing(String key) {
        return manager.get(key).isKeyBoardShowing();
    }


    @JavascriptInterface
    public void newPassGuard(String key){
        // The edit gets a null attribute set. put replaces any earlier edit with the same ID
        // without calling its destory, so call destory(key) first when reusing an ID.
        LTPassGuardEdit editText = new LTPassGuardEdit(m_context, null);
        manager.put(key,editText);
    }

    @JavascriptInterface
    public void setButtonPress(String key,boolean isButtonPress) {
        manager.get(key).setButtonPress(isButtonPress);
    }

    @JavascriptInterface
    public void setCipherKey(String key,String cipherKey) {
        manager.get(key).setCipherKey(cipherKey);
    }

    @JavascriptInterface
    public void setEncrypt(String key,boolean encrypt) {
        manager.get(key).setEncrypt(encrypt);
    }

    @JavascriptInterface
    public void setInputRegex(String key,String mInputRegex) {
        manager.get(key).setInputRegex(mInputRegex);
    }

    @JavascriptInterface
    public void setMatchRegex(String key,String mMatchRegex) {
        manager.get(key).setMatchRegex(mMatchRegex);
    }

    @JavascriptInterface
    public void setMaxLength(String key,int maxLength) {
        manager.get(key).setMaxLength(maxLength);
    }

    @JavascriptInterface
    public void setReorder(String key,int reorder) {
        manager.get(key).setReorder(reorder);
    }

    public void setTextChangeListener(String key,TextWatcher watcher) {
        // Adds rather than replaces, so each call registers one more TextWatcher on the edit.
        manager.get(key).addTextChangedListener(watcher);
    }

    @JavascriptInterface
    public void setWatchOutside(String key,boolean watchOutside) {
        manager.get(key).setWatchOutside(watchOutside);
    }

    @JavascriptInterface
    public void useNumberPad(String key,boolean usemuberPassGuard) {
        manager.get(key).useNumberPad(usemuberPassGuard);
    }
}
