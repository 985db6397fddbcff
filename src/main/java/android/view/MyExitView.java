/*
 * Draws a two-button prompt: a large ringed circle with one label and a smaller ringed circle
 * below and to its left with another, over a flat grey backdrop. onLayout derives every radius,
 * centre and text position from the view's size and stores them in fields that onDraw and
 * onTouchEvent then read, so drawing and hit-testing only mean anything after a layout pass. Touch
 * handling tracks which circle is held, repaints it with a pressed colour, and clears that state
 * on release or cancel.
 */
package android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import ads.sdk.lib.core.util.DisplayUtil;

public class MyExitView extends View {
    private m listener;

    /**
     * Labels for the large and small circle; onLayout measures them to centre them, so changing
     * either text needs a new layout before it is centred again.
     */
    private String yesText = "是";
    private String laterText = "暂时不";

    /**
     * Geometry of the large circle, its ring, the small circle, its ring, and both label
     * positions; only onLayout writes these fields.
     */
    float centerX;
    float centerY;
    float radius;
    float outerRadius;
    float laterCenterX;
    float laterCenterY;
    float laterRadius;
    float laterOuterRadius;
    float yesTextX;
    float yesTextY;
    float laterTextX;
    float laterTextY;

    private boolean yesPressed = false;
    private boolean laterPressed = false;
    /**
     * When true, onLayout shifts the large circle right so that the pair of circles, rather than
     * the large one alone, sits centred horizontally.
     */
    private boolean centered = true;

    private Paint backgroundPaint;
    private Paint innerPaint;
    private Paint pressedPaint;
    private Paint laterPressedPaint;
    private Paint yesOuterPaint;
    private Paint laterOuterPaint;
    private Paint laterTextPaint;
    private Paint yesTextPaint;

    /**
     * textBounds is scratch space overwritten by each measurement in onLayout; yesBounds and
     * laterBounds are the square hit areas around each inner circle.
     */
    private Rect backgroundRect;
    private RectF yesBounds;
    private RectF laterBounds;
    private Rect textBounds;

    public MyExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public MyExitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    /** 初始化画笔 */
    private void initPaints(Context context) {
        // Paints are created once per view, so onDraw only reads them and allocates nothing per
        // frame.
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xffd5d5d5);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(Color.WHITE);

        backgroundRect = new Rect();

        yesOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesOuterPaint.setTextSize(DisplayUtil.dpToPx(context, 18.0f));
        yesOuterPaint.setColor(0xff6f6f6f);

        laterOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laterOuterPaint.setTextSize(DisplayUtil.dpToPx(context, 18.0f));
        laterOuterPaint.setColor(0xffff8269);

        yesTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yesTextPaint.setColor(Color.WHITE);
        // Text sizes go through dpToPx so the labels scale with screen density.
        yesTextPaint.setTextSize(DisplayUtil.dpToPx(context, 36.0f));

        laterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laterTextPaint.setColor(0xff6f6f6f);
        laterTextPaint.setTextSize(DisplayUtil.dpToPx(context, 16.0f));

        pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pressedPaint.setColor(0xffdb7a67);

        laterPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laterPressedPaint.setColor(0xffd9d9d9);

        yesBounds = new RectF();
        laterBounds = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制画布背景颜色
        canvas.drawRect(backgroundRect, backgroundPaint);

        // 绘制圆
        canvas.drawCircle(centerX, centerY, outerRadius, yesOuterPaint);
        // Drawn over the ring just painted, leaving a visible band one third of the inner radius
        // wide; the small circle repeats the pattern with a white fill.
        canvas.drawCircle(centerX, centerY, radius, laterOuterPaint);
        canvas.drawCircle(laterCenterX, laterCenterY, laterOuterRadius, yesOuterPaint);
        canvas.drawCircle(laterCenterX, laterCenterY, laterRadius, innerPaint);

        // Pressed fills cover only the inner disc, so the ring stays visible; if both flags are
        // set, only the large circle is shown pressed.
        if (yesPressed) {
            canvas.drawCircle(centerX, centerY, radius, pressedPaint);
        } else if (laterPressed) {
            canvas.drawCircle(laterCenterX, laterCenterY, laterRadius, laterPressedPaint);
        }

