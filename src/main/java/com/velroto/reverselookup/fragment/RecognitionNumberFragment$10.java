package com.velroto.reverselookup.fragment;

/**
 * Contacts, then marks, then the call log. loadCallLog depends on both of the earlier steps.
 */
class RecognitionNumberFragment$10 implements Runnable {
    final RecognitionNumberFragment fragment;

    RecognitionNumberFragment$10(RecognitionNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 读取联系人信息
        fragment.loadContacts();
        // 获取手机标记信息
        fragment.loadRecognizeData();
        // 加载通话记录
        fragment.loadCallLog();
    }
}
