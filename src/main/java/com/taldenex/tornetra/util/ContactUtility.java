package com.taldenex.tornetra.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.taldenex.tornetra.bean.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取通讯录，整理成上传给服务器的格式
 */
public class ContactUtility {
	private Context mContext;

	public ContactUtility(Context context) {
		mContext = context;
	}

	/**
	 * 读出通讯录里所有带号码的联系人，一个号码一条(需要READ_CONTACTS)
	 */
	public ArrayList<Contact> readAllContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String phone = formatPhone(cursor.getString(1));
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				Contact contact = new Contact();
				contact.setName(cursor.getString(0));
				contact.setPhone(phone);
				contacts.add(contact);
			}
		} catch (SecurityException e) {
			// 没有通讯录权限
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	/**
	 * 上传字段mobile的内容：[{"name":"张三","mobile":"13800000000"},...]
	 */
	public String parseContacts(ArrayList<Contact> contacts) {
		JSONArray array = new JSONArray();
		if (contacts != null) {
			for (Contact contact : contacts) {
				if (contact == null || TextUtils.isEmpty(contact.getPhone())) {
					continue;
				}
				try {
					JSONObject obj = new JSONObject();
					obj.put("name", contact.getName() == null ? "" : contact.getName());
					obj.put("mobile", contact.getPhone());
					array.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return array.toString();
	}

	/**
	 * 去掉空格、横线和+86前缀
	 */
	private static String formatPhone(String phone) {
		if (phone == null) {
			return null;
		}
		String p = phone.replaceAll("[\\s\\-()]", "");
		if (p.startsWith("+86")) {
			p = p.substring(3);
		}
		return p;
	}
}
