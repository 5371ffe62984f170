/*
 * Spreads the letters evenly over the view's height, one slot each, and the same slot arithmetic
 * maps a touch back to an index. The listener hears only changes. choose keeps the last reported
 * index while the finger is down, so sliding within one slot reports nothing new. It is reset to
 * -1 when the finger lifts, so touching the same letter again reports it again.
 */
package com.zallenex.dx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A vertical bar of letters; touching or sliding over it reports the index of the letter under the
 * finger to the OnTouchingLetterChangedListener.
 */
public class CustomLetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(int index);
	}

	private List<String> letters;
	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public CustomLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The letters to show; the text size follows the screen density (14sp). */
	public void setList(List<String> letters, DisplayMetrics dm) {
		this.letters = letters;
		// Text size in pixels: at scaledDensity 1.5 this is 21. onMeasure then asks for a width of
		// twice that, 42, unless the parent fixes the width.
		paint.setTextSize(14 * dm.scaledDensity);
		requestLayout();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 2), widthMeasureSpec),
				getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.size() == 0) {
			return;
		}
		float h = (float) getHeight() / letters.size();
		for (int i = 0; i < letters.size(); i++) {
			// The baseline is centred in slot i. A height of 1500 with 15 letters gives slots of
			// 100, so letter 0 sits at (100 + 21) / 2 = 60.5.
			canvas.drawText(letters.get(i), getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters == null || letters.size() == 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			return true;
		}
		// Touching y 950 on a bar 1500 high with 15 letters gives 9.5, truncated to 9, the tenth
		// letter. The clamp maps a finger above or below the bar to the first or last letter.
		int index = (int) (event.getY() / getHeight() * letters.size());
		index = Math.max(0, Math.min(letters.size() - 1, index));
		if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(index);
			}
		}
		return true;
	}
}
