package decorators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for a RecyclerView swipe decorator library: while a row is swiped, paints the uncovered
 * part of the row in the side's colour, with the side's icon at the given margin.
 */
public final class SwipeActionDecorator {
    public int leftColor;
    public int rightColor;
    public int leftIconRes;
    public int rightIconRes;
    public int iconMargin;
    public final View itemView;
    private final Canvas canvas;
    private final float dX;
    private final int actionState;

    public SwipeActionDecorator(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, int actionState) {
        this.canvas = canvas;
        this.itemView = viewHolder.itemView;
        this.dX = dX;
        this.actionState = actionState;
    }

    public void draw() {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX == 0) return;
        boolean right = dX > 0;
        int left = right ? itemView.getLeft() : itemView.getRight() + (int) dX;
        int end = right ? itemView.getLeft() + (int) dX : itemView.getRight();
        Paint paint = new Paint();
        paint.setColor(right ? leftColor : rightColor);
        canvas.drawRect(left, itemView.getTop(), end, itemView.getBottom(), paint);
        int iconRes = right ? leftIconRes : rightIconRes;
        Drawable icon = iconRes == 0 ? null : ContextCompat.getDrawable(itemView.getContext(), iconRes);
        if (icon == null) return;
        int size = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : itemView.getHeight() / 2;
        int top = itemView.getTop() + (itemView.getHeight() - size) / 2;
        int iconLeft = right ? itemView.getLeft() + iconMargin : itemView.getRight() - iconMargin - size;
        if ((right && iconLeft + size > end) || (!right && iconLeft < left)) return;
        icon.setBounds(iconLeft, top, iconLeft + size, top + size);
        icon.draw(canvas);
    }
}
