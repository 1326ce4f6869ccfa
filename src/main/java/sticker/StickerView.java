/*
 * Keeps the bitmap's top-left corner in view coordinates and draws, hit-tests and moves everything
 * relative to it. A down event is checked against the delete control first, then against the
 * bitmap bounds. A hit on the bitmap calls onEdit and then onTop on the listener, and later move
 * events shift the corner by the finger's travel.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture on the sticker overlay, first centred. A touch on it selects it and a drag moves it.
 * In edit mode it has a frame and a delete control on its top-left corner. A touch that misses it
 * is left to the views below.
 */
public class StickerView extends View {

    public interface StickerOperationListener {

        void onDelete();

        void onTop(StickerView sticker);

        void onEdit(StickerView sticker);
    }

    private Bitmap bitmap;
    private StickerOperationListener operationListener;
    private boolean inEdit;
    /** Top-left corner of the bitmap; NaN until the view has a size to centre it in. */
    private float left = Float.NaN, top;
    private float lastX, lastY;
    private final float deleteRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // A 14 dp radius, which is 28 px at density 2.0.
        deleteRadius = 14 * density;
        paint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centres only once, on the first size change that finds a bitmap. A 128 px bitmap in a
        // view 720 px wide starts at x 296.
        if (Float.isNaN(left) && bitmap != null) {
            left = (w - bitmap.getWidth()) / 2f;
            top = (h - bitmap.getHeight()) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || Float.isNaN(left)) {
            return;
        }
        canvas.drawBitmap(bitmap, left, top, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(left, top, deleteRadius, paint);
            paint.setColor(Color.WHITE);
            float arm = deleteRadius / 2;
            canvas.drawLine(left - arm, top - arm, left + arm, top + arm, paint);
            canvas.drawLine(left - arm, top + arm, left + arm, top - arm, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Tested before the bounds, so the part of the control that lies outside the bitmap
            // still counts. A touch 4 px left of and above the corner is about 5.7 px away, inside
            // the radius.
            if (inEdit && Math.hypot(x - left, y - top) <= deleteRadius) {
                operationListener.onDelete();
                return true;
            }
            if (bitmap == null || !(x >= left && x <= left + bitmap.getWidth() && y >= top && y <= top + bitmap.getHeight())) {
                // Returning false on a miss means this view gets no further events of that
                // gesture.
                return false;
            }
            operationListener.onEdit(this);
            operationListener.onTop(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Move events come only after a down that returned true, so lastX and lastY already
            // hold a position from the same gesture.
            left += x - lastX;
            top += y - lastY;
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
