package com.albetor.sdk.utils;

import com.albetor.delta.DeltaPatcher;
import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 差异更新
 */
public final class DeltaUtil {
	/** TAG */
	private static final String TAG = "DeltaUtil";
	/** 文件名称 */
	private static final String TMP_NAME = "wspx.tmp";
	/** 文件名称 */
	private static final String PATCH_NAME = "wspx.p";
	
	/**
	 * 差异更新是否存在
	 * 
	 * @return boolean
	 */
	public static boolean hasPatch() {
		File f = new File(Storage.getDataDir().getAbsolutePath() + File.separator + PATCH_NAME);
		return f.exists();
	}
	
	/**
	 * 用补丁生成新文件
	 * 
	 * @param oldApk
	 * @param patch
	 * @param newApk
	 * @return 是否成功
	 */
	public static boolean applyPatch(String oldApk, String patch, String newApk) {
		File f = new File(oldApk);
		if (!f.exists()) {
			DebugLog.debug(TAG, "the file exists");
			Storage.extractResource("/lib/" + TMP_NAME, "wspx.tmp");
		}
		
		// Starts false; only a completed apply sets it true, so a missing patch file reports
		// failure.
		boolean isSuccess = false;
		File f1 = new File(patch);
		if (f1.exists()) {
			DeltaPatcher deltaupdate = new DeltaPatcher();
			
			try {
				deltaupdate.apply(new File(oldApk), new File(patch), new File(newApk));
				isSuccess = true;
			} catch (IOException e) {
				isSuccess = false;
				DebugLog.debug(TAG, "patch failed");
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * 检查补丁是否在七天内修改过
	 * 
	 * @return boolean
	 */
	public static boolean isPatchRecent() {
		// 最后修改时间
		File f = new File(Storage.getDataDir().getAbsolutePath() + File.separator + PATCH_NAME);
		DebugLog.debug(TAG, "the current time is:" + new Date().getTime());
		DebugLog.debug(TAG, "the last modified patch time is:" + f.lastModified());
		// Age in seconds. lastModified gives 0 for a missing file, so a missing patch gets a huge
		// age and counts as not recent. Seven days is 604800 seconds.
		long offset = (new Date().getTime() - f.lastModified()) / 1000;
		
		// 有效期为七天
		if (offset <= (60 * 60 * 24 * 7)) {
			return true;
		} else {
			return false;
		}
		
	}
}
