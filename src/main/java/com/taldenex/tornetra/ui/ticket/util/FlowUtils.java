/*
 * Parses JSON list replies into MainObj lists. Both analyzeJSON overloads read status, and only
 * when it equals "1" do they walk data.list, building one MainObj per entry; otherwise they return
 * an empty list. A parse failure stops the walk, but the entries built so far are still returned.
 * Callers therefore get a possibly partial list instead of an exception.
 */
package com.taldenex.tornetra.ui.ticket.util;

import android.content.Context;

import com.taldenex.tornetra.ui.ticket.bean.MainObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowUtils
{
	private final Context mContext;
	private JSONObject jsonObject;
	private static FlowUtils flowUtils;

	public FlowUtils(Context pContext)
	{
		this.mContext = pContext;
	}

	/**
	 * Creates the shared instance on the first call; later calls return that instance and ignore
	 * the Context they pass.
	 */
	public static FlowUtils getInstance(Context context)
	{
		if (flowUtils == null)
		{
			flowUtils = new FlowUtils(context);
		}
		return flowUtils;
	}

	/**
	 * actionInfo needs at least two slots: index 0 receives flash as a string and index 1 receives
	 * ctime, but only when status is "1". For example, data with neither flash nor ctime leaves
	 * "0" and "".
	 */
	public List<MainObj> analyzeJSON(String jStr, String[] actionInfo)
	{
		List<MainObj> list = new ArrayList<MainObj>();

		try
		{
			
			JSONObject res = new JSONObject(jStr);
			String result = res.getString("status");
			if (result.equals("1"))
			{
				JSONObject jo = res.getJSONObject("data");
				int flash = 0;
				if (jo.has("flash"))
				{
					flash = jo.getInt("flash");
				}
				String ctime = "";
				if (jo.has("ctime"))
				{
					ctime = jo.getString("ctime");
				}
				actionInfo[0] = flash + "";
				actionInfo[1] = ctime;
				JSONArray mJSONArray = jo.getJSONArray("list");
				// Each entry needs aid, title, type, litpic, sayGood, click, img_width and
				// img_height. A missing key throws JSONException, which drops that entry and ends
				// the loop.
				for (int i = 0; i < mJSONArray.length(); i++)
				{
					MainObj mobj = new MainObj();
					JSONObject group = mJSONArray.getJSONObject(i);
					int aid = group.getInt("aid");
					String title = group.getString("title");
					String type = group.getString("type");
					String litpic = group.getString("litpic");
					String active_content = null;
					if (group.has("active_content"))
					{
						active_content = group.getString("active_content");
					}
					String url = null;
					if (group.has("url"))
					{
						url = group.getString("url");
					}
					String sayGood = group.getString("sayGood");
					String click = group.getString("click");
					int img_width = group.getInt("img_width");
					int img_height = group.getInt("img_height");
					boolean hasData = true;
					if ("0".equals(sayGood))
					{
						hasData = false;
					}
					if ("0".equals(click))
					{
						hasData = false;
					} else
					{
						if ("".equals(click))
						{
							hasData = false;
						}
					}
					// Author details are copied only when active carries username. uhead wins over
					// avatar for the head image, name falls back to username, and type and uid are
					// then required.
					if (group.has("active"))
					{
						JSONObject active = group.getJSONObject("active");
						if (active.has("username"))
						{
							mobj.setActiveName(active.getString("username"));
							if (active.has("uhead"))
							{
								mobj.setUserHeadImageUrl(active.getString("uhead"));
							} else if (active.has("avatar"))
							{
								mobj.setUserHeadImageUrl(active.getString("avatar"));
							}

							if (active.has("name"))
							{
								mobj.setName(active.getString("name"));
							} else if (active.has("username"))
							{
								mobj.setName(active.getString("username"));
							}
							mobj.setActiveType(active.getString("type"));
							mobj.setUid(active.getString("uid"));
						}
					}

					mobj.setId(aid);
					mobj.setType(type);
					mobj.setTitle(title);
					mobj.setImgUrl(litpic);
					mobj.setUrl(url);
					mobj.setSayGood(sayGood);
					mobj.setWannaPlay(click);
					mobj.setImg_width(img_width);
					mobj.setImg_height(img_height);
					mobj.setDescription(active_content);
					list.add(mobj);
				}
			}
			return list;
		} catch (JSONException e)
		{
			e.printStackTrace();
			return list;
		}
	}

	/**
	 * Reads the same status and data.list envelope as the other overload but fills different
	 * fields. Movie entries take director, artist, sort, country, myscores, state and show_date;
	 * other entries take venue, price, start_date_end_date and product_status.
	 */
	public List<MainObj> analyzeJSON(String jStr, boolean isMovie)
	{
		List<MainObj> list = new ArrayList<MainObj>();

		try
		{
			JSONObject jb = new JSONObject(jStr);
			String status = jb.getString("status");
			if (status.equals("1"))
			{
				JSONObject jo = jb.getJSONObject("data");
				JSONArray mJSONArray = jo.getJSONArray("list");

				for (int i = 0; i < mJSONArray.length(); i++)
				{
					MainObj model = new MainObj();
					JSONObject group = mJSONArray.getJSONObject(i);
					model.setId(group.getInt("aid"));
					model.setTitle(group.getString("title"));
					model.setImgUrl(group.getString("litpic"));
					if (isMovie)
					{
						model.setDirector(group.getString("director"));
						model.setArtist(group.getString("artist"));
						model.setMovieType(group.getString("sort"));
						model.setArea(group.getString("country"));

						model.setMyscores(group.getString("myscores"));
						model.setState(group.getInt("state"));

						model.setStart_date(group.getString("show_date"));
					} else
					{
						model.setArea(group.getString("venue"));// 场馆
						model.setPrice(group.getString("price"));// 价格
						model.setStart_date(group
								.getString("start_date_end_date"));// 时间段
						model.setProduct_status(group.getInt("product_status"));
					}

					list.add(model);
				}
			}
			return list;
		} catch (Exception e)
		{
			// Any Exception, and any Throwable in the next clause, ends parsing here and hands
			// back the entries built so far.
			return list;
		} catch (Throwable e)
		{
			return list;
		}
	}
}
