/*
 * Implements an ItemTouchHelper callback that allows only rightward swipes and no dragging. It
 * passes the swiped adapter position to an IntConsumer supplied by NotificationsActivity. While a
 * card moves, it draws a rounded red background from the card's left edge to the current offset. A
 * white delete icon is added once the background has grown past it. The icon and its margin are
 * resolved once, in the constructor, from the activity's display density.
 */
package com.belbezo.cinevs.ui.notifications;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

import java.util.function.IntConsumer;

public final class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    public final IntConsumer listener;
    public final Drawable deleteIcon;
    public final int iconMarginHorizontal;
    public final Paint paint = new Paint();

    public SwipeToDeleteCallback(@NonNull NotificationsActivity context, @NonNull IntConsumer listener) {
        this.listener = listener;

        // Иконка удаления
        deleteIcon = context.getDrawable(R.drawable.ic_delete);

        // Конвертация DP в PX
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 20 dp to pixels; at density 3.0 this gives 60 px.
        iconMarginHorizontal  = (int) (20 * density);

        // Краска фона (мягкий красно-оранжевый)
        paint.setColor(0xFFE53935);
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0 and the swipe flag is RIGHT only, so cards can neither be reordered nor
        // swiped left.
        return makeMovementFlags(0, ItemTouchHelper.RIGHT);
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses any move; with no drag flags set, it is not expected to be
        // reached.
        return false;
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // This may be NO_POSITION (-1), so the listener has to check bounds itself, as the
        // activity's lambda does.
        int position = viewHolder.getAdapterPosition();
        listener.accept(position);
    }

    @Override
    public final float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped once it travels 35% of its width, less than the 50%
        // ItemTouchHelper uses by default.
        return 0.35f;
    }

    @Override
    public final void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView r, @NonNull RecyclerView.ViewHolder vh, float dX, float dY, int state, boolean active) {
        View itemView = vh.itemView;

        // 1. Отрисовка красного фона с закруглениями
        if(dX > 0){
            // dX is positive only for rightward movement, the one direction allowed, so nothing
            // extra is drawn at rest.
            float density = itemView.getContext().getResources().getDisplayMetrics().density;
            float radius = 12 * density;
            // The rectangle spans from the card's left edge to left + dX, so the red area grows
            // with the finger.
            RectF rect = new RectF(
                    itemView.getLeft(),
                    itemView.getTop(),
                    itemView.getLeft() + dX,
                    itemView.getBottom()
            );
            c.drawRoundRect(rect, radius, radius, paint);

            // 2. Отрисовка иконки мусорки (центрируется по вертикали относительно карточки)
            if(deleteIcon != null){
                int iconSize = (int) (22 * density);
                // Centers the icon vertically: a 200 px card with a 66 px icon at density 3.0
                // gives top = card top + 67.
                int top  = itemView.getTop() + (itemView.getHeight() - iconSize) / 2;
                int left = itemView.getLeft() + iconMarginHorizontal;
                int right = left + iconSize;
                int bottom = top + iconSize;

                deleteIcon.setBounds(left,top,right,bottom);
                deleteIcon.setTint(0xFFFFFFFF);

                // Иконка рисуется только когда край красной плашки заходит за её правый край
                if(itemView.getLeft() + dX > right){
                    deleteIcon.draw(c);
                }
            }
        }

        // 3. Движение самой карточки
        super.onChildDraw(c, r, vh, dX, dY, state, active);
    }
}
