/*
 * Static helpers that post DibsEvent and UserInfoRefeshEvent objects on the default EventBus to
 * whichever subscribers are registered.
 */
package com.unicom.wopay.utils.event;

import org.greenrobot.eventbus.EventBus;

public class WopayEvent {

    public static void postDibsEvent(DibsEvent event){
        EventBus.getDefault().post(event);
    }

    public static void postUserRefeshEvent(UserInfoRefeshEvent event){
        EventBus.getDefault().post(event);
    }
}
