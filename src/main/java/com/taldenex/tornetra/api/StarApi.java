/*
 * Builds star-related requests. Each method fills a fresh StarParamter and hands it to the
 * inherited post, with a Protocol command code as a decimal string and the caller's AjaxCallBack.
 * Results come back only through that callback, since nothing is returned or kept between calls.
 * Numeric page and size arguments are turned into strings before they are set, and exceptions from
 * post reach the caller.
 */
package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.http.parameter.StarParamter;

import net.tsz.afinal.http.AjaxCallBack;

public class StarApi extends TaldenexApi{

    public StarApi(Context mContext) {
        super(mContext);
    }

    /**
     * The argument names don't match the setters: type goes to follow, cat to order, item to
     * extend_district and city to keyword.
     */
    public void starList(String type ,String cat ,String item,String city,int size ,int page,AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setFollow(type);
        starParamter.setOrder(cat);
        starParamter.setExtend_district(item);
        starParamter.setKeyword(city);
        starParamter.setSize(String.valueOf(size));
        starParamter.setPage(String.valueOf(page));
        post(String.valueOf(Protocol.Get_Star_List),starParamter,stringCallBack);
    }
    /**
     * bid is sent as star_name. page + "" gives the same decimal string as String.valueOf.
     */
    public void searchStarList(String bid ,int page , int pagesize , AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setStar_name(bid);
        starParamter.setPage(page + "");
        starParamter.setSize(pagesize + "");
        post(String.valueOf(Protocol.SEARCHSTARS),starParamter,stringCallBack);


    }

    public void  followOrCancelStar(int status,String aid,AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setStarname(aid);
        // Status 0 posts FOLLOW and 1 posts UNFOLLOW. Any other value posts nothing, so the
        // callback is never called.
        switch (status){
            case 0:
                post(String.valueOf(Protocol.FOLLOW),starParamter,stringCallBack);
                break;
            case 1 :
                post(String.valueOf(Protocol.UNFOLLOW),starParamter,stringCallBack);
                break;
        }

    }
    /**
     * rows is sent as size and follow as flag, under FOLLOWSTARACTIVE (1012).
     */
    public void  followStarActive(int rows,String starNames,String atime,String follow,AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setSize(String.valueOf(rows));
        starParamter.setStarname(starNames);
        starParamter.setAtime(atime);
        starParamter.setFlag(follow);
        post(String.valueOf(Protocol.FOLLOWSTARACTIVE),starParamter,stringCallBack);
    }
    /**
     * Posts an empty StarParamter, so the request carries only what post itself adds. hasSyncStar
     * below does the same under HASSYNCSTAR.
     */
    public void  syncStar(AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        post(String.valueOf(Protocol.SYNCSTAR),starParamter,stringCallBack);
    }
    public void  hasSyncStar(AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        post(String.valueOf(Protocol.HASSYNCSTAR),starParamter,stringCallBack);
    }
    public void  seekStar(int size ,int page ,AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setSize(String.valueOf(size));
        starParamter.setPage(String.valueOf(page));
        post(String.valueOf(Protocol.SEEKSTAR),starParamter,stringCallBack);
    }


    public void starDetailInfo(String name ,AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setStarname(name);
        post(String.valueOf(Protocol.GETSTARINFO),starParamter,stringCallBack);
    }
    /**
     * name is sent as tag and id as catid. source_type is always "ent", and the code posted is
     * get_star_about (1005), which equals REGIST.
     */
    public void starAboutDataCMD(String name ,String id ,int size ,int page ,AjaxCallBack<Object> stringCallBack) throws Exception {
        StarParamter starParamter=new StarParamter();
        starParamter.setTag(name);
        starParamter.setCatid(id);
        starParamter.setSize(String.valueOf(size));
        starParamter.setPage(String.valueOf(page));
        starParamter.setSource_type("ent");
        post(String.valueOf(Protocol.get_star_about),starParamter,stringCallBack);

    }


}
