/*
 * Shrinks this view's font after each layout until its text fits the content box on a single line.
 * onLayout measures the box, then steps the size down one pixel at a time from the current size
 * and applies the first size that fits.
 */
package elrero.app;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits its width and height.
 */
public class AutoResizeTextView extends TextView {
    /**
     * Floor in pixels. The loop stops once size reaches it, and the size it ends on is applied
     * without being measured.
     */
    private static final float MIN_TEXT_SIZE = 8;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Compound padding also counts any compound drawables, so the box is the space the text
        // itself gets.
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // With no box or no text there is nothing to fit, so the size is left alone.
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        // Trial sizes go on a copy, so the view's own paint changes only through setTextSize
        // below.
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        String text = getText().toString();
        while (size > MIN_TEXT_SIZE) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= width && paint.getFontSpacing() <= height) {
                break;
            }
            size--;
        }
        // setTextSize asks for a new layout. Calling it only on a change stops onLayout from
        // triggering itself again.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
