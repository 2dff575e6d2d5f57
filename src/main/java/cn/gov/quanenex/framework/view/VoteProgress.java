/*
 * Draws a progress bar whose filled strip and label grow in steps toward the current progress.
 * Each onDraw posts run. run adds animRate to rateAnimValue and calls invalidate, which triggers
 * the next onDraw. The loop ends once rateAnimValue passes the target width progressX. setText,
 * setdrawRectColor and setRightMargin supply the label, strip color and right inset that onDraw
 * reads.
 */
package cn.gov.quanenex.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.gov.quanenex.R;

public class VoteProgress extends ProgressBar implements Runnable {

	private Context mContext;
	private Paint paintRect = new Paint();
	private String textName;
	private int rightMargin;

	private int rateWidth;
	/**
	 * Current animated strip width in pixels. It starts at 0 and grows by animRate per step.
	 */
	private int rateAnimValue;
	private int animRate = 5;
	private Handler handler = new Handler();
	/**
	 * Delay in milliseconds before each posted step.
	 */
	private long animTime = 1;
	private float progressX;

	public VoteProgress(Context context) {
		super(context);
		mContext = context;

	}

	public VoteProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public VoteProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 启动更新
		handler.postDelayed(this, animTime);
		float scale = 0;

		if (getMax() > 0) {
			scale = getProgress() / (float) getMax();
		}
		// Example: progress 30 of max 100 on a 300 px view with rightMargin 20 gives 0.3 × 280 =
		// 84 px. A max of 0 leaves scale at 0, so the target is 0.
		progressX = (getWidth() - rightMargin) * scale;
		// 画图
		Paint text = new Paint();
		text.setColor(mContext.getResources().getColor(R.color.state_blue));
		text.setTextSize(mContext.getResources().getDimension(R.dimen.pro_height));

		System.out.println(getHeight());
		// The label starts at the strip's current end, so it moves with the animation. Its
		// baseline is 2 × pro_height minus the view height.
		canvas.drawText(textName, rateAnimValue, (int) mContext.getResources()
				.getDimension(R.dimen.pro_height)
				- (getHeight() - (int) mContext.getResources().getDimension(
						R.dimen.pro_height)), text);
		// The strip runs from x 0 to rateAnimValue and covers the bottom shadow_height pixels of
		// the view.
		RectF rect = new RectF(0, getHeight()
				- (int) mContext.getResources().getDimension(R.dimen.shadow_height), rateAnimValue, getHeight());
		canvas.drawRect(rect, paintRect);
	}

	public void setText(String textName) {
		this.textName = textName;
	}

	public void setdrawRectColor(int color) {
		paintRect.setColor(color);
		paintRect.setTextSize(mContext.getResources().getDimension(R.dimen.shadow_width));
	}

	public void setRightMargin(int margin) {
		rightMargin = margin;
	}

	@Override
	public void run() { // 通过invalidate()方法及handler实现对界面反复刷新

		// With target 84 and step 5, the width goes 0, 5, … 80, 85; at 85 the test fails and the
		// loop stops. The strip can therefore pass the target by up to animRate pixels, and even a
		// target of 0 yields 5.
		if (rateAnimValue <= progressX) {
			rateAnimValue += animRate;
			invalidate();
		} else {

			// 动画结束: 停在最终长度, 之后重绘不再从头开始
			handler.removeCallbacks(this);
		}
	}
}
