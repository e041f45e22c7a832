/*
 * Asks the user whether to sync stars and, if they agree, runs StarApi.syncStar behind a progress
 * dialog that cannot be cancelled. showSyncDialog is the entry point, and dosync runs only from
 * its confirm button. Both buttons and every sync outcome end by finishing the host Activity, so
 * the Context must be an Activity.
 */
package com.taldenex.tornetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taldenex.tornetra.api.StarApi;

import net.tsz.afinal.http.AjaxCallBack;

public class SyncStarHelper {
	private static SyncStarHelper instance;
	private Context mContext;
	private ProgressDialog dialog;
	private StarApi mStarApi;
	private onSyncListener onSyncListener;
	/**
	 * Incremented each time showSyncDialog runs on this instance.
	 */
	private int tipCount = 0;
	public SyncStarHelper(Context context){
		this.mContext = context;
		this.tipCount = 0;
		mStarApi = new StarApi(mContext);
	}
	
	/**
	 * Builds a new helper on every call and replaces the stored instance, so tipCount and the
	 * progress dialog start fresh each time.
	 */
	public static synchronized  SyncStarHelper getInstance(Context context){
		instance = new SyncStarHelper(context);
		return instance;
	}
	
	public void setOnSyncListener(onSyncListener onSyncListener) {
		this.onSyncListener = onSyncListener;
	}

	public void showSyncDialog(String msg){
		tipCount++;
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		// The negative button carries the confirm label and starts the sync, while the positive
		// button declines and finishes the Activity.
		builder.setNegativeButton("确定同步", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dosync();
			}
		});
		
		builder.setPositiveButton("暂不同步", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				((Activity)mContext).finish();	
     	}
		});
		final AlertDialog dialog = builder.create();
		// Touching outside the dialog does not dismiss it, so the user has to pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void dosync(){
		try {
			mStarApi.syncStar(new AjaxCallBack<Object>() {
				@Override
				public void onStart() {
					// The null check stops a repeated onStart from stacking a second progress
					// dialog.
					if(dialog==null){
						dialog = new ProgressDialog(mContext);
						dialog.setMessage("正在同步");
						dialog.setCancelable(false);
						dialog.show();
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// The field is cleared after dismissing so a later sync can show a new
					// progress dialog.
					if(dialog!=null){
						dialog.dismiss();
						dialog=null;
					}
					((Activity)mContext).finish();
				}
				
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if(dialog!=null){
						dialog.dismiss();
						dialog=null;
					}
					// The success toast appears only for status 1, but the Activity finishes on
					// any successful response.
					if(JSONHelper.getStatus(t.toString())==1){
						ActivityUtility.toastLong((Activity)mContext, "同步完成");
					}
					((Activity)mContext).finish();
				}
			});
		} catch (Exception e) {
			((Activity)mContext).finish();
			e.printStackTrace();
		}
	}
	
	public interface onSyncListener{
		public void syncComplete(String json);
		public void syncFail();
	}
	
}
