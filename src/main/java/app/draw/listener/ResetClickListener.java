/*
 * Click handler that only hides the given DrawRectangle and, unlike RectClickListener, never calls
 * its adjust callback.
 */
package app.draw.listener;

import android.view.View;

import com.zallalor.draw.DrawRectangle;

public class ResetClickListener implements View.OnClickListener {
    public final DrawRectangle rectangle;

    public ResetClickListener(DrawRectangle rectangle) {
        super();
        this.rectangle = rectangle;
    }

    @Override
    public void onClick(View view) {
        this.rectangle.hide();
    }
}
