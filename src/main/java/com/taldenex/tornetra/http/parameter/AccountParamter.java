package com.taldenex.tornetra.http.parameter;

/**
 * 帐号搜索的接口：keyword、limit、page，和好友接口的参数一样
 */
public class AccountParamter extends FriendParamter {
}
