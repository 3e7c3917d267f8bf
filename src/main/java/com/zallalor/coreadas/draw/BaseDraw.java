/*
 * Declares the abstract FrameLayout base for views that draw a ProcessResult. It leaves release,
 * setActive, setDrawResult and refresh to subclasses, and holds an optional adjust listener.
 */
package com.zallalor.coreadas.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zallalor.coreadas.ProcessResult;

abstract public class BaseDraw extends FrameLayout {

    /**
     * Null until setAdjustCallback is called, so subclasses must check it before calling onAdjust.
     */
    public AdjustCallback adjustCallback;

    public BaseDraw(Context context) {
        super(context);
    }

    public BaseDraw(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setAdjustCallback(AdjustCallback callback){
        adjustCallback = callback;
    }

    abstract public void release();

    abstract public void setActive(boolean active);

    abstract public void setDrawResult(ProcessResult result);

    abstract public void refresh();

    public interface AdjustCallback {
        void onAdjust(float xr, float yr);
    }
}
