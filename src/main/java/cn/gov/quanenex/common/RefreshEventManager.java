/*
 * Static publish–subscribe hub. Screens register a RefreshEventListener, and notifyRefreshEvent
 * calls each registered listener in registration order, on the caller's thread, with a RefreshType
 * and an optional payload. Every access to the shared listener list is synchronized on the list
 * itself.
 */
package cn.gov.quanenex.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 各Activity刷新事件管理<br>
 */
public class RefreshEventManager {

	private static final String TAG = "RefreshEventManager";

	/**
	 * 刷新类型
	 */
	public enum RefreshType {
		
		// 登录
		LOGIN,
		
		// 登出
		LOGOUT,

		// 事务回复
		REPALY
	}

	// 监听列表
	private static List<RefreshEventListener> listenerList = new ArrayList<RefreshEventManager.RefreshEventListener>();

	/**
	 * 通知监听列表
	 * @param refreshType 刷新类型
	 * @param object 参数
	 */
	public static void notifyRefreshEvent(RefreshType refreshType, Object object) {
		// 锁定监听列表，防止并发请求抛出异常
		synchronized (listenerList) {
			// A listener must not add or remove listeners from inside onRefreshed: this thread
			// already holds the lock, so changing the list mid-loop throws
			// ConcurrentModificationException.
			for (RefreshEventListener listener : listenerList) {
				listener.onRefreshed(refreshType, object);
			}
		}
	}

	/**
	 * 添加监听
	 * @param listener
	 */
	public static void addRefreshListener(RefreshEventListener listener) {
		synchronized (listenerList) {
			// Repeated registration of an equal listener is ignored, so it sits in the list only
			// once.
			if (!listenerList.contains(listener)) {
				Log.i(TAG, "addRefreshListener--" + listener);
				listenerList.add(listener);
			}
		}
	}

	/**
	 * 移除监听
	 * @param listener
	 */
	public static void removeRefreshListener(RefreshEventListener listener) {
		synchronized (listenerList) {
			if (listenerList.contains(listener)) {
				Log.i(TAG, "removeRefreshListener--" + listener);
				listenerList.remove(listener);
			}
		}
	}

	/**
	 * 刷新监听接口<br>
	 */
	public interface RefreshEventListener {
		/**
		 * 回调接口
		 * @param refreshType 刷新类型
		 * @param args 传递数据
		 */
		public void onRefreshed(RefreshType refreshType, Object args);
	}
}
