package com.taldenex.tornetra.ui.ticket.alipay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 支付相关的界面工具
 */
public class BaseHelper {

	/**
	 * 显示提示框: title, text and icon, with one OK button.
	 */
	public static void showDialog(Activity context, String strTitle,
			String strText, int icon) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(icon);
		tDialog.setTitle(strTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton("确定", null);
		tDialog.show();
	}
}
