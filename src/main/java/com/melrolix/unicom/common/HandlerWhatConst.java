/*
 * Integer what codes that tell Handler messages for push and timer events apart.
 */
package com.melrolix.unicom.common;

public class HandlerWhatConst {
    /** 注册个推消息 */
    public static final int registerPush = 3;
    /** 发送个推消息 */
    public static final int sendPush = 4;

    /** 个推设置时间*/
    public static final int pushtimer = 5;
    /** 悬浮框设置时间*/
    public static final int timerbannerupate = 23;
}
