package com.taldenex.tornetra.api;

import android.content.Context;
import android.text.TextUtils;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.http.parameter.ActiviteParamter;
import com.taldenex.tornetra.util.ShareHelper;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 互动类接口 评论，留言，聊天房间
 *
 */
public class ActiviteApi extends TaldenexApi {
	private ShareHelper mShareHelper;
	/**
	 * Each API instance gets its own ShareHelper, built from the same context that is passed to
	 * the base class.
	 */
	public ActiviteApi(Context mContext) {
		super(mContext);
		mShareHelper=new ShareHelper(mContext);
	}
	
	/**
	 * 评论
	 * @param aid 文章ID
	 * @param type 内容类型 1：栏目返回随机id 2：join返回随机id 6：课程 8：赛程 9：直播间
	 * @param content 评论内容
	 * @param listener
	 * @throws Exception
	 */
	public void comment(String aid,String type,String content,AjaxCallBack<Object> listener) throws Exception{
		// The comment request is queued before the Weibo share. Sharing happens only when a
		// non-empty Weibo token is stored. The "jiaohu_3" event is logged whether or not either
		// request goes out.
		ActiviteParamter parameter=new ActiviteParamter();
		parameter.setAid(aid);
		parameter.setSource(type);
		parameter.setContent(content);
		//调用评论接口
		post(String.valueOf(6004), parameter, listener);
		//调用分享
		if(!TextUtils.isEmpty(AccessTokenKeeper.readAccessToken(this.mContext).getToken())){
			// Comment shares pass "6" and the comment text. sayGood passes "4" with empty text.
			mShareHelper.share(AccessTokenKeeper.readAccessToken(this.mContext).getToken(), type, content,"6", aid, null);
		}
		TornetraApp.getInstance().onEvent(mContext,"jiaohu_3");
	}
	
	/**
	 * 点赞
	 * @param aid 文章ID
	 * @param type 内容类型 1：栏目返回随机id 2：join返回随机id 6：课程 8：赛程 9：直播间
	 * @param listener
	 * @throws Exception
	 */
	public void sayGood(String aid,String type,final AjaxCallBack<Object> listener) throws Exception{
		ActiviteParamter parameter=new ActiviteParamter();
		parameter.setAid(aid);
		parameter.setSource(type);
		// The same type value is sent both as source and as type.
		parameter.setType(type);
		//调用点赞接口
		post(String.valueOf(Protocol.LIKE_ACTION), parameter, listener);
		//调用分享
		if(!TextUtils.isEmpty(AccessTokenKeeper.readAccessToken(this.mContext).getToken())){
			mShareHelper.share(AccessTokenKeeper.readAccessToken(this.mContext).getToken(), type, "","4", aid, null);
		}
		TornetraApp.getInstance().onEvent(mContext,"jiaohu_1");//互动-点赞
	}
	
	/****
	 * 获取评论列表
	 * @param aid
	 * @param type
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
	public void commentList(String aid,final String type,int page,AjaxCallBack<Object> listener) throws Exception{
		ActiviteParamter parameter=new ActiviteParamter();
		parameter.setSource_type(type);
		// The page size is fixed at 10, and page is sent as a decimal string.
		parameter.setLimit("10");
		parameter.setAid(aid);
		parameter.setPage(String.valueOf(page));
		//调用评论列表接口
		post(String.valueOf(6005), parameter, listener);
	}
	
	/**
	 * 回复评论
	 * @param reply_uid 被回复用户id
	 * @param weiboId
	 * @param content
	 * @param listener
	 */
    public void activiteComment(String reply_uid,String weiboId,String content,AjaxCallBack<Object> listener){
    	ActiviteParamter parameter = new ActiviteParamter();
    	parameter.setReply_uid(reply_uid);
    	parameter.setWeibo_id(weiboId);
    	parameter.setContent(content);
    	
    	// Any exception from post is printed and swallowed. The method returns normally and the
    	// caller is not told.
    	try {
			post(String.valueOf(Protocol.REPLY_WEIBO), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取直播房间详情
     * @param id
     * @param listener
     */
    public void getZhiboRoomDetail(String id,AjaxCallBack<Object>listener){
    	ActiviteParamter parameter = new ActiviteParamter();
    	parameter.setId(id);
    	try {
			post(String.valueOf(Protocol.ZhiboRoomDetail), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 评论-某个新闻或赛事聊天室（区分）的评论列表调用
     * @param liveid 赛事模型id
     * @param catid 新闻模型id
     * @param id 评论主贴id
     * @param atime 添加时间
     * @param flag 标识符
     * @param pagesize 页数
     * @param listener
     */
    public void getCommentList(String liveid,String catid,String id,String atime,String flag,String pagesize,AjaxCallBack<Object>listener){
    	ActiviteParamter parameter = new ActiviteParamter();
    	parameter.setLive_id(liveid);
    	parameter.setCatid(catid);
    	parameter.setId(id);
    	parameter.setAtime(atime);
    	parameter.setFlag(flag);
    	parameter.setSize(pagesize);
    	try {
    		// catid takes precedence over liveid. If both are empty, no request is sent and the
    		// listener is never handed on.
    		if(!TextUtils.isEmpty(catid)){
    			post(String.valueOf(Protocol.comment_list), parameter, listener);
    		}else if(!TextUtils.isEmpty(liveid)){
    			post(String.valueOf(Protocol.live_comment_list), parameter, listener);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    	
    /**
     * 提交评论
     *@param liveid 赛事模型id
     *@param catid 新闻模型id
     *@param articleid 聊天室和评论框架文章id
     *@param commentid 主贴id
     *@param parent_user_id 回复用户id，为xxxx:的xxxx那个用户，如果parent_user_id==0，则为绝对评论
     *@param content 评论内容
     *@param listener
     */
    public void submitCommentContent(String liveid,String catid,String articleid, String commentid,String parent_user_id,String content,AjaxCallBack<Object>listener){
    	ActiviteParamter parameter = new ActiviteParamter();
    	parameter.setLive_id(liveid);
    	parameter.setCatid(catid);
    	parameter.setId(articleid);
    	// The commentid argument is sent as parent, and the articleid argument as id.
    	parameter.setParent(commentid);
    	parameter.setParent_user_id(parent_user_id);
    	parameter.setContent(content);
    	try {
    		// The same catid-before-liveid rule applies here. When both are empty, only a console
    		// message is printed and nothing is sent.
    		if(!TextUtils.isEmpty(catid)){
    			post(String.valueOf(Protocol.addOrReply_comment), parameter, listener);
    		}else if(!TextUtils.isEmpty(liveid)){
    			post(String.valueOf(Protocol.live_addOrReply_comment), parameter, listener);	
    		}else{
    			System.out.println("参数有错");
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 点赞
     * @param catid 新闻模型id
     * @param id 文章id
     * @param comment_id 评论id
     * @param listener
     */
    public void submitPraise(String catid,String id,String comment_id,AjaxCallBack<Object>listener){
    	ActiviteParamter parameter = new ActiviteParamter();
    	parameter.setCatid(catid);
    	parameter.setId(id);
    	parameter.setComment_id(comment_id);
    	try {
			post(String.valueOf(Protocol.chick_praise), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
	 * 获取版本更新地址
	 * @param listener
	 */
    public void getAppUrl(AjaxCallBack<Object> listener){
    	// No fields are set, so only the interface number from post is carried.
    	ActiviteParamter parameter = new ActiviteParamter();
    	try {
			post(String.valueOf(2008), parameter, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
