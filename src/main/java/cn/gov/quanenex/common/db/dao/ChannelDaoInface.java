/*
 * Contract for a cache of ChannelItem records. Lookups return records as string maps picked by a
 * selection with bound arguments, writes report success as a boolean, and clearFeedTable empties
 * the store.
 */
package cn.gov.quanenex.common.db.dao;

import android.content.ContentValues;

import cn.gov.quanenex.logic.model.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public Map<String, String> viewCache(String selection, String[] selectionArgs);
	
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs);

	public boolean addCache(ChannelItem channel);

	public boolean deleteCache(String whereClause, String[] whereArgs);

	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);

	public void clearFeedTable();
}
