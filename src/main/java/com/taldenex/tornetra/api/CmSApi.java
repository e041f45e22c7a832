package com.taldenex.tornetra.api;

import android.content.Context;
import android.text.TextUtils;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.http.parameter.CmsParamter;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 新增文章接口 参数为模块id 和 标题id
 * 
 */
public class CmSApi extends TaldenexApi {
	public CmSApi(Context mContext){
		super(mContext);
	}
	
	/**
	 * 流加载接口
	 * @param model 接口编号
	 * @param order 排序
	 * @param type 图片类型
	 * @param drag 1上啦2下拉
	 * @param ctime 第一条
	 * @param size
	 * @param page
	 * @throws Exception
	 */
	private void getFlowByMa(int model,String order,String type,String drag,String ctime,int size,int page,AjaxCallBack<Object> listener)throws Exception{
		// This private helper always sends is_list "1", and the model number becomes the interface
		// string. For example, 8001 becomes "8001".
		CmsParamter parameter=new CmsParamter();
		parameter.setOrder(order);
		parameter.setImg_type(type);
		parameter.setFlag(drag);
		parameter.setAtime(ctime);
		parameter.setSize(String.valueOf(size));
		parameter.setPage(String.valueOf(page));
		parameter.setIs_list("1");
		super.post(String.valueOf(model), parameter, listener);
	}
	
	/**
	 * 发现频道首页
	 * @param uid
	 * @param drag 1上啦2下拉
	 * @param ctime 第一条
	 * @param size
	 * @param listener
	 * @throws Exception
	 */
	public void getIndexData(String uid,String drag,String ctime,int size,AjaxCallBack<Object> listener)throws Exception{
		// This uses the same interface number, 1008, as getChannelData and getNavigationData. Only
		// the fields set here differ: userid is sent, and page is not.
		CmsParamter parameter=new CmsParamter();
		parameter.setUserid(uid);
		parameter.setFlag(drag);
		parameter.setAtime(ctime);
		parameter.setSize(String.valueOf(size));
		super.post(String.valueOf(Protocol.GETWATERFALL_LIST), parameter, listener);
	}
	
	/**
	 * 根据专栏id获取数据列表
	 * @param catid
	 * @param drag 1上啦2下拉
	 * @param ctime 第一条
	 * @param size 
	 * @param page
	 * @param is_list 是否瀑布流列表 1是 0否
	 * @throws Exception
	 */
	public void getChannelData(String catid,String drag,String ctime,int size,int page,boolean is_list,AjaxCallBack<Object> listener)throws Exception{
		CmsParamter parameter=new CmsParamter();
		parameter.setCatid(catid);
		parameter.setFlag(drag);
		parameter.setAtime(ctime);
		parameter.setSize(String.valueOf(size));
		// The boolean becomes "1" for true and "0" for false. getZhiboData, getZhiboRoom and
		// getNavigationData use the same mapping.
		parameter.setIs_list(is_list?"1":"0");
		super.post(String.valueOf(Protocol.GETWATERFALL_LIST), parameter, listener);
	}
	
	/**
	 * 直播首页列表
	 * @param type 0 无上下拉 1 下拉 2 上拉(需要具体文章id atime)
	 * @param atime 文章添加时间
	 * @param size 每页显示多少篇文章
	 * @param is_list 是否有上下拉 1有 0无
	 * @param listener
	 * @throws Exception
	 */
	public void getZhiboData(String type,String atime,int size,boolean is_list,AjaxCallBack<Object> listener)throws Exception{
		CmsParamter parameter = new CmsParamter();
		parameter.setFlag(type);
		parameter.setAtime(atime);
		parameter.setSize(String.valueOf(size));
		parameter.setIs_list(is_list?"1":"0");
		super.post(String.valueOf(Protocol.GETZHIBODATA), parameter, listener);
	}
	
