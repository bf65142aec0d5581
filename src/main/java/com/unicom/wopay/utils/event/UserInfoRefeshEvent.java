package com.unicom.wopay.utils.event;

//用户信息刷新
public class UserInfoRefeshEvent {
}
