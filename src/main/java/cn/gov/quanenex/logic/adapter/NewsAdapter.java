/*
 * Lists news items with their title, publisher and publish time, and loads a thumbnail through
 * VolleyUtil into a NetworkImageView. New items get a bold title. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package cn.gov.quanenex.logic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.logic.model.News.NewsItem;
import cn.gov.quanenex.utils.VolleyUtil;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	/**
	 * Created once in the constructor from the activity and reused for every row.
	 */
	LayoutInflater inflater =null;
	Activity activity;
	List<NewsItem> newsList;

	public NewsAdapter(Activity activity, List<NewsItem> newsList) {
		this.activity=activity;
		this.newsList=newsList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return newsList==null? 0:newsList.size();
	}

	@Override
	public NewsItem getItem(int position) {
		// Returns null for a null or empty list, which getView never reaches because getCount is
		// then 0.
		return newsList==null|| newsList.size() == 0 ? null : newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters, the position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			// Inflated with no parent, as in the other adapters.
			convertView=inflater.inflate(R.layout.item_news, null);
			mHolder = new ViewHolder();
			mHolder.item_title = (TextView)convertView.findViewById(R.id.tvTitle);
			mHolder.item_source = (TextView)convertView.findViewById(R.id.tvAuthor);
			mHolder.publish_time = (TextView)convertView.findViewById(R.id.tvTime);
			mHolder.leftImage=(NetworkImageView)convertView.findViewById(R.id.ivPreview);
			mHolder.newTagText=(TextView)convertView.findViewById(R.id.tvNew);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		NewsItem news=getItem(position);
		mHolder.item_title.setText(news.getTitle());
		mHolder.item_source.setText(news.getPublishUser());
		mHolder.publish_time.setText(news.getPublishTime());
		//最新条目的标题加粗
		mHolder.item_title.getPaint().setFakeBoldText(news.getIsNew() == 1 ? true:false);
			
		// The same default_img drawable is passed for both drawable arguments of
		// VolleyUtil.displayImage.
		VolleyUtil.displayImage(news.getFocusPicUrl(), mHolder.leftImage, R.drawable.default_img, R.drawable.default_img);

		return convertView;
	}

	/**
	 * 列表元素定义
	 */
	static class ViewHolder {
		TextView item_title;// 标题
		TextView item_source;// 来源
		TextView newTagText;// 最新
		TextView publish_time;// 发布时间
		LinearLayout item_layout;// 新闻条目
		NetworkImageView leftImage;// 新闻缩略图
		View right_padding_view;
		TextView list_item_local;// 新闻地点
		TextView item_abstract;
		ImageView alt_mark;
	}

}
