package com.taldenex.tornetra.api;

import android.content.Context;

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.http.parameter.CmsParamter;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * CMS接口请求
 */
public class TickBuyApi extends TaldenexApi {

	/**
	 * Each public method posts to one numbered CMS interface, passed as the ma code.
	 */
	public TickBuyApi(Context mContext) {
		super(mContext);
	}

	/**按接口名ma请求瀑布流
	 * 
	 * @param ma接口名
	 * @param order最新：pubdate 人气最高：whot
	 * @param img_type（n n级的，m middle的，s small的，h middle的以后期再做）
	 * @param drag下拉:up 上拉:down
	 * @param ctime最小发布时间
	 * @param limit
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
	private void getFlowByMa(int ma,String order,String img_type,String drag,String ctime,int limit,
			int page, AjaxCallBack<Object> listener) throws Exception
	{
		// Shared body for waterfall feeds, so is_list is always "1" here. limit and page are ints
		// and so always sent: limit 20, page 2 give limit=20 and p=2.
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setOrder(order);
		cmsParamter.setImg_type(img_type);
		cmsParamter.setDrag(drag);
		cmsParamter.setCtime(ctime);
		cmsParamter.setLimit(String.valueOf(limit));
		cmsParamter.setPage(String.valueOf(page));
		cmsParamter.setIs_list("1");
		super.post(String.valueOf(ma), cmsParamter, listener);
	}
	
	/**接口ma 8024 综合首页列表
	 * 
	 * @param order最新：pubdate 人气最高：whot
	 * @param img_type（n n级的，m middle的，s small的，h middle的以后期再做）
	 * @param drag下拉:up 上拉:down
	 * @param ctime最小发布时间
	 * @param limit
	 * @param page
	 * @param is_waterfall
	 * @param listener
	 * @throws Exception
	 */
	public void getIndexData(String order,String img_type,String drag,String ctime,int limit,
			int page,boolean is_waterfall,AjaxCallBack<Object> listener) throws Exception
	{
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setOrder(order);
		cmsParamter.setImg_type(img_type);
		cmsParamter.setDrag(drag);
		cmsParamter.setCtime(ctime);
		cmsParamter.setLimit(String.valueOf(limit));
		cmsParamter.setPage(String.valueOf(page));
		// True sends "1" and false sends "0". Both are non-empty, so is_list is always in the
		// request.
		cmsParamter.setIs_list(is_waterfall?"1":"0");
		post(String.valueOf(8024), cmsParamter, listener);
	}
	
	public void getWaterfall_all(String order,String img_type,String drag,String ctime,int limit,
			int page, AjaxCallBack<Object> listener) throws Exception {
		// The waterfall across all content uses ma 8001.
		getFlowByMa(Protocol.GETWATERFALL_ALL,order,img_type,drag,ctime,limit, page, listener);
	}

	/**接口名:8019
	 * 
	 * @param advertId
	 * @throws Exception
	 */
	public void clickAdvert(int advertId) throws Exception
	{
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setAd_id(String.valueOf(advertId));
		// With no listener, the response is not handled.
		post(String.valueOf(Protocol.CLICKADVERT), cmsParamter, null);
	}

	/**接口名:8009
	 * 
	 * @param listener
	 * @throws Exception
	 */
	public void getShowCityList( AjaxCallBack<Object> listener) throws Exception
	{
		// Only the base fields from simpleParams are sent.
		post(String.valueOf(Protocol.GET_CITYDATA), new CmsParamter(), listener);
	}
	
	/**接口名:8012
	 * 
	 * @param cityId
	 * @param limit
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
	public void getShowList(String cityId,int limit, int page, AjaxCallBack<Object> listener) throws Exception
	{
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setCityId(cityId);
		cmsParamter.setLimit(String.valueOf(limit));
		cmsParamter.setPage(String.valueOf(page));
		post(String.valueOf(Protocol.RECREATION_SHOW), cmsParamter, listener);
	}

	/**接口名:8016
	 * 
	 * @param type: 参数：1即将上映，2正在热映
	 * @param limit
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
	public void getFilmListWill(int type, int limit, int page,
			AjaxCallBack<Object> listener) throws Exception
	{
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setType(String.valueOf(type));
		cmsParamter.setLimit(String.valueOf(limit));
		cmsParamter.setPage(String.valueOf(page));
		post(String.valueOf(Protocol.GET_MOVIE_SHOW), cmsParamter, listener);
	}

	/**接口名:8005, 8006 or 8008
	 * 
	 * @param aid
	 * @param type
	 * @param listener
	 * @throws Exception
	 */
	public void getDetail(String aid,AppConstant.Type type,
			AjaxCallBack<Object> listener) throws Exception
	{
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setaId(aid);
		// type must not be null. Ent maps to 8006, Show to 8005, and every other type to 8008.
		if(type.equals(AppConstant.Type.Ent))
			post(String.valueOf(8006), cmsParamter, listener);
		else if(type.equals(AppConstant.Type.Show))
			post(String.valueOf(8005), cmsParamter, listener);
		else
			post(String.valueOf(8008), cmsParamter, listener);
	}
	
	/**接口名:8024 
	 * 
	 * @param order:最新：pubdate 人气最高：whot
	 * @param drag  下拉:up 上拉:down
	 * @param ctime 最小属性时间
	 * @param limit
	 * @param page
	 * @param listener
	 * @throws Exception
	 */
	public void getWaterFall_list(String order,String drag,
			String ctime, int limit, int page, AjaxCallBack<Object> listener) throws Exception {
		// Same ma 8024 as getIndexData, but img_type and is_list stay null, so those keys are left
		// out.
		CmsParamter cmsParamter = new CmsParamter();
		cmsParamter.setOrder(order);
		cmsParamter.setDrag(drag);
		cmsParamter.setCtime(ctime);
		cmsParamter.setLimit(String.valueOf(limit));
		cmsParamter.setPage(String.valueOf(page));
		post(String.valueOf(8024), cmsParamter, listener);
	}
	
	/**接口名:8025
	 * 
	 * @param is_list  是否取列表，0:取Banner 1:取列表
	 * @param listener
	 * @throws Exception
	 */
	public void getBanner( String is_list,
			AjaxCallBack<Object> listener) throws Exception {
		CmsParamter cmsParamter = new CmsParamter();
		// is_list is passed on as given; null or empty leaves it out.
		cmsParamter.setIs_list(is_list);
		post(String.valueOf(8025), cmsParamter, listener);
	}
}
