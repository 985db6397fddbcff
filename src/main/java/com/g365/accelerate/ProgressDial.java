/*
 * Custom view that draws a half-circle dial, a needle rotated about the dial's bottom centre, and
 * the current percentage as text. A progress p maps to the angle p*180/100 - 90, so 0 gives -90,
 * 50 gives 0 and 100 gives 90 degrees. setProgress sets the target stopDegree and run() starts a
 * Handler-driven animation that moves degree toward it every DELAY_TIME milliseconds, redrawing at
 * each step. startDegree, degree, tempDegree and isRunning are shared between the setters, the
 * runnable and onDraw. onMeasure scales the bitmaps to the available width while keeping the
 * dial's aspect ratio.
 */
package com.g365.accelerate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class ProgressDial extends View {
	private static final int STEP_DEGREE = 5;// 旋转一次的度数
	private static final int DELAY_TIME = 50; // 两次旋转的延迟时间
	private static final int TEXT_SIZE = 36;
	private Paint mPaint;
	private Bitmap mDial, mArrow, mCircle;
	private BitmapDrawable bdDial, bdArrow, bdCircle;
	private int mDialWidth, mDialHeight, mArrowWidth, mArrowHeight,
			mCircleWidth, mCircleHeight;
	private int rotateX, rotateY;
	private int startDegree = -90; // 开始角度
	private int stopDegree = -90; // 旋转之后的角度
	private int degree = -90; // 当前的角度
	private int tempDegree = 0;// 上次角度与这次角度的差
	private float scaleSizeX = 1, scaleSizeY = 1; // 缩放比例
	private Handler handler; // 延迟使用
	private boolean isRunning = false;

	public ProgressDial(Context context) {
		super(context);
		init(context);
	}

	public ProgressDial(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

		// 获取定义属性的值
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressDial);
		int progress = a.getInt(R.styleable.ProgressDial_progress, 0);
		if (progress < 0 || progress > 100) {
			progress = 0;
		}
		// Only degree and stopDegree take the attribute; startDegree stays -90, so run() resets
		// degree to -90 and sweeps the needle up to the attribute value, e.g. 50 animates from -90
		// to 0.
		stopDegree = degree = (progress * 180 / 100) - 90;
		a.recycle();
		run();
	}

	private void init(Context context) {
		// 获取所有资源bitmap
		mDial = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.progressdial_dail);
		mArrow = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.progressdial_arrow);
		mCircle = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.progressdial_circle);
		// 构建BitmapDrawable
		bdDial = new BitmapDrawable(mDial);
		bdArrow = new BitmapDrawable(mArrow);
		bdCircle = new BitmapDrawable(mCircle);
		// 获取Bitmap宽、高
		mDialWidth = bdDial.getIntrinsicWidth();
		mDialHeight = bdDial.getIntrinsicHeight();
		mArrowWidth = bdArrow.getIntrinsicWidth();
		mArrowHeight = bdArrow.getIntrinsicHeight();
		mCircleWidth = bdCircle.getIntrinsicWidth();
		mCircleHeight = bdCircle.getIntrinsicHeight();
		// 旋转中心
		rotateX = mDialWidth / 2;
		rotateY = mDialHeight;
		// 表盘的位置
		bdDial.setBounds(0, 0, mDialWidth, mDialHeight);
		// 指针的位置
		bdArrow.setBounds((mDialWidth - mArrowWidth) / 2, mDialHeight
				- mArrowHeight, (mDialWidth + mArrowWidth) / 2, mDialHeight
				- (mCircleHeight / 2));
		// 中心小圆点的位置
		bdCircle.setBounds((mDialWidth - mCircleWidth) / 2, mDialHeight
				- mCircleHeight, (mDialWidth + mCircleWidth) / 2, mDialHeight);
		// 画笔工具
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.progressdial_text_color));
		mPaint.setTextSize(TEXT_SIZE);
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		mPaint.setTypeface(font);
		mPaint.setStyle(Paint.Style.FILL);
		// Right alignment makes the x given to drawText the right edge of the number.
		mPaint.setTextAlign(Paint.Align.RIGHT);
		// 抗锯齿
		mPaint.setAntiAlias(true);

		handler = new Handler();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int drawSizeX = measureSize(widthMeasureSpec, true); // 图的宽度
		// Height follows the dial's aspect: a 200x100 dial given width 300 measures 300x150, with
		// both scales 1.5.
		int drawSizeY = (int) ((float) drawSizeX * mDialHeight / mDialWidth); // 图的高度
		scaleSizeX = (float) drawSizeX / mDialWidth;
		scaleSizeY = (float) drawSizeY / mDialHeight;

		this.setMeasuredDimension(drawSizeX, drawSizeY);
	}

	private int measureSize(int measureSpec, boolean bFlag) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int result = 0;

		// EXACTLY uses the spec size, AT_MOST caps the bitmap size at it, and UNSPECIFIED uses the
		// bitmap size; bFlag picks width over height.
		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			result = bFlag ? mDialWidth : mDialHeight;
			if (mode == MeasureSpec.AT_MOST) {
				result = bFlag ? Math.min(mDialWidth, size) : Math.min(
						mDialHeight, size);
			}
		}
		return result;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// The X scale is used for both axes; it matches Y because onMeasure keeps the aspect
		// ratio.
		canvas.scale(scaleSizeX, scaleSizeX);
		canvas.drawColor(Color.TRANSPARENT);
		bdDial.draw(canvas); // 画盘

		canvas.save();
		canvas.rotate(degree, rotateX, rotateY - (mCircleHeight / 2));
		bdArrow.draw(canvas); // 画指针
		canvas.restore();
		// Rounds the percentage up: degree -89 gives 100/180 = 0 with a remainder, so 1 is shown;
		// degree 0 gives exactly 50.
		int progress = ((degree+90) * 100 / 180)
					+( ((degree+90) * 100 % 180) == 0 ? 0 : 1); // 计算刻度
		String p = String.valueOf(progress);
		canvas.drawText(p, mDialWidth - 30, 30,
				mPaint);
		bdCircle.draw(canvas); // 画中心的小圆点
		canvas.restore();
	}

	public void setProgress(double curProgress, double maxProgress) {
		if (curProgress > maxProgress || curProgress < 0 || maxProgress < 0) {
			return;
		}
		// A running animation is cancelled and restarted from the needle's current angle, so the
		// needle does not jump back.
		if (isRunning) {
			handler.removeCallbacks(runnable);
			startDegree = stopDegree = degree;
			isRunning = false;
		}

		// With both values 0 the division yields NaN, which the int cast turns into 0, so the
		// target becomes -90.
		stopDegree = ((int) (curProgress / maxProgress * 180)) - 90;
		run();
	}

	public void setProgress(int progress) {
		if (progress < 0 || progress > 100) {
			return;
		}
		if (isRunning) {
			handler.removeCallbacks(runnable);
			startDegree = stopDegree = degree;
			isRunning = false;
		}
		stopDegree = ((progress * 180) / 100) - 90;
		run();
	}

	private void run() {
		isRunning = true;
		tempDegree = stopDegree - startDegree;
		degree = startDegree;
		handler.post(runnable);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			// Steps 5 degrees while more than 5 remain and 1 degree after that: from -90 to 0
			// takes 17 big steps to -5, then 5 single steps, then one more call that ends in the
			// else branch.
			if (Math.abs(tempDegree) > 0) {
				invalidate();
				if (Math.abs(tempDegree) > STEP_DEGREE) {
					if (tempDegree > 0) {
						degree += STEP_DEGREE;
					} else if (tempDegree < 0) {
						degree -= STEP_DEGREE;
					}
					handler.postDelayed(runnable, DELAY_TIME);
					tempDegree = stopDegree - degree;
				} else {
					if (tempDegree > 0) {
						degree += 1;
					} else if (tempDegree < 0) {
						degree -= 1;
					}
					handler.postDelayed(runnable, DELAY_TIME);
					tempDegree = stopDegree - degree;
				}
			} else {
				// Pins startDegree at the target so the next setProgress animates from here.
				startDegree = degree = stopDegree;
				isRunning = false;
			}
		}

	};
}
