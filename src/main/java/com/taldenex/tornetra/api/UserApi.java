/*
 * Builds account and user requests. Each method fills a fresh UserParamter (RequestParams for the
 * push id) and calls the inherited post with a Protocol command code as a decimal string and the
 * caller's callback. Some methods declare throws Exception and let post failures reach the caller.
 * phoneBinding, checkPhone, friendActivite, uoloadContact and checkUpdatetimeAll catch and print
 * them instead. check is the only method that reads state beyond its arguments, taking member id,
 * token and nickname from the TornetraApp singleton's phone user.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.http.parameter.RequestParams;
import com.taldenex.tornetra.http.parameter.UserParamter;

import net.tsz.afinal.http.AjaxCallBack;

public class UserApi extends TaldenexApi {
    public UserApi(Context mContext) {
        super(mContext);
    }

    public static final String PHONEBIND = "sns_bind_verify";
    public static final String PHONELOGIN = "sns_reg_verify";

    /**
     * The nickname goes through setNick_name here, while phoneLogin and check use setNickname.
     */
    public void register(String nickName, String gender,
                       AjaxCallBack<Object> stringCallBack) throws Exception {
        UserParamter userParamter=new UserParamter();
        userParamter.setNick_name(nickName);
        userParamter.setGender(gender);
        post(String.valueOf(Protocol.USER_REGISTER),userParamter,stringCallBack);

    }
    /**
     * Passes null as the callback, so this caller gets no reply from the server.
     */
    public void addPushRegId(String regid,String channel) throws Exception {
        RequestParams params = new RequestParams();
        params.setRegid(regid);
        params.setChannel(channel);
        post(String.valueOf(Protocol.ADD_JPUSH_REGID),params,null);
    }
    /**
     * The type argument is sent as sign.
     */
    public void sendPhoneVerify(String phone, String type,
            AjaxCallBack<Object> stringCallBack) throws Exception{
        UserParamter paramter=new UserParamter();
        paramter.setMobile(phone);
        paramter.setSign(type);
        post(String.valueOf(Protocol.SEND_MOBILE_MSG),paramter,stringCallBack);
    }
    public void phoneLogin(String nickName, String phone, String smsstr,
                           AjaxCallBack<Object> stringCallBack) throws Exception{
        UserParamter paramter=new UserParamter();
        paramter.setMobile(phone);
        paramter.setCode(smsstr);
        paramter.setNickname(nickName);
        post(String.valueOf(Protocol.LOGIN_OR_REGISTER),paramter,stringCallBack);
    }


    /**
     * Like sendPhoneVerify, type is sent as sign, but here with the SMS code under BIND_MOBILE. An
     * exception from post is caught and printed, so the caller never sees it.
     */
    public void phoneBinding(String type, String phone, String smsstr,
                           AjaxCallBack<Object> stringCallBack) {
        UserParamter paramter=new UserParamter();
        paramter.setMobile(phone);
        paramter.setCode(smsstr);
        paramter.setSign(type);
        try {
            post(String.valueOf(Protocol.BIND_MOBILE),paramter,stringCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    public void checkPhone(String phone,
                             AjaxCallBack<Object> stringCallBack) {
        UserParamter paramter=new UserParamter();
        paramter.setMobile(phone);
        try {
            post(String.valueOf(Protocol.CHECK_MOBILE_BIND),paramter,stringCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Sends the same fields as authAccount plus a fixed regid of "1", under OAUTHLOGINONESTEP
     * (1080) rather than NEWOAUTHBINDLOGIN (1081).
     */
    public void onekeyLogin(String type, String oauth_uid, String token, String oauth_info,
                            AjaxCallBack<Object> stringCallBack) throws Exception {
            UserParamter paramter=new UserParamter();
        paramter.setType(type);
        paramter.setOauth_uid(oauth_uid);
        paramter.setToken(token);
        paramter.setOauth_info(oauth_info);
        paramter.setRegid("1");
        post(String.valueOf(Protocol.OAUTHLOGINONESTEP),paramter,stringCallBack);
    }

    public void authAccount(String type, String oauth_uid, String token, String oauth_info,
                            AjaxCallBack<Object> stringCallBack) throws Exception {
            UserParamter paramter=new UserParamter();
        paramter.setType(type);
        paramter.setOauth_uid(oauth_uid);
        paramter.setToken(token);
        paramter.setOauth_info(oauth_info);
        post(String.valueOf(Protocol.NEWOAUTHBINDLOGIN),paramter,stringCallBack);
    }

    public void baseUserinfo(AjaxCallBack<Object> stringCallBack) throws Exception {
           UserParamter paramter=new UserParamter();
        post(String.valueOf(Protocol.BASICINFOUSER),paramter,stringCallBack);
    }
    public void bindStatus(AjaxCallBack<Object> stringCallBack) throws Exception {
           UserParamter paramter=new UserParamter();
        post(String.valueOf(Protocol.GETBINDSTATUS),paramter,stringCallBack);
    }
    /**
     * getInstance().getPhoneUser() is called three times. If it returns null, the first
     * dereference throws NullPointerException before anything is posted.
     */
    public void check(AjaxCallBack<Object> stringCallBack) throws Exception {
        UserParamter paramter=new UserParamter();
        paramter.setMemberid(TornetraApp.getInstance().getPhoneUser().getUserid());
        paramter.setToken(TornetraApp.getInstance().getPhoneUser().getEncrypt());
        paramter.setNickname(TornetraApp.getInstance().getPhoneUser().getNickname());
        post(String.valueOf(Protocol.CHECKOAUTHVERIFY),paramter,stringCallBack);
    }
    /**
     * Posts an empty UserParamter under CHECKOAUTHVERIFY, the same code check uses, but without
     * member id, token or nickname.
     */
    public void checkVersion(String url ,AjaxCallBack<Object> stringCallBack) throws Exception {
        UserParamter paramter=new UserParamter();
        post(String.valueOf(Protocol.CHECKOAUTHVERIFY),paramter,stringCallBack);
    }

    /**
     * The page size is fixed at "12", and page is sent as a decimal string.
     */
    public void userActivite(String uid , int page , AjaxCallBack<Object> stringCallBack) throws Exception {
        UserParamter userParamter=new UserParamter();
        userParamter.setUid(uid);
        userParamter.setLimit("12");
        userParamter.setPage(String.valueOf(page));
        post(String.valueOf(Protocol.GET_USER_ACTIVE),userParamter,stringCallBack);
    }
    /**
     * Same paging as userActivite but with no uid, posted under PLAYFRIENDLYSTATE. Exceptions are
     * caught and printed.
     */
    public void friendActivite(int page ,AjaxCallBack<Object> stringCallBack) {
        UserParamter userParamter=new UserParamter();
        userParamter.setLimit("12");
        userParamter.setPage(String.valueOf(page));
        try {
            post(String.valueOf(Protocol.PLAYFRIENDLYSTATE),userParamter,stringCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * clear is always "1" and is sent with the given mobile under ADDRESSBOOK (1026).
     */
    public void uoloadContact(String mobile ,AjaxCallBack<Object> stringCallBack) {
        UserParamter paramter=new UserParamter();
        paramter.setClear("1");
        paramter.setMobile(mobile);
        try {
            post(String.valueOf(Protocol.ADDRESSBOOK),paramter,stringCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * checkStr is sent as check_str under CHECK_UPDATETIME_STATE (2015). Exceptions from post are
     * caught and printed.
     */
    public void checkUpdatetimeAll(String checkStr ,AjaxCallBack<Object> stringCallBack) {
        UserParamter paramter=new UserParamter();
        paramter.setCheck_str(checkStr);
        try {
            post(String.valueOf(Protocol.CHECK_UPDATETIME_STATE),paramter,stringCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
