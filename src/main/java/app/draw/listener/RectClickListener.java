/*
 * Click handler that hides the given DrawRectangle and then, only if it has an adjust callback,
 * reports the current guide-line crossing in unscaled coordinates.
 */
package app.draw.listener;

import android.view.View;

import com.zallalor.draw.DrawRectangle;

public class RectClickListener implements View.OnClickListener {
    public final DrawRectangle rectangle;

    public RectClickListener(DrawRectangle rectangle) {
        super();
        this.rectangle = rectangle;
    }

    @Override
    public void onClick(View view) {
        this.rectangle.hide();

        if(this.rectangle.adjustCallback != null) {
            // Map the guide line positions back to unscaled coordinates
            float adjustedX = DrawRectangle.verticalLineX / this.rectangle.scaleX - this.rectangle.offsetX;
            float adjustedY = DrawRectangle.horizontalLineY / this.rectangle.scaleY - this.rectangle.offsetY;
            this.rectangle.adjustCallback.onAdjust(adjustedX, adjustedY);
        }
    }
}