	/**
	 * 活动首页
	 * @param listener
	 * @throws Exception
	 */
	public void getActivityData(String type,String atime,int size,AjaxCallBack<Object> listener)throws Exception{
		CmsParamter parameter=new CmsParamter();
		parameter.setFlag(type);
		parameter.setAtime(atime);
		parameter.setSize(String.valueOf(size));
		super.post(String.valueOf(Protocol.ACTIVITYDATA), parameter, listener);
	}
	
	/**
	 * 直播房间接口
	 * @param id 直播id
	 * @param user_id 用户id
	 * @param flag 上拉,下拉flag
	 * @param atime 文章时间 atime
	 * @param size 每页显示多少篇文章
	 * @param is_list 是否有上下拉 1有 0无
	 * @param listener
	 * @throws Exception
	 */
	public void getZhiboRoom(String id,String user_id,String flag,String atime,int size,boolean is_list,AjaxCallBack<Object> listener)throws Exception{
		CmsParamter parameter=new CmsParamter();
		parameter.setFlag(flag);
		parameter.setId(id);
		parameter.setUserid(user_id);
		parameter.setAtime(atime);
		parameter.setSize(String.valueOf(size));
		parameter.setIs_list(is_list?"1":"0");
		super.post(String.valueOf(Protocol.ZHIBOROOM), parameter, listener);
	}
	
	/**
	 * 栏目数据列表
	 * @param catid 栏目id
	 * @param drag 上拉,下拉flag
	 * @param size 每页显示多少篇文章
	 * @param page
	 * @param waterfall 是否瀑布流列表
	 * @param listener
	 * @throws Exception
	 */
	public void getNavigationData(String catid,String drag,int size,int page,boolean waterfall,AjaxCallBack<Object> listener)throws Exception{
		// Unlike getChannelData, this sends no atime, so paging rests on flag, size and catid
		// alone.
		CmsParamter parameter=new CmsParamter();
		parameter.setFlag(drag);
		parameter.setSize(String.valueOf(size));
		parameter.setCatid(catid);
		parameter.setIs_list(waterfall?"1":"0");
		super.post(String.valueOf(Protocol.GETWATERFALL_LIST), parameter, listener);
	}
	
	/***
	 * 获取栏目专题精品-栏目主要接口
	 * @param id 栏目id
	 * @param listener
	 * @throws Exception
	 */
	public void getNavigation(String id,AjaxCallBack<Object> listener)throws Exception{
		CmsParamter parameter=new CmsParamter();
		parameter.setCatid(id);
		super.post(String.valueOf(Protocol.Right_NAVIGATION), parameter, listener);
	}
	
	/**
	 * 原创
	 * @param flag
	 * @param atime
	 * @param size
	 * @param listener
	 * @throws Exception
	 */
	public void getOriginalityData(String flag,String atime,int size,AjaxCallBack<Object> listener)throws Exception{
		CmsParamter parameter=new CmsParamter();
		parameter.setFlag(flag);
		parameter.setAtime(atime);
		parameter.setSize(String.valueOf(size));
		super.post(String.valueOf(Protocol.GET_LIST_ORIGINALITY), parameter, listener);
	}
	
	/**
	 * 全部
	 * @param order 排序
	 * @param img_type 图片类型
	 * @param drag 上下拉flag
	 * @param ctime 文章 atime
	 * @param size 每页显示篇数
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
    public void getWaterfall_all(String order,String img_type,String drag,String ctime,int size,int page, AjaxCallBack<Object> listener) throws Exception {
    	// This is the only caller of getFlowByMa, which fixes the interface at 8001 with is_list
    	// "1".
    	getFlowByMa(Protocol.GETWATERFALL_ALL,order,img_type,drag, ctime, size,page,listener);
    }
    
    /**
     * 上报广告点击量
     */
    public void clickAdvert(int adId)throws Exception{
    	CmsParamter parameter=new CmsParamter();
    	parameter.setAd_id(String.valueOf(adId));
    	// A null listener is passed, so the response to this report never reaches the caller.
    	super.post(String.valueOf(Protocol.CLICKADVERT),parameter, null);
    }
    