        // 文本
        canvas.drawText(yesText, 0, yesText.length(), yesTextX, yesTextY, yesTextPaint);
        // Text is drawn last so the labels stay on top of the pressed overlays.
        canvas.drawText(laterText, 0, laterText.length(), laterTextX, laterTextY, laterTextPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Coordinates are local to the view, so the backdrop runs from the origin to the width and
        // height, not from left/top to right/bottom.
        backgroundRect.set(0, 0, right - left, bottom - top);

        // All sizes scale from the shorter side: for an 800x400 view, radius is 50, outerRadius
        // about 66.7, laterRadius about 33.3 and laterOuterRadius about 44.4.
        radius = Math.min(right - left, bottom - top) / 8.0f;
        outerRadius = radius + radius / 3.0f;
        laterRadius = radius * 2.0f / 3.0f;
        laterOuterRadius = laterRadius + laterRadius / 3.0f;

        // rightWidth spans both circles with rings, from the small ring's left edge to the large
        // ring's right edge; in the 800x400 example it is about 177.8, and centring moves centerX
        // from 400 to about 422.2.
        float rightWidth = outerRadius * 2 + laterOuterRadius;
        centerX = (right - left) / 2.0f;
        centerY = (bottom - top) / 2.0f;
        if (centered) {
            centerX = (rightWidth / 2.0f - outerRadius + centerX);
        }

        // 文本
        yesTextPaint.getTextBounds(yesText, 0, yesText.length(), textBounds);
        // The baseline is pushed down by half the measured glyph height so the label looks
        // vertically centred; textBounds is reused for the second label, so it must be read here,
        // before the next getTextBounds call.
        yesTextX = (centerX - textBounds.width() / 2.0f);
        yesTextY = (centerY + textBounds.height() / 2.0f);

        // The hit area is the square around the inner disc, so its corners outside the circle
        // still count as presses.
        yesBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // The small circle sits one outer radius left of the large centre and below it; in the
        // 800x400 example its centre is about (355.6, 277.8).
        laterCenterX = (centerX - outerRadius);
        laterCenterY = (centerY + outerRadius + laterRadius / 2.0f - (laterOuterRadius - laterRadius) / 2.0f);

        laterTextPaint.getTextBounds(laterText, 0, laterText.length(), textBounds);
        laterTextX = (laterCenterX - textBounds.width() / 2.0f);
        laterTextY = (laterCenterY + textBounds.height() / 2.0f);
        laterBounds.set(laterCenterX - laterRadius, laterCenterY - laterRadius, laterCenterX + laterRadius, laterCenterY + laterRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();

                // A DOWN outside both squares leaves the flags as they were, which after a normal
                // UP or CANCEL means both are false.
                if (yesBounds.contains(x, y)) {
                    yesPressed = true;
                    laterPressed = false;
                } else if (laterBounds.contains(x, y)) {
                    yesPressed = false;
                    laterPressed = true;
                }

                invalidate();

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                yesPressed = false;
                laterPressed = false;

                invalidate();

                break;
            }

            // Both flags are cleared whatever the release point, so the redraw below always shows
            // both circles unpressed.
            case MotionEvent.ACTION_UP: {
                float x = event.getX();
                float y = event.getY();

                yesPressed = false;
                laterPressed = false;

                if (yesBounds.contains(x, y)) {
                    if (listener != null) {
                        m listener = this.listener;
                    }
                } else if (laterBounds.contains(x, y)) {
                    if (listener != null) {
                        m listener = this.listener;
                    }
                }

                invalidate();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();

                // Both flags are recomputed from the current point, so sliding off a circle
                // unpresses it and sliding onto the other presses that one.
                yesPressed = yesBounds.contains(x, y);
                laterPressed = laterBounds.contains(x, y);

                invalidate();
                break;
            }
        }

        // Returning true for every event keeps this view receiving the whole gesture, including
        // touches outside both circles.
        return true;
    }


}
