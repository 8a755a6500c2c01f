/*
 * Draws a filled disc centred in the view. The animator moves fraction from 0 to 1 over 500 ms and
 * redraws on each step, so the disc grows. fraction starts at 1, so the disc is full size until
 * someone starts the public animator.
 */
package luo.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Completion mark: a green disc that animator grows from nothing to full size.
 */
public class HookIcon extends View {

    /**
     * Public so the owner can start it. The update listener is attached in the constructor.
     */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float fraction = 1f;

    public HookIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields a boxed Float. invalidate schedules the onDraw call that uses the
                // new fraction.
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side keeps the disc inside the view. A 100×60 view gives radius 30
        // centred at (50, 30), and 15 at fraction 0.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * fraction, paint);
    }
}
