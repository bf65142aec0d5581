package com.unicom.wopay.utils.event;

import org.greenrobot.eventbus.c_2;

public class WopayEvent {

    public static void postDibsEvent(DibsEvent event){
        c_2.a().c(event);
    }

    public static void postUserRefeshEvent(UserInfoRefeshEvent event){
        c_2.a().c(event);
    }
}
