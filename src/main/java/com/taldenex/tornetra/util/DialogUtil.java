/*
 * Builds and shows the app's toasts, dialogs and popups: plain alert and confirm boxes made with
 * AlertDialog.Builder, progress dialogs, bottom-anchored custom sheets, and two-button and loading
 * dialogs built from inflated layouts. The builder-based methods catch any exception thrown while
 * building or showing and then return null, so callers must null-check the result before using it.
 * Text for the inflated dialogs goes through parse, which accepts either a string resource id or a
 * String. The tip helpers pair a tip dialog with a boolean flag in their own private preferences
 * file: shouldShowTip reads it, defaulting to true, and changeTip sets it to false.
 */
package com.taldenex.tornetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.constant.AppConstant;
import com.tornetra.sns.R;

public class DialogUtil {

	/**
	 * 生成土丝
	 * @param context 上下文
	 * @param msg 提示信息
	 * @param time 显示时长
	 */
    public static void toast(Context context, String msg, int time){
        // The toast is shown at once; time goes straight to Toast, so it should be
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, msg, time).show();
    }

	/**
	 * 生成消息提示框
	 * @param context
	 * @param title 标题
	 * @param msg 提示信息
	 * @param listener 点击响应器
	 * @return
	 */
	public static AlertDialog alert(Context context,
			String title, String msg, DialogInterface.OnClickListener listener){
		
		// Stays null if building or showing throws, so a null return means no dialog reached the
		// screen.
		AlertDialog alertDialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.create();
			builder.setTitle(title);
			builder.setMessage(msg);
			// A single fixed-label neutral button; when it is clicked the platform dismisses the
			// dialog whether or not listener is null.
			builder.setNeutralButton("确定", listener);
			// show() both creates and displays the dialog and hands it back, so the returned
			// dialog is already visible.
			alertDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return alertDialog;
	}
	
	/**
	 * 生成消息提示框,关闭时结束当前Activity
	 * @param actv
	 * @param title 标题
	 * @param msg 提示信息
	 * @return
	 */
	public static AlertDialog alertWithClose(final Activity actv,
			String title, String msg){
		
		AlertDialog alertDialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(actv);
			builder.create();
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismissing before finish means the dialog window is gone by the time the
					// Activity goes away.
					dialog.dismiss();
					actv.finish();
				}
			});
			// Cancelling, for example with Back, also finishes the Activity, so both ways of
			// closing from the UI end the screen.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					actv.finish();
				}
			});
			alertDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return alertDialog;
	}
	
	/**
	 * 生成消息提示框
	 * @param actv
	 * @param title 标题
	 * @param msg 提示信息
	 * @param listener 点击响应器
	 * @param calcelListener 取消时的响应器
	 * @return
	 */
	public static AlertDialog alertWithDo(final Activity actv, String title, String msg,
			DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener calcelListener){
		
		AlertDialog alertDialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(actv);
			builder.create();
			builder.setTitle(title);
			builder.setMessage(msg);
			// With a null listener no button is added at all, so the user can only close the
			// dialog by cancelling it, and code can close it through the returned dialog.
			if(listener != null){
			    builder.setNeutralButton("确定", listener);
			}
			// The cancel listener is optional; without one, cancelling only closes the dialog.
			if(calcelListener != null) {
			    builder.setOnCancelListener(calcelListener);
			}
			alertDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return alertDialog;
	}
	
	/**
	 * 生成消息确认框
	 * @param context 上下文
	 * @param title 标题
	 * @param msg 消息
	 * @param okListener 点击确定时的响应器
	 * @param cancleListener 点击取消时的响应器
	 * @return
	 */
	public static AlertDialog confirm(Context context,
			String title, String msg, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancleListener){
		AlertDialog alertDialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.create();
			builder.setTitle(title);
			builder.setMessage(msg);
			// OK uses the neutral slot and Cancel the negative slot, so the listeners receive
			// which == BUTTON_NEUTRAL (-3) or BUTTON_NEGATIVE (-2), never BUTTON_POSITIVE.
			builder.setNeutralButton("确定", okListener);
			builder.setNegativeButton("取消", cancleListener);
			alertDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("弹出确认对话框出错", "" + e.getStackTrace());
		}
		
		return alertDialog;
	}
	
	/**
	 * 生成消息确认框
	 * @param context 上下文
	 * @param title 标题
	 * @param msg 消息
	 * @param btnOkStr 确定按钮文字
	 * @param btnNoStr 取消按钮文字
	 * @param okListener 点击确定时的响应器
	 * @param cancleListener 点击取消时的响应器
	 * @return
	 */
	public static AlertDialog confirm(Context context,
			String title, String msg, String btnOkStr, String btnNoStr,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancleListener){
		AlertDialog alertDialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.create();
			builder.setTitle(title);
			builder.setMessage(msg);
			// Same slots as the fixed-label version; only the two captions come from the caller.
			builder.setNeutralButton(btnOkStr, okListener);
			builder.setNegativeButton(btnNoStr, cancleListener);
			alertDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("弹出确认对话框出错", "" + e.getStackTrace());
		}
		
		return alertDialog;
	}
	
	/**
	 * 生成消息确认框
	 * @param context 上下文
	 * @param title 标题
	 * @param msg 消息
	 * @param okListener 点击确定时的响应器
	 * @param noListener 点击取消时的响应器
	 * @param cancleListener 对话框被取消时的响应器
	 * @return
	 */
	public static AlertDialog confirm(Context context,
			String title, String msg, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener noListener, DialogInterface.OnCancelListener cancleListener){
		AlertDialog alertDialog = null;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.create();
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setNeutralButton("确定", okListener);
			builder.setNegativeButton("取消", noListener);
			// The cancel listener fires on Back or an outside touch, not on the Cancel button,
			// which only dismisses and calls noListener.
			builder.setOnCancelListener(cancleListener);
			alertDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("弹出确认对话框出错", "" + e.getStackTrace());
		}
		
		return alertDialog;
	}
	
	//生成带有缓冲显示与取消的弹出框       
    
	 public static ProgressDialog showProgressDialogWithCancel(
	            Context context, CharSequence title, CharSequence msg,
	            boolean isCancel, DialogInterface.OnCancelListener cancleListener,
	            DialogInterface.OnClickListener clickListener, DialogInterface.OnKeyListener keyListener) 
	 {
	        // The dialog is returned unshown, so the caller must call show(). When isCancel is
	        // false it cannot be cancelled, and none of the three listeners or the cancel button
	        // are attached.
	        ProgressDialog progressDialog = new ProgressDialog(context){
	            @Override
	            public void onAttachedToWindow() {
	                super.onAttachedToWindow();
	            }
	        };
	        progressDialog.setTitle(title);
	        progressDialog.setMessage(msg);
	        progressDialog.setCancelable(isCancel);
	        if (isCancel) {
	            progressDialog.setOnCancelListener(cancleListener);
	            progressDialog.setOnKeyListener(keyListener);
	            // The cancel-labelled button sits in the BUTTON_POSITIVE slot, so clickListener
	            // receives which == -1.
	            progressDialog
	                    .setButton(ProgressDialog.BUTTON_POSITIVE, "取  消",
	                            clickListener);
	        }
	        return progressDialog;
	    }
	 
    /**
     * Returns an unshown progress dialog that the user cannot close by key; the caller must show
     * it and later dismiss it in code.
     */
    public static ProgressDialog showPrgbWithoutCancle(Context context, CharSequence title, CharSequence msg) {
    	ProgressDialog progressDialog = new ProgressDialog(context);
    	progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        switch (keyCode) {
		        case KeyEvent.KEYCODE_HOME:
		        case KeyEvent.KEYCODE_BACK:
		        case KeyEvent.KEYCODE_SEARCH:
		            // Returning true consumes these keys so the dialog stays; other keys return
		            // false and take normal handling.
		            return true;
		        }
		        return false;
			}
		});
    	progressDialog.setTitle(title);
    	progressDialog.setMessage(msg);
		return progressDialog;
	}
    
    /**
     * 
     * @param parentView 父视图
     * @param v 弹出框上的内容
     * @param align 显示位置的gravity
     * @param viewRect 位置与宽高
     * @param animationStyle 动画样式
     * @return
     */
	public static PopupWindow showPopWnd(
			View parentView,
			View v,
			int align,
			Rect viewRect,
			int animationStyle){
		
		// Size comes from viewRect, and its left and top become the x and y offsets for align in
		// showAtLocation; for example Rect(10, 20, 110, 70) gives a 100x50 popup offset by (10,
		// 20).
		PopupWindow popup = new PopupWindow(v, viewRect.width(), viewRect.height(), true);
		popup.setAnimationStyle(animationStyle);
        // Not focusable and not outside-touchable, so outside touches reach the window underneath
        // and the popup stays until dismissed in code.
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.showAtLocation(parentView, align, viewRect.left, viewRect.top);
        return popup;
	}
	
	/**
	 * 
	 * @param v 弹出框上的内容
	 * @param rc 宽高
	 * @return
	 */
	public static PopupWindow showAsDropDown(View v, Rect rc){
		
		// Only sizes the popup from rc and returns it unshown; the caller chooses the anchor and
		// shows it.
		PopupWindow popup = new PopupWindow(v, rc.width(), rc.height());
		popup.setFocusable(false);
		popup.setOutsideTouchable(false);
		return popup;
	}
	
	public static Dialog showStarDialog(
			Context context, 
			View mainView,
			int style,
			final View.OnClickListener listener){
		// mainView is added into the sheet's llContainer, so it must not already have a parent, or
		// addView throws.
		LinearLayout dialogContentView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_dialog_bottom, null);
		final Dialog customDialog = new Dialog(context,style);
		LinearLayout llContainer = (LinearLayout) dialogContentView.findViewById(R.id.llContainer);
		llContainer.addView(mainView);

		// The window is anchored to the bottom edge, and the changed attributes are applied
		// through onWindowAttributesChanged.
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.x = 0;// 设置x坐标
		params.y = -1;// 设置y坐标
		params.gravity = Gravity.BOTTOM;
		// A minimum width larger than the screen makes the content take the full width the window
		// allows.
		dialogContentView.setMinimumWidth(10000); 
		customDialog.onWindowAttributesChanged(params);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(dialogContentView);
		// Shown only when context is an Activity that is not finishing; for any other Context the
		// dialog is returned unshown and the caller must show it.
		if(context instanceof Activity){
			Activity activity=(Activity)context;
			if(!activity.isFinishing()){
				customDialog.show();
			}
		}
		return customDialog;
	}
	
	public static AlertDialog create(Context context, Object titleText,
			Object messageText, Object leftButtonText, Object rightButtonText,
			DialogInterface.OnClickListener listener) {
		// The dialog is shown before its content is replaced, because AlertDialog sets up its own
		// content when shown, so setContentView must come after show() to take effect.
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		if (rightButtonText == null) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
		LinearLayout l = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog, null);
		TextView title = (TextView) l.findViewById(R.id.title);
		// parse returns null for anything but an Integer or a String, and the TextView then shows
		// empty text.
		title.setText(parse(context, titleText));
		TextView message = (TextView) l.findViewById(R.id.dialog_message);
		message.setText(parse(context, messageText));
		Button left = (Button) l.findViewById(R.id.left);
		left.setText(parse(context, leftButtonText));
		final DialogInterface.OnClickListener leftOnClickListener = listener;
		final DialogInterface dlg = dialog;
		// The left button only reports which == 0 and does not dismiss, so the listener must close
		// the dialog itself if needed.
		left.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (leftOnClickListener != null) {
					leftOnClickListener
							.onClick(dlg, 0);
				}
			}
		});
		Button right = (Button) l.findViewById(R.id.right);
		right.setText(parse(context, rightButtonText));
		final DialogInterface.OnClickListener rightOnClickListener = listener;
		// The right button dismisses first and then reports which == 1, so the listener gets a
		// dialog that is already closed; both buttons share the one listener.
		right.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				if (rightOnClickListener != null) {
					rightOnClickListener
							.onClick(dlg, 1);
				}
			}
		});
		dialog.setContentView(l);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static AlertDialog createLoadingDialog(Context context,
			Object messageText) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Same show-then-replace order as create, with only a message; outside touches do not
		// close it, but Back still cancels because cancelable is left at its default.
		dialog.show();
		LinearLayout l = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_loadingdialog, null);
		TextView message = (TextView) l.findViewById(R.id.dialog_message);
		message.setText(parse(context, messageText));
		dialog.setContentView(l);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public static Dialog showShareDialog(
			Context context, 
			final DialogInterface.OnClickListener listener){
		// The first share view reports 0 and the second 1 to listener, which must be non-null;
		// neither click dismisses the dialog.
		LinearLayout dialogContentView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_share, null);
		final Dialog customDialog = new Dialog(context,R.style.add_friend_share);
		dialogContentView.findViewById(R.id.share_weibo).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(customDialog, 0);
			}
		});
		dialogContentView.findViewById(R.id.share_qqzone).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(customDialog, 1);
			}
		});
		WindowManager.LayoutParams params = customDialog.getWindow().getAttributes();
		params.x = 0;// 设置x坐标
		params.y = -1;// 设置y坐标
		params.gravity = Gravity.BOTTOM;
		// Unlike showStarDialog, the minimum width is the screen width held in AppConstant.
		dialogContentView.setMinimumWidth(AppConstant.screenWidth); 
		customDialog.onWindowAttributesChanged(params);
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(dialogContentView);
		if(context instanceof Activity){
			Activity activity=(Activity)context;
			if(!activity.isFinishing()){
				customDialog.show();
			}
		}
		return customDialog;
	}

	/**
	 * An Integer is resolved as a string resource id, a String passes through unchanged, and
	 * anything else, null included, yields null.
	 */
	public static String parse(Context context, Object param) {
		if (param instanceof Integer) {
			return context.getString(((Integer) param));
		} else if (param instanceof String) {
			return param.toString();
		}
		return null;
	}

	public interface DialogListener {
		public void onDialogButtonClick(AlertDialog dialog, int which,
				Button button);
	}

	
	private static int tipPosition = 0;
	
	//生成提示对话框        

	public static void createTip(final String tag, Context context,
			int res, final DialogClickListener dialogListener){

		// Inflates layout res as the whole tip; a tap anywhere on its root calls dialogListener,
		// which must dismiss the dialog itself, while Back cancels and outside touches do nothing.
		final Dialog dialog = new Dialog(context, R.style.tipDialog);
		View view = LayoutInflater.from(context).inflate(res, null);
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialogListener != null) {
					dialogListener.dialogClick(dialog);
				}
			}
		});
		
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public static boolean shouldShowTip(Context mContext) {
		// The tip flag lives in its own preferences file, apart from SPUtil's; a missing key reads
		// as true, so the tip shows until changeTip runs.
		SharedPreferences sp = mContext.getSharedPreferences("tip_pred",Context.MODE_PRIVATE);
		return sp.getBoolean("tip", true);
	}
	public static void changeTip(Context context) {
		SharedPreferences sp = context.getSharedPreferences("tip_pred", Context.MODE_PRIVATE);
		// commit() writes synchronously, so a later shouldShowTip returns false.
		sp.edit().putBoolean("tip", false).commit();
	}
	public interface DialogClickListener {
		/**
		 * Receives the tip dialog so the handler can dismiss it.
		 */
		public void dialogClick(Dialog dialog);
	}
}