    /**
	 * 获取城市列表
	 * @param listener
	 * @throws Exception
	 */
    public void getShowCityList(AjaxCallBack<Object> listener) throws Exception {
    	CmsParamter parameter = new CmsParamter();
		post(String.valueOf(Protocol.GET_CITYDATA), parameter, listener);
	}
    
    /**
	 * 获取赛事列表
	 * @param cityId
	 * @param size
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
    public void getShowList(String cityId, int size,int page,AjaxCallBack<Object> listener) throws Exception {
    	CmsParamter parameter = new CmsParamter();
    	parameter.setCityId(cityId);
    	parameter.setSize(String.valueOf(size));
    	parameter.setPage(String.valueOf(page));
		post(String.valueOf(Protocol.RECREATION_SHOW), parameter, listener);
	}
    
    /**
	 * 获取电影列表
	 * @param type
	 * @param size
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
    public void getFilmListWill(int type,int size,int page,AjaxCallBack<Object> listener) throws Exception{
    	CmsParamter parameter = new CmsParamter();
    	parameter.setType(String.valueOf(type));
    	parameter.setSize(String.valueOf(size));
    	parameter.setPage(String.valueOf(page));
		post(String.valueOf(Protocol.GET_MOVIE_SHOW), parameter, listener);
	}
    
    /**
	 * 获取详情
	 * @param modelId内容模型栏目大类标识字符 get_content_info （5个参数值） "video" ：视频直播 "theater"：戏剧综艺  "movie"：电影；"video"：视频；"": 新闻 'article'
	 * @param aid 文章ID
	 * @param catid （栏目ID）
	 * @param img_width（文章中图片处理大小，格式为 (宽)x(高) 如 160x100）
	 * @param listener
	 */
    public void getDetail(String modelId,String aid,String catid,String img_width,AjaxCallBack<Object> listener) throws Exception {
    	CmsParamter parameter = new CmsParamter();
    	parameter.setId(aid);
    	parameter.setCatid(catid);
    	parameter.setImg_width(img_width);
        // A null or empty modelId throws before any request is made. Video goes to 1011. Article
        // and every other value go to 1003.
        if(TextUtils.isEmpty(modelId)){
        	throw new RuntimeException("栏目id is null  or ''。。。。");
        }else if(modelId.equals(AppConstant.ModelId.Video.toString())){
        	post(String.valueOf(Protocol.Video_DETAIL), parameter, listener);
        }else if(modelId.equals(AppConstant.ModelId.Article.toString())){
            post(String.valueOf(Protocol.SHOW_CMS_DETAIL), parameter, listener);
        }else{
        	post(String.valueOf(Protocol.SHOW_CMS_DETAIL), parameter, listener);
        }
    }
    
    /**
     * 获取banner广告
     * @param termsid 广告位id ：0首页，1点球 2精选 3产品广场 4赛事
     * @param is_list 是否有该参数的值是1  不是0 默认是 0
     */
    public void getBanner(String termsid,String is_list,AjaxCallBack<Object> listener) throws Exception {
    	CmsParamter parameter = new CmsParamter();
    	// is_list is passed through as given, with no "1"/"0" mapping.
    	parameter.setIs_list(is_list);
    	parameter.setTermsid(termsid);
        post(String.valueOf(Protocol.GET_BANNER), parameter, listener);
    }
    
    /**
     * 获取点赞列表
     * @param aid
     * @param type
     * @param listener
     * @throws Exception
     */
    public void getSayGoodList(String aid,String type, AjaxCallBack<Object> listener) throws Exception {
    	CmsParamter parameter = new CmsParamter();
    	parameter.setId(aid);
    	// The size is fixed at 4. Only aid is sent; the type argument is not added to the request.
    	parameter.setSize("4");
        post(String.valueOf(Protocol.GETSAYGOODLIST), parameter, listener);
    }
    
}
