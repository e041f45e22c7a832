/*
 * A friend record that is both Serializable and the afinal entity for the tornetra_friend table.
 * Besides plain fields it derives enName: the getter fills an empty enName from name, and toPinyin
 * walks the name char by char through pinyin4j, asking for lower case without tones.
 */
package com.taldenex.tornetra.bean;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * 好友
 */
@Table(name = "tornetra_friend")
public class Friend implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private int _id;
	private String uid;
	private String name;
	private String uhead;
	private String enName;
	private String username;
	private String avatar;
	private String ctime;
	private int relation;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public String getEnName() {
		// 没有时用名字的拼音，排序和分组用
		if (TextUtils.isEmpty(enName)) {
			// The result is stored back in enName, so a later setName does not change it unless
			// enName is cleared; for example, name "王a" gives "wanga", and an empty or null name
			// gives "#".
			enName = TextUtils.isEmpty(name) ? "#" : toPinyin(name);
		}
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	/**
	 * 汉字转成小写拼音，其他字符不变
	 */
	private static String toPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				// pinyin4j returns null for a char that is not a Han character, so such chars,
				// Latin letters included, are kept in their original case.
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// On a format error py stays null and the char is appended unchanged.
				e.printStackTrace();
			}
			if (py != null && py.length > 0) {
				// A char with several readings takes only the first one pinyin4j lists.
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
