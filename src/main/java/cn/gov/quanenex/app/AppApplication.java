/*
 * Starts the app's shared services and keeps the signed-in account. onCreate configures the image
 * loader, records the single instance for getApp, starts Volley and restores the last account from
 * the default shared preferences. setAccount later writes the account as JSON, plus its session
 * id, back to those preferences, and initAccount reads them again on the next launch.
 */
package cn.gov.quanenex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.gov.quanenex.common.Const.Preferences;
import cn.gov.quanenex.common.db.SQLHelper;
import cn.gov.quanenex.logic.model.Account;
import cn.gov.quanenex.utils.StringUtil;
import cn.gov.quanenex.utils.VolleyUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 应用基础类<br>
 */
public class AppApplication extends Application {

	/**
	 * Set in onCreate, so getApp returns null until the application has been created.
	 */
	private static AppApplication mAppApplication;
	private SQLHelper sqlHelper;
	private Account mAccount;

	private SharedPreferences mPreferences;

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());

		mAppApplication = this;
		VolleyUtil.init(this);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Must run after mPreferences is assigned on the line above, because initAccount reads
		// from it.
		initAccount();
	}

	private void initAccount() {
		String json = mPreferences.getString(Preferences.LAST_ACCOUNT, "");

		// With a stored account, its session id is copied to SESSIONID; with none, SESSIONID is
		// reset to an empty string so no earlier session carries over.
		if (!StringUtil.isNullOrEmpty(json)) {
			Gson gson = new Gson();
			mAccount = gson.fromJson(json, Account.class);
			if (mAccount != null) {
				mPreferences
						.edit()
						.putString(Preferences.SESSIONID,
								mAccount.getResult().getSessionid()).commit();
			}
		} else {
			mPreferences.edit().putString(Preferences.SESSIONID, "").commit();
		}

	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	/**
	 * 获取DB管理类<br>
	 */
	public SQLHelper getSQLHelper() {
		// Created on first call and then reused; it is built from mAppApplication, so onCreate
		// must have run first.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

	public static void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"topnews/Cache");
		Log.d("cacheDir", cacheDir.getPath());
		// Uses three loader threads below normal priority. LIFO order decodes the most recently
		// requested image first. Files are named by an MD5 hash of the image URI and kept in an
		// unlimited disc cache under the app's own cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public Account getAccount() {
		return mAccount;
	}

	public void setAccount(Account account) {
		this.mAccount = account;

		// A non-null account stores both its session id and its JSON, and account.getResult() must
		// be non-null here. A null account clears only LAST_ACCOUNT and leaves SESSIONID as it was
		// last written.
		if (account != null) {
			Gson gson = new Gson();
			String json = gson.toJson(account);

			mPreferences.edit()
					.putString(Preferences.SESSIONID, account.getResult().getSessionid())
					.commit();
			mPreferences.edit().putString(Preferences.LAST_ACCOUNT, json)
					.commit();
		} else {
			mPreferences.edit().putString(Preferences.LAST_ACCOUNT, "")
					.commit();
		}
	}

}
