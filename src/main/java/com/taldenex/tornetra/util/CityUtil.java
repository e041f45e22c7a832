/*
 * Builds and caches the city lists used for shows and movies. getCityList first tries a local file
 * unless a network fetch is forced, parsing JSON for "show" and XML for any other type. If the
 * show list is still empty, it is fetched over the network, parsed, written back to the file and
 * reported through OnGetCityRequestListener. Both parsers sort cities with pinyinComparator and
 * then prepend copies of the hot cities, marked with their own first code. A single instance,
 * created lazily, holds the latest list in cityList and the last parsed province tree.
 */
package com.taldenex.tornetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.ticket.bean.CityObj;
import com.taldenex.tornetra.ui.ticket.bean.Province;
import com.taldenex.tornetra.ui.ticket.bean.ProvinceItem;
import com.taldenex.tornetra.ui.ticket.bean.ProvinceItemCityItem;
import com.taldenex.tornetra.ui.ticket.util.Analysis;
import com.taldenex.tornetra.ui.ticket.util.ProvinceCityAnalysis;
import com.taldenex.tornetra.ui.ticket.util.pinyinComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtil {

	private static CityUtil cityUtil;
	private static CmSApi cmsapi;
	/**
	 * Replaced at the start of each getCityList call and reassigned again inside the network
	 * callback, so it holds whichever result was assigned last.
	 */
	private LinkedList<CityObj> cityList = new LinkedList<CityObj>();
	/**
	 * Last province tree produced by analyzeCityXML.
	 */
	private Province province;

	public static CityUtil getInstance(){
		if(cityUtil == null){
			cityUtil = new CityUtil();
		}
		return cityUtil;
	}

	public void doGetCityList(final Context context,final Handler handler) {

	}

	/**
	 * 获取城市列表（演出或电影），优先读取本地缓存
	 * @throws Exception 
	 */
	public void getCityList(final Context context, String type, boolean isEnforceNet, final OnGetCityRequestListener listener) throws Exception{
		// Reset so that the size checks below reflect only this call.
		cityList = new LinkedList<CityObj>();

		// type must not be null; any value other than "show" takes the movie branch.
		if(type.equals("show")){
			if(!isEnforceNet){
				String city = FileUtils.readFile(context, "showCityList.txt");
				if(!TextUtils.isEmpty(city)){
					cityList = analyzeCity(city);

					// A cached list is reported with isNetDate false; a file that parses to no
					// cities falls through to the network request below.
					if(listener!=null && cityList.size()>0){
						listener.onComplete(cityList, false, "show");
					}
				}
			}

			// Reached when the network is forced, when the file is missing or empty, or when it
			// parsed to zero cities.
			if(cityList.size()==0){
				cmsapi = new CmSApi(TornetraApp.getInstance().getApplicationContext());
				cmsapi.getShowCityList(new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if(listener != null){
							listener.onFailure(strMsg);
						}
					}

					@Override
					public void onSuccess(Object t) {
						String result = t.toString();
						if(!TextUtils.isEmpty(result)){
							cityList = analyzeCity(result);
							if(cityList.size()>0){
								// The raw response is cached only when it parsed to at least one
								// city, so a reply that yields nothing is not written to the file.
								FileUtils.writeFile(context, "showCityList.txt", result);

								if(listener != null){
									listener.onComplete(cityList, true, "show");
								}
							}else{
								if(listener!=null){
									listener.onFailure("\u83b7\u53d6\u57ce\u5e02\u6570\u636e\u5931\u8d25");
								}
							}
						}else{
							if(listener != null){
								// An empty response is passed on as the failure message itself.
								listener.onFailure(result);
							}
						}
					}

				});
			}
		}else{
			if(!isEnforceNet){
				// The movie cache holds XML, so it is parsed with analyzeCityXML instead of the
				// JSON parser.
				String city = FileUtils.readFileData(context, "movieCityList.txt");
				if(!TextUtils.isEmpty(city)){
					cityList = analyzeCityXML(city);

					if(listener!=null && cityList.size()>0){
						listener.onComplete(cityList, false, "movie");
					}
				}
			}

			if(cityList.size()==0){
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg!=null && msg.obj!=null){
							String city = msg.obj.toString();
							if(!TextUtils.isEmpty(city)){
								FileUtils.writeFile(context, "movieCityList.txt", city);
								cityList = analyzeCityXML(city);
								if(listener!=null){
									if(cityList.size()>0){
										listener.onComplete(cityList, true, "movie");
									}else{
										listener.onFailure("\u83b7\u53d6\u57ce\u5e02\u6570\u636e\u5931\u8d25");
									}
								}
							}else{
								if(listener!=null){
									listener.onFailure("\u83b7\u53d6\u57ce\u5e02\u6570\u636e\u5931\u8d25");
								}
							}
						}else{
							listener.onFailure("\u83b7\u53d6\u57ce\u5e02\u6570\u636e\u5931\u8d25");
						}
					}
				};
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
			}
		}
	}

	/**
	 * Overwrites the show cache with the given body; the next show request that is not forced
	 * reads and parses it with analyzeCity.
	 */
	public void doSaveCityList(Context context,String body){
		FileUtils.writeFile(context, "showCityList.txt", body);
	}
	
	/**
	 * 解析演出城市列表
	 * @param json 城市列表 JSON
	 * @return 城市列表，热门城市在前
	 */
	private LinkedList<CityObj> analyzeCity(String json){
		// A local list that shadows the field; the field is left unchanged here.
		LinkedList<CityObj> cityList = new LinkedList<CityObj>();

		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jobj = new JSONObject(json);
				// Expects a top-level object with a "data" array. A JSONException from a missing
				// key or a bad item is caught below and returns whatever was added so far,
				// unsorted and with no hot entries.
				JSONArray jsonArray = jobj.getJSONArray("data");

				HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
				format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
				format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

				if(jsonArray.length() > 0){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						CityObj city = new CityObj();
						city.setCityId(jsonObject.getString("city_id"));
						// Removes every occurrence of that character from the name, so the
						// HOT_CITY comparison below uses the stripped name.
						city.setCityName(jsonObject.getString("city_name").replace("\u5e02", ""));
						// The index letter is the uppercased first character of the English name,
						// e.g. "beijing" gives "B".
						city.setFirstCode(jsonObject.getString("en_city_name").substring(0, 1).toUpperCase());
						cityList.add(city);
					}

					pinyinComparator comparator = new pinyinComparator();
					Collections.sort(cityList, comparator);
					
					// Walks HOT_CITY from the end and uses addFirst, so the prepended block keeps
					// HOT_CITY's order: for {A, B, C}, C goes in first, then B ahead of it, then
					// A, giving A, B, C. The original entry stays in its letter group, so each hot
					// city appears twice, and hot names missing from the list are skipped.
					for (int i = AppConstant.HOT_CITY.length-1; i >= 0; i--) {
						for (int j = 0; j < cityList.size(); j++) {
							if(AppConstant.HOT_CITY[i].equals(cityList.get(j).getCityName())){
								CityObj cityObj = new CityObj();
								cityObj.setFirstCode("\u70ed\u95e8");
								cityObj.setIsHot(true);
								cityObj.setCityId(cityList.get(j).getCityId());
								cityObj.setCityName(cityList.get(j).getCityName());
								// addFirst shifts the indices, but the inner loop breaks right
								// after it, so the scan never reads a shifted position.
								cityList.addFirst(cityObj);
								
								break;
							}
						}
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return cityList;
	}
	
	/**
	 * 解析电影城市列表
	 * @param result 城市列表 XML
	 * @return 城市列表，热门城市在前
	 */
	private LinkedList<CityObj> analyzeCityXML(String result){
		LinkedList<CityObj> cityList = new LinkedList<CityObj>();

		ProvinceCityAnalysis par=new ProvinceCityAnalysis();
		// The parser fills par._province, which is read next.
		Analysis.parser(par, result);

		province = par._province;

		// A missing or empty province tree returns an empty list.
		if(province != null && province._provinceItems!=null && province._provinceItems.size()>0){
			Vector<ProvinceItem> items = province._provinceItems;

			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

			for (int i = 0; i < items.size(); i++) {
				for (int j = 0; j < items.get(i)._provinceItemCityItems.size(); j++) {
					ProvinceItemCityItem cityItem = items.get(i)._provinceItemCityItems.get(j);
					CityObj city = new CityObj();
					city.setCityId(cityItem._id);
					city.setCityName(cityItem._name.replace("\u5e02", ""));
					try {
						// 多音字开头的城市固定归为 C
						if(city.getCityName().startsWith("\u957f") || city.getCityName().startsWith("\u91cd")){
							city.setFirstCode("C");
						}else{
							// Uses the first reading of the first character, uppercase and without
							// tone, and keeps its first letter; e.g. the reading "SHANG" gives
							// "S".
							city.setFirstCode(PinyinHelper.toHanyuPinyinStringArray(city.getCityName().charAt(0), format)[0].substring(0, 1));							
						}
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
					// The city is added even when the pinyin lookup threw and left firstCode
					// unset.
					cityList.add(city);
				}
			}
			
			pinyinComparator comparator = new pinyinComparator();
			Collections.sort(cityList, comparator);
			
			// Same hot-city prepending as in analyzeCity, with the same resulting order.
			for (int i = AppConstant.HOT_CITY.length-1; i >= 0; i--) {
				for (int j = 0; j < cityList.size(); j++) {
					if(AppConstant.HOT_CITY[i].equals(cityList.get(j).getCityName())){
						CityObj cityObj = new CityObj();
						cityObj.setFirstCode("\u70ed\u95e8");
						cityObj.setIsHot(true);
						cityObj.setCityId(cityList.get(j).getCityId());
						cityObj.setCityName(cityList.get(j).getCityName());
						cityList.addFirst(cityObj);
						
						break;
					}
				}
			}
		}

		return cityList;
	}
	
	/**
	 * 获取城市列表回调
	 *
	 */
	public interface OnGetCityRequestListener{
		
		/**
		 * 获取城市列表成功
		 * @param cityList
		 * @param isNetDate  数据来自网络true || 本地文件false
		 * @param cityType	 城市类型
		 */
		void onComplete(LinkedList<CityObj> cityList, boolean isNetDate, String cityType);
		
		/**
		 * 获取城市列表失败
		 * @param msg
		 */
		void onFailure(String msg);
	}
}
