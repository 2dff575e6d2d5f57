/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, opening at a given
 * index and keeping a caption built from the one-based index and the total in step with the pager.
 * The adapter builds one TouchImageView per page on demand, hands its URL to Universal Image
 * Loader, and reports the current page's view back to the custom pager.
 */
package cn.gov.quanenex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gov.quanenex.R;
import cn.gov.quanenex.framework.view.imageshow.ImageShowViewPager;
import cn.gov.quanenex.framework.view.imageshow.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 文章图片浏览：extras "infos"（图片地址）和 "position"（初始显示的图片）
 */
public class ImageShowActivity extends Activity {

	private ImageShowViewPager mPager;
	private TextView mIndexText;
	private ArrayList<String> mUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		mUrls = getIntent().getStringArrayListExtra("infos");
		// Without the extra the list is empty rather than null, so getCount returns 0 and
		// showIndex can still read the size.
		if (mUrls == null) {
			mUrls = new ArrayList<String>();
		}
		mIndexText = (TextView) findViewById(R.id.image_show_index);
		mPager = (ImageShowViewPager) findViewById(R.id.image_show_pager);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		mPager.setCurrentItem(position);
		// The caption is set directly because ViewPager calls onPageSelected only when the item
		// changes, so opening at position 0 would otherwise leave it unset.
		showIndex(position);
	}

	private void showIndex(int position) {
		// Position is zero-based: the third of five images passes 3 and 5 to the image_show_index
		// string.
		mIndexText.setText(getString(R.string.image_show_index, position + 1, mUrls.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = new TouchImageView(ImageShowActivity.this);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 翻页控件根据当前页的缩放状态决定是否允许翻页
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			mPager.mCurrentView = (TouchImageView) object;
		}
	}
}
