/*
 * Renders each processing result as an overlay: lane boundaries, car bitmaps with distance or time
 * labels, a calibration reticle and a km/h speed tag. It draws on a transparent SurfaceView or
 * TextureView added inside this view. Producers pass results to setDrawResult, which keeps only
 * the newest in a slot guarded by resultLock. A DrawWorker thread started by startWorker takes
 * results through getDrawResult and draws them with drawResult, or draws only the two draggable
 * guide lines while adjusting. updateSize and initPaints must run before drawing or touch
 * handling, since they set the scale factors, clamp range, paints, hit rects and bitmaps. The
 * static guide positions are reset from the config by every drawResult, moved by onTouchEvent
 * during adjustment, and speed text changes are posted to the UI thread.
 */
package com.zallalor.draw;

import app.draw.listener.RectClickListener;
import app.draw.listener.ResetClickListener;
import app.draw.listener.SurfaceCallbackAdapter;
import app.draw.listener.TextureListenerAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zallalor.coreadas.AdasConfig;
import com.zallalor.coreadas.FcwInfo;
import com.zallalor.coreadas.LdwInfo;
import com.zallalor.coreadas.ProcessResult;
import com.zallalor.coreadas.RectInt;
import com.zallalor.coreadas.draw.BaseDraw;
import com.zallalor.valbenex.R;

import java.util.Locale;

/**
 * All drawing state is held in public fields, which the static helpers below read and write
 * directly on a given instance.
 */
public class DrawRectangle extends BaseDraw {

    public TextView speedText;
    public Button okButton, cancelButton;
    public boolean adjusting = false;
    public boolean showMeters = true;
    /**
     * Hit band at the top centre of the view, set in updateSize; a touch that starts inside it
     * never starts a guide drag.
     */
    public int hitLeft, hitTop, hitRight, hitBottom;
    /**
     * Static, so every instance shares them; the worker thread writes them in drawResult and the
     * UI thread in onTouchEvent. They stay 0 until the first result is drawn, which refresh checks
     * before entering adjust mode.
     */
    public static volatile float verticalLineX;
    public static volatile float horizontalLineY;
    /**
     * Clamp range for the dragged guides, set in updateSize; with a 1280x720 view x is kept in
     * 426..854 and y in 270..480.
     */
    public float minX, maxX, minY, maxY;
    public boolean draggingVertical = false;
    public boolean draggingHorizontal = false;
    /**
     * Touch targets 60 px thick around each guide, rebuilt by every drawGuides call and null until
     * initPaints runs.
     */
    public static volatile Rect horizontalHitRect;
    public static volatile Rect verticalHitRect;
    public Paint linePaint;
    public Paint textPaint;
    public Rect textBounds;
    /**
     * (offset + 640 or 360) times the scale; used to place the lane-guide bitmap quadrilaterals.
     */
    public float scaledWidth, scaledHeight;
    public float scaleX, scaleY;
    public float speedMps;
    /**
     * Corner lists for Matrix.setPolyToPoly, four x,y pairs each.
     */
    public float[] sourcePoints;
    public float[] targetPoints;
    public Matrix matrix;
    public Bitmap ldwLineBitmap, blueCarBitmap, redCarBitmap, yellowCarBitmap;
    public Paint bitmapPaint;
    public Path path;
    public RectF bitmapRect;
    /**
     * Vertical offset of the sweeping line in the calibration box, advanced by 5 per drawn frame
     * and wrapped after 150.
     */
    public int dashOffset;

    public SurfaceView surfaceView;
    public TextureView textureView;
    /**
     * Holds the SurfaceHolder or the TextureView, whichever is in use; drawGuides and drawResult
     * lock on it while painting.
     */
    public Object drawTarget;

    /**
     * Added to every source coordinate before it is multiplied by scaleX or scaleY.
     */
    public int offsetX = 80;
    public int offsetY = 45;

    /**
     * Single-slot mailbox: a newer result replaces one not yet drawn, so the worker always draws
     * the latest and the rest are dropped.
     */
    public ProcessResult pendingResult;
    public final Object resultLock = new Object();
    /**
     * workerRunning is true while DrawWorker's loop runs and is polled by release; running is the
     * loop condition, flipped by startWorker and stopWorker.
     */
    public boolean workerRunning;
    public boolean running;

    public int viewWidth, viewHeight;

    /**
     * Number of consecutive updates that showed 0 km/h.
     */
    public int stillCount;

    /**
     * Posted by drawResult so that speedText, a View, is changed on the UI thread.
     */
    public Runnable speedUpdater = new Runnable() {

        @Override
        public void run() {
            // Converts m/s to km/h and truncates: 10 m/s gives 36, 0.2 m/s gives 0; negative
            // speeds count as 0.
            int kph = (int) (speedMps < 0 ? 0 : speedMps * 3.6);
            if (kph == 0)
                stillCount++;
            else
                stillCount = 0;
            // "still" only confirmed when the car completely
            // stopped.

            if (kph > 0 || stillCount > 3) {
                // A zero reading is shown only on the fourth consecutive zero update, so short
                // zero blips leave the last speed on screen. While calibrating, the calibration
                // string is appended on a second line.
                String log = calibrating ? String.format(Locale.US, " %d Km/h \n %s ", kph, getResources().getString(R.string.calibration)) :
                        String.format(Locale.US, " %d Km/h ", kph);
                speedText.setVisibility(View.VISIBLE);
                speedText.setText(log);
            }
        }
    };

    /**
     * True while the config reports getCalibCredible() == 0; set by drawResult each frame and read
     * by speedUpdater.
     */
    public boolean calibrating;

    /**
     * Background loop: blocks in getDrawResult until a result arrives or the worker is stopped. A
     * null result just repeats the loop, and the loop ends once running is false.
     */
    public final class DrawWorker implements Runnable {

        @Override
        public void run() {
            Log.i("DrawRectangle", "Working start");
            workerRunning = true;
            while (running) {

                ProcessResult data = getDrawResult();

                if(data != null) {
                    // While adjusting, the result is consumed but only the guides are drawn, so
                    // drawResult cannot overwrite the guide positions from the config while the
                    // user drags them.
                    if(adjusting) {
                        drawGuides();
                        continue;
                    }
                    drawResult(data);
                }
            }
            workerRunning = false;
            Log.i("DrawRectangle", "Working end");
        }
    }

    /**
     * Static forwarders to the instance methods, taking the instance as a parameter.
     */
    public static ProcessResult fetchDrawResult(DrawRectangle rectangle) {
        return rectangle.getDrawResult();
    }

    public static void stopDrawing(DrawRectangle rectangle) {
        rectangle.stopWorker();
    }

    /**
     * Each field is nulled after recycling so the next initPaints decodes a fresh bitmap rather
     * than keeping a recycled one.
     */
    public static void recycleBitmaps(DrawRectangle rectangle) {
        if (rectangle.ldwLineBitmap != null && !rectangle.ldwLineBitmap.isRecycled()) {
            rectangle.ldwLineBitmap.recycle();
            rectangle.ldwLineBitmap = null;
        }
        if (rectangle.blueCarBitmap != null && !rectangle.blueCarBitmap.isRecycled()) {
            rectangle.blueCarBitmap.recycle();
            rectangle.blueCarBitmap = null;
        }
        if (rectangle.redCarBitmap != null && !rectangle.redCarBitmap.isRecycled()) {
            rectangle.redCarBitmap.recycle();
            rectangle.redCarBitmap = null;
        }
        if (rectangle.yellowCarBitmap != null && !rectangle.yellowCarBitmap.isRecycled()) {
            rectangle.yellowCarBitmap.recycle();
            rectangle.yellowCarBitmap = null;
        }
    }

    public static void initDrawing(DrawRectangle rectangle) {
        rectangle.initPaints();
    }

    /**
     * Waits at most once. It returns null when woken with no result, for example by stopWorker,
     * and the worker loop copes with that. The slot is cleared on take so each result is drawn
     * only once.
     */
    private ProcessResult getDrawResult() {
        ProcessResult data = null;
        synchronized (resultLock) {
            try {
                // The wait is skipped when stopped, so a worker stopped before reaching here exits
                // instead of blocking.
                if(pendingResult == null && running) {
                    resultLock.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(null != pendingResult) {
                data = pendingResult;
                pendingResult = null;
            }
        }
        return data;
    }

    /**
     * running is set before the thread starts so the new loop does not exit at once; a call while
     * already running does nothing.
     */
    public final void startWorker() {
        if(!running) {
            running = true;
            synchronized (resultLock) {
                new Thread(new DrawWorker()).start();
            }
        }
    }

    /**
     * Clears running and then notifies, so a worker parked in getDrawResult wakes, gets null and
     * leaves its loop.
     */
    public final void stopWorker() {
        if(running) {
            running = false;
            synchronized (resultLock) {
                resultLock.notify();
            }
        }
    }

    /**
     * useTextureView picks the drawing surface. Both variants fill this view and are transparent,
     * with the SurfaceView placed on top of the window, so cleared pixels show what lies
     * underneath.
     */
    public DrawRectangle(final Context context, boolean useTextureView) {
        super(context);

        if(useTextureView) {
            textureView = new TextureView(context);
            textureView.setOpaque(false);
            drawTarget = textureView;

            textureView.setSurfaceTextureListener(new TextureListenerAdapter(this));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            textureView.setLayoutParams(layoutParams);
            this.addView(textureView);
        } else {
            surfaceView = new SurfaceView(context);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            SurfaceHolder holder = surfaceView.getHolder();
            holder.setFormat(PixelFormat.TRANSPARENT);
            drawTarget = holder;

            holder.addCallback(new SurfaceCallbackAdapter(this));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
            this.addView(surfaceView);
        }

        speedText = new TextView(context);
        speedText.setGravity(Gravity.CENTER);
        speedText.setPadding(8, 8, 8, 8);
        speedText.setBackgroundResource(R.drawable.tag_bg);
        // viewWidth is still 0 here, so textSizeFor gives 25; updateSize sets the size again once
        // the real width is known.
        speedText.setTextSize(textSizeFor(viewWidth));
        speedText.setTextColor(Color.parseColor("#00bcd4"));

        FrameLayout.LayoutParams lp;
        Locale locale = context.getResources().getConfiguration().locale ;
        String country = locale.getCountry();
        // A CN locale puts the speed tag at the bottom centre; every other locale puts it at the
        // top centre.
        if(country.equals("CN")){
            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.setMargins(0, 0, 0, 10);
        } else {
            lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            lp.setMargins(0, 10, 0, 0);
        }
        speedText.setLayoutParams(lp);
        addView(speedText);
        // Hidden until speedUpdater first shows it.
        speedText.setVisibility(GONE);

        //Initialize buttons
        //adjust ok btn
        okButton = new Button(context);
        okButton.setGravity(Gravity.CENTER);
        okButton.setBackgroundResource(R.drawable.adjust_btn_selector);
        okButton.setTextSize(18);
        okButton.setTextColor(Color.parseColor("#f1f2f3"));
        okButton.setText(R.string.adjust_ok);

        FrameLayout.LayoutParams lpOK = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        lpOK.setMargins(100, 80, 0, 0);
        okButton.setLayoutParams(lpOK);
        addView(okButton);
        // Both buttons stay hidden until refresh enters adjust mode; each listener is given this
        // view.
        okButton.setVisibility(GONE);
        okButton.setOnClickListener(new RectClickListener(this));

        //adjust cancel btn
        cancelButton = new Button(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setBackgroundResource(R.drawable.adjust_btn_selector);
        cancelButton.setTextSize(18);
        cancelButton.setTextColor(Color.parseColor("#f1f2f3"));
        cancelButton.setText(R.string.adjust_cancel);

        FrameLayout.LayoutParams lpCancel = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        lpCancel.setMargins(0, 80, 100, 0);
        cancelButton.setLayoutParams(lpCancel);
        addView(cancelButton);
        cancelButton.setVisibility(GONE);
        cancelButton.setOnClickListener(new ResetClickListener(this));

    }

    /**
     * Returns adjusting, so outside adjust mode the gesture is not consumed and, under Android's
     * rule for an unconsumed ACTION_DOWN, its later events are not delivered here. initPaints must
     * have run first, because ACTION_DOWN reads the hit rects it creates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (!(x > hitLeft && x < hitRight &&
                        y > hitTop && y < hitBottom)) {
                    // The horizontal guide is tested first, so a touch where both hit rects
                    // overlap drags the horizontal guide.
                    if (horizontalHitRect.contains((int) x, (int) y)) {
                        draggingHorizontal = true;
                    } else if (verticalHitRect.contains((int) x, (int) y)) {
                        draggingVertical = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP ends a drag, and it ends both.
                draggingHorizontal = draggingVertical = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (adjusting) {
                    if (draggingHorizontal) {
                        // Clamped to the updateSize range; with 1280x720 a finger at y=600 puts
                        // the guide at 480. Assigning the bound exactly is what lets drawGuides
                        // compare with == and turn the line red.
                        if (event.getY() >= maxY) {
                            horizontalLineY = maxY;
                        } else if (event.getY() <= minY) {
                            horizontalLineY = minY;
                        } else {
                            horizontalLineY = event.getY();
                        }
                    } else if (draggingVertical) {
                        if (event.getX() >= maxX) {
                            verticalLineX = maxX;
                        } else if (event.getX() <= minX) {
                            verticalLineX = minX;
                        } else {
                            verticalLineX = event.getX();
                        }
                    }
                }
                break;
        }
        return adjusting;
    }

    /**
     * Producer entry point from any thread: overwrites the slot and wakes the worker.
     */
    @Override
    public void setDrawResult(ProcessResult data) {
        synchronized (resultLock) {
            pendingResult = data;
            resultLock.notify();
        }
    }

    /**
     * scaleX and scaleY are width/800 and height/450; for 1280x720 both are 1.6. The hit band
     * spans viewHeight/10 on each side of the centre, giving 568..712 by 10..72.
     */
    public static void updateSize(DrawRectangle rectangle, int width, int height) {
        rectangle.viewWidth = width;
        rectangle.viewHeight = height;

        rectangle.scaleX = width / 800F;
        rectangle.scaleY = height / 450F;

        //initialize adjust guides hit area
        rectangle.hitLeft = rectangle.viewWidth / 2 - rectangle.viewHeight / 10;
        rectangle.hitTop = 10;
        rectangle.hitRight = rectangle.viewWidth / 2 + rectangle.viewHeight / 10;
        rectangle.hitBottom = rectangle.viewHeight / 10;

        // Integer division happens before widening to float, so 1280/3 gives 426.
        rectangle.minX = rectangle.viewWidth / 3;
        rectangle.minY = rectangle.viewHeight / 2 - rectangle.viewHeight / 8;
        rectangle.maxX = rectangle.viewWidth - rectangle.viewWidth / 3;
        rectangle.maxY = rectangle.viewHeight / 2 + rectangle.viewHeight / 6;

        // With offsets 80 and 45 and a scale of 1.6 these come to 1152 and 648.
        rectangle.scaledWidth = (rectangle.offsetX + 640) * rectangle.scaleX;
        rectangle.scaledHeight = (rectangle.offsetY + 360) * rectangle.scaleY;

        if (rectangle.speedText != null)
            rectangle.speedText.setTextSize(rectangle.textSizeFor(rectangle.viewWidth));
    }

    /**
     * Enters adjust mode only after drawResult has placed both guides; while either is still 0
     * nothing happens. The speed tag stays hidden because the worker stops calling drawResult
     * while adjusting.
     */
    @Override
    public void refresh() {
        if(verticalLineX == 0 || horizontalLineY == 0) return;
        adjusting = true;
        speedText.setVisibility(GONE);
        okButton.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);
    }

    /**
     * Leaves adjust mode; the next drawResult then resets the guides from the config and
     * speedUpdater shows the tag again.
     */
    public void hide() {
        adjusting = false;
        speedText.setVisibility(GONE);
        okButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
    }

    /**
     * Creates every paint and scratch object used by the draw paths and onTouchEvent, so it must
     * run before either. Bitmaps are decoded only when their field is null, so a repeat call keeps
     * the existing ones.
     */
    public final void initPaints() {
        linePaint = new Paint();
        textPaint = new Paint();
        bitmapPaint = new Paint();
        textBounds = new Rect();
        horizontalHitRect = new Rect();
        verticalHitRect = new Rect();
        matrix = new Matrix();
        path = new Path();
        bitmapRect = new RectF();

        if (ldwLineBitmap == null) {
            ldwLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ldw_line);
        }
        if (blueCarBitmap == null) {
            blueCarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blue_car);
        }
        if (redCarBitmap == null) {
            redCarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_car);
        }
        if (yellowCarBitmap == null) {
            yellowCarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yellow_car);
        }
    }

    /**
     * Draws the two draggable guides over a cleared canvas. A null canvas, for example when the
     * surface is not ready, skips the frame. Each line turns red when it sits exactly on a clamp
     * limit.
     */
    public final void drawGuides() {
        Canvas canvas = null;
        if (surfaceView != null) {
            canvas = surfaceView.getHolder().lockCanvas();
        } else if (textureView != null) {
            canvas = textureView.lockCanvas();
        }
        if (canvas != null) {
            synchronized (drawTarget) {
                //清除屏幕
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                //画笔属性
                linePaint.setStrokeWidth(2);
                textPaint.setColor(Color.GREEN);
                textPaint.setTextSize(30);

                if (verticalLineX == minX || verticalLineX == maxX) {
                    linePaint.setColor(Color.RED);
                } else {
                    linePaint.setColor(Color.GREEN);
                }
                //绘制垂直线
                canvas.drawLine(verticalLineX, 0, verticalLineX, viewHeight, linePaint);
                //垂直线文字
                String m = (getResources().getString(R.string.vertical));
                // The label sits at 4/5 of the height, using integer division, so 720 gives 576.
                canvas.drawText(m, verticalLineX, viewHeight / 5 * 4, textPaint);
                // update hit rect for vertical line
                verticalHitRect.set((int) verticalLineX - 30, 0, (int) verticalLineX + 30, viewHeight);

                if (horizontalLineY == minY || horizontalLineY == maxY) {
                    linePaint.setColor(Color.RED);
                } else {
                    linePaint.setColor(Color.GREEN);
                }

                //绘制水平线
                canvas.drawLine(0, horizontalLineY, viewWidth, horizontalLineY, linePaint);
                //水平线文字
                m = (getResources().getString(R.string.horizon));
                canvas.drawText(m, viewWidth / 10, horizontalLineY - 10, textPaint);
                // update hit rect for horizontal line
                horizontalHitRect.set(0, (int) horizontalLineY - 30, viewWidth, (int) horizontalLineY + 30);
            }
            if (surfaceView != null) {
                surfaceView.getHolder().unlockCanvasAndPost(canvas);
            } else if (textureView != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Scales the source separately in x and y to the rect's size; a 100x50 bitmap drawn into a
     * 92x74 rect uses 0.92 and 1.48. The caller recycles the result unless it is the source
     * itself.
     */
    public final Bitmap scaleBitmapToRect(RectInt rect, Bitmap source) {
        bitmapRect.set(rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());

        float ratioW = bitmapRect.width() / source.getWidth();
        float ratioH = bitmapRect.height() / source.getHeight();

        Matrix carBitmapMatrix = new Matrix();
        carBitmapMatrix.postScale(ratioW, ratioH);

        Bitmap carBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), carBitmapMatrix, true);

        return carBitmap;
    }


    /**
     * Paints one frame: reads speed and calibration state, places the guides from the config, then
     * draws the calibration reticle, the lanes and the cars. If no canvas is available, drawing is
     * skipped but the fields are still updated and speedUpdater is still posted.
     */
    public final void drawResult(ProcessResult data) {
        AdasConfig adasConfig = data.getAdasConfig();
        speedMps = data.getSpeed();
        // A calibration credibility of 0 means calibrating, both here and in the reticle and
        // lane-guide branches below.
        calibrating = adasConfig.getCalibCredible() == 0;
        //两条指定线的坐标转换，不受标定状态影响；
        verticalLineX = (adasConfig.getPosX() + offsetX) * scaleX;
        horizontalLineY = ((adasConfig.getPosY() + offsetY) * scaleY);
        LdwInfo ldwInfo = data.getLdwInfo();
        FcwInfo fcwInfo = data.getFcwInfo();
        // The fcwInfo state, or 0 when there is none; kinds 2 and 3 select other colours for the
        // lane fill and the first car.
        int kind = fcwInfo != null ? fcwInfo.getState() : 0;

        Canvas canvas = null;
        if (surfaceView != null) {
            canvas = surfaceView.getHolder().lockCanvas();
        } else if (textureView != null) {
            canvas = textureView.lockCanvas();
        }
        if (canvas != null) {
        synchronized (drawTarget) {

            //清除屏幕
            canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);

            //设置画笔抗锯齿
            linePaint.setAntiAlias(true);
                linePaint.setColor(Color.GREEN);
                linePaint.setStyle(Paint.Style.STROKE);

                //若为标定状态，以手动标定指定线为基准画两条短的带有刻度的水平线
                if (adasConfig.getCalibCredible() == 0) {
                    linePaint.setStrokeWidth(5);
                    //水平线
                    canvas.drawLine((verticalLineX - 150), horizontalLineY, (verticalLineX + 150), horizontalLineY, linePaint);
                    //消失点竖线
                    canvas.drawLine(verticalLineX, (horizontalLineY - 8), verticalLineX, (horizontalLineY + 8), linePaint);
                    //左侧竖线
                    canvas.drawLine((verticalLineX - 150), (horizontalLineY - 3), (verticalLineX - 150), (horizontalLineY + 3), linePaint);
                    //右侧竖线
                    canvas.drawLine((verticalLineX + 150), (horizontalLineY - 3), (verticalLineX + 150), (horizontalLineY + 3), linePaint);

                    //添加转角
                    textBounds.set(hitLeft, hitTop, hitRight, hitBottom);
                    float[] lines = new float[] {
                            // top left
                            verticalLineX - 75, horizontalLineY - 75, verticalLineX - 55, horizontalLineY - 75,
                            verticalLineX - 75, horizontalLineY - 75, verticalLineX - 75, horizontalLineY - 55,
                            // top right
                            verticalLineX + 75, horizontalLineY - 75, verticalLineX + 55, horizontalLineY - 75,
                            verticalLineX + 75, horizontalLineY - 75, verticalLineX + 75, horizontalLineY - 55,
                            // bottom left
                            verticalLineX - 75, horizontalLineY + 75, verticalLineX - 55, horizontalLineY + 75,
                            verticalLineX - 75, horizontalLineY + 75, verticalLineX - 75, horizontalLineY + 55,
                            // bottom right
                            verticalLineX + 75, horizontalLineY + 75, verticalLineX + 55, horizontalLineY + 75,
                            verticalLineX + 75, horizontalLineY + 75, verticalLineX + 75, horizontalLineY + 55,
                    };
                    canvas.drawLines(lines,linePaint);

                    linePaint.setStrokeWidth(2);
                    canvas.drawLine(verticalLineX - 75, horizontalLineY - 75 + dashOffset,
                            verticalLineX + 75, horizontalLineY - 75 + dashOffset, linePaint);

                    // Offsets run 0, 5, …, 150 and then wrap, so the sweep moves 5 px per drawn
                    // frame.
                    if (dashOffset >= 150) {
                        dashOffset = 0;
                    } else {
                        dashOffset += 5;
                    }
                } else {
                    // Reset whenever calibration is credible, so the next calibration starts its
                    // sweep at the top of the box.
                    dashOffset = 0;
                }

                linePaint.setStrokeWidth(3);

                //车道线
                if (ldwInfo != null) {
                    // Lanes are drawn when either side is credible, but both point arrays are
                    // used. Index 0 is treated as the bottom end and index 1 as the top end.
                    if (ldwInfo.getLeft().getCredible() == 1 || ldwInfo.getRight().getCredible() == 1) {
                        Point[] leftPoint = ldwInfo.getLeft().getPoints();
                        Point[] rightPoint = ldwInfo.getRight().getPoints();
                        // Both lanes are extended to one shared row, the smaller y of the two
                        // bottom points.
                        int bottomY = lesser(leftPoint[0].y, rightPoint[0].y);
                        // Fits y = slope·x + intercept through the two points. For (100,300) and
                        // (200,200): intercept = (200·300 − 100·200)/100 = 400, slope = (300 −
                        // 400)/100 = −1, and bottomY 280 gives x = (280 − 400)/−1 = 120.
                        float leftIntercept = leftPoint[1].x - leftPoint[0].x == 0 ? 0.0F : (leftPoint[1].x * leftPoint[0].y - leftPoint[0].x * leftPoint[1].y) / (leftPoint[1].x - leftPoint[0].x);
                        float leftSlope = leftPoint[0].x != 0 ? (leftPoint[0].y - leftIntercept) / leftPoint[0].x : 1.0F;
                        // Fallbacks: equal x values give intercept 0, a bottom x of 0 gives slope
                        // 1, and slope 0 uses the top point's x.
                        int leftBottomX = leftSlope == 0 ? leftPoint[1].x : (int) ((bottomY - leftIntercept) / leftSlope);
                        float rightIntercept = rightPoint[1].x - rightPoint[0].x == 0 ? 0.0F : (rightPoint[1].x * rightPoint[0].y - rightPoint[0].x * rightPoint[1].y) / (rightPoint[1].x - rightPoint[0].x);
                        float rightSlope = rightPoint[0].x != 0 ? (rightPoint[0].y - rightIntercept) / rightPoint[0].x : 1.0F;
                        int rightBottomX = rightSlope == 0 ? rightPoint[1].x : (int) ((bottomY - rightIntercept) / rightSlope);
                        // Source coordinates become view pixels by adding the offset and
                        // multiplying by the scale.
                        int leftTopX = (int)((leftPoint[1].x + offsetX) * scaleX);
                        int leftTopY = (int)((leftPoint[1].y + offsetY) * scaleY);
                        int leftBottomX_2 = (int)((leftBottomX + offsetX) * scaleX);
                        int leftBottomY_2 = (int)((bottomY + offsetY) * scaleY);
                        int rightTopX = (int)((rightPoint[1].x + offsetX) * scaleX);
                        int rightTopY = (int)((rightPoint[1].y + offsetY) * scaleY);
                        int rightBottomX_2 = (int)((rightBottomX + offsetX) * scaleX);
                        int rightBottomY_2 = (leftBottomY_2);

                        // Lane states 1 and 2 take priority over the fcwInfo kind when choosing
                        // the fill colour.
                        if(ldwInfo.getState() == 1 ||
                                ldwInfo.getState() == 2) {

                            // The gradient runs vertically from the top of the left lane down to
                            // the shared bottom row and fades to fully transparent.
                            linePaint.setShader(new LinearGradient(leftTopX, leftTopY, leftTopX, leftBottomY_2, Color.parseColor("#FF041B"), 0x00000000, Shader.TileMode.CLAMP));

                        } else if (2 == kind) {
                            linePaint.setShader(new LinearGradient(leftTopX, leftTopY, leftTopX, leftBottomY_2, Color.parseColor("#FFF68F"), 0x00000000, Shader.TileMode.CLAMP));
                        } else if (3 == kind) {
                            linePaint.setShader(new LinearGradient(leftTopX, leftTopY, leftTopX, leftBottomY_2, Color.parseColor("#FF041B"), 0x00000000, Shader.TileMode.CLAMP));
                        } else {
                            linePaint.setShader(new LinearGradient(leftTopX, leftTopY, leftTopX, leftBottomY_2, Color.parseColor("#05E2FF"), 0x00000000, Shader.TileMode.CLAMP));
                        }
                        // Fills the trapezoid between the two lanes; path is a shared field, so it
                        // is reset after use to start empty next frame.
                        path.moveTo(leftTopX, leftTopY);
                        path.lineTo(leftBottomX_2, leftBottomY_2);
                        path.lineTo(rightBottomX_2, leftBottomY_2);
                        path.lineTo(rightTopX, rightTopY);
                        linePaint.setStyle(Paint.Style.FILL);
                        canvas.drawPath(path,linePaint);
                        path.reset();

                        // The fill shader is cleared before switching back to strokes, and each
                        // lane edge then gets its own gradient.
                        linePaint.setShader(null);
                        linePaint.setStyle(Paint.Style.STROKE);
                        if(ldwInfo.getState() == 1 || ldwInfo.getState() == 2) {
                            linePaint.setColor(Color.parseColor("#FF041B"));
                            linePaint.setShader(new LinearGradient(leftTopX, leftTopY, leftTopX, leftBottomY_2, Color.parseColor("#FF041B"), 0x00000000, Shader.TileMode.CLAMP));
                        } else {
                            linePaint.setColor(0xFFFFFFFF);
                            linePaint.setShader(new LinearGradient(leftTopX, leftTopY, leftTopX, leftBottomY_2, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                        }
                        canvas.drawLine(leftBottomX_2, leftBottomY_2, leftTopX, leftTopY, linePaint);
                        if(ldwInfo.getState() == 1 || ldwInfo.getState() == 2) {
                            linePaint.setColor(Color.parseColor("#FF041B"));
                            linePaint.setShader(new LinearGradient(rightTopX, rightTopY, rightTopX, rightBottomY_2, Color.parseColor("#FF041B"), 0x00000000, Shader.TileMode.CLAMP));
                        } else {
                            linePaint.setColor(0xFFFFFFFF);
                            linePaint.setShader(new LinearGradient(rightTopX, rightTopY, rightTopX, rightBottomY_2, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
                        }

                        canvas.drawLine(rightBottomX_2, rightBottomY_2, rightTopX, rightTopY, linePaint);
                        linePaint.setPathEffect(null);
                        linePaint.setShader(null);
                    } else if (adasConfig.getCalibCredible() == 0) {
                        // no lane detected while calibrating: draw the lane guide bitmap on both sides
                        sourcePoints = new float[] {0, 0, ldwLineBitmap.getWidth(), 0,
                                ldwLineBitmap.getWidth(), ldwLineBitmap.getHeight(), 0, ldwLineBitmap.getHeight()};
                        // Left quadrilateral: a top edge 20 px wide at scaledHeight/18 below the
                        // horizontal guide and a bottom edge 50 px wide at scaledHeight/4, leaning
                        // away from the vertical guide. With 1152 and 648, its top inner corner is
                        // 57.6 px left of the guide and 36 px below it.
                        targetPoints = new float[] {
                                verticalLineX - scaledWidth / 20 - 20, scaledHeight / 18 + horizontalLineY,
                                verticalLineX - scaledWidth / 20, scaledHeight / 18 + horizontalLineY,
                                verticalLineX - scaledWidth / 5, scaledHeight / 4 + horizontalLineY,
                                verticalLineX - scaledWidth / 5 - 50, scaledHeight / 4 + horizontalLineY};
                        // ">> 1" turns 8 floats into 4 point pairs, the maximum setPolyToPoly
                        // accepts, so all four bitmap corners are mapped.
                        matrix.setPolyToPoly(sourcePoints, 0, targetPoints, 0, sourcePoints.length >> 1);
                        canvas.drawBitmap(ldwLineBitmap, matrix, linePaint);
                        // Mirror image of the left quadrilateral on the right of the vertical
                        // guide.
                        targetPoints = new float[] {
                                scaledWidth / 20 + verticalLineX, scaledHeight / 18 + horizontalLineY,
                                scaledWidth / 20 + verticalLineX + 20, scaledHeight / 18 + horizontalLineY,
                                scaledWidth / 5 + verticalLineX + 50, scaledHeight / 4 + horizontalLineY,
                                scaledWidth / 5 + verticalLineX, scaledHeight / 4 + horizontalLineY};
                        matrix.setPolyToPoly(sourcePoints, 0, targetPoints, 0, sourcePoints.length >> 1);
                        canvas.drawBitmap(ldwLineBitmap, matrix, linePaint);
                    }
                }
                // Forces linePaint back to opaque, whatever colour was last set on it.
                linePaint.setAlpha(255);

                //车辆，按照各自状态等级进行画笔设置
                if (fcwInfo != null) {
                    // Each car rect is rewritten in place inside the result. With scale 1.6,
                    // x=100, y=50, w=50, h=40 becomes x=282, y=145, w=92, h=74, grown by 8% per
                    // side (1.16 overall).
                    for (int i = 0; i < fcwInfo.getCarNum(); i++) {
                        RectInt rect = fcwInfo.getCars()[i].getCarRect();
                        double newTop = (rect.getY() + offsetY) * scaleY - rect.getWidth() * scaleX * 0.08;
                        rect.setY((int)newTop);
                        double newLeft = (rect.getX() + offsetX) * scaleX - rect.getHeight() * scaleY * 0.08;
                        rect.setX((int)newLeft);
                        double newWidth = rect.getWidth() * scaleX * 1.16;
                        rect.setWidth((int)newWidth);
                        double newHeight = rect.getHeight() * scaleY * 1.16;
                        rect.setHeight((int)newHeight);

                        Bitmap buffer = null;
                        // Only the first car reflects the fcwInfo state; every other car uses
                        // blueCarBitmap.
                        if(i == 0 && fcwInfo.getState() != 0) {
                            if (2 == kind) {
                                textPaint.setColor(Color.parseColor("#FFF68F"));
                                buffer = scaleBitmapToRect(rect, yellowCarBitmap);
                            } else if (3 == kind) {
                                textPaint.setColor(Color.parseColor("#FF041B"));
                                buffer = scaleBitmapToRect(rect, redCarBitmap);
                            } else {
                                textPaint.setColor(Color.parseColor("#05E2FF"));
                                buffer = scaleBitmapToRect(rect, blueCarBitmap);
                            }
                        } else {
                            textPaint.setColor(Color.parseColor("#05E2FF"));
                            buffer = scaleBitmapToRect(rect, blueCarBitmap);
                        }
                        if (buffer != null) {
                            canvas.drawBitmap(buffer, rect.getX(), rect.getY(), bitmapPaint);
                            // A new scaled bitmap is created for every target on every frame, so
                            // it is recycled right after drawing unless it is the shared source.
                            if (buffer != yellowCarBitmap && buffer != redCarBitmap && buffer != blueCarBitmap) buffer.recycle();
                        }

                        // Labels are drawn only when calibration is credible.
                        if (adasConfig.getCalibCredible() == 1) {
                            float ttc = fcwInfo.getCars()[i].getDistance();
                            String tag = null;

                            // showMeters, set through setActive, selects the distance in metres;
                            // otherwise distance divided by speed is shown in seconds, so 24 at 12
                            // m/s shows 2.0s, and nothing is shown when speed is not positive.
                            if (showMeters) {
                                tag = String.format(Locale.US, "%.1fm", ttc);
                            } else if (speedMps > 0.0) {
                                tag = String.format(Locale.US, "%.1fs", (double)ttc / speedMps);
                            }

                            if (tag != null) {
                                // Text size follows the box: a 92 px wide box gives 30 px text,
                                // using integer division.
                                textPaint.setTextSize(rect.getWidth() / 3);
                                float textWidth = textPaint.measureText(tag);
                                // Both branches centre the label on the rect, because drawText
                                // uses centerX minus half the text width and autoLeft +
                                // textWidth/2 equals x + width/2.
                                if (textWidth <= rect.getWidth()) {
                                    textBounds.set(rect.getX(), rect.getY() - rect.getWidth() / 10, rect.getX() + rect.getWidth(), rect.getY() - rect.getWidth() / 10);
                                } else {
                                    //宽度不足时居中
                                    int autoLeft = (int) (rect.getX() - ((textWidth / 2) - (rect.getWidth() / 2)));
                                    textBounds.set(autoLeft, rect.getY() - rect.getWidth() / 10,
                                            (int) (autoLeft + textWidth), rect.getY() - rect.getWidth() / 10);
                                }
                                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                                // textBounds has zero height, so centerY is the row width/10 above
                                // the box. Subtracting the mean of top and bottom centres the
                                // glyphs on that row, and the −5 below lifts them slightly
                                // further.
                                int baseline = (int) (textBounds.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
                                // The shadow stays set on textPaint afterwards, so later text
                                // drawn with it, including the guide labels, is shadowed too.
                                textPaint.setShadowLayer(5, 0, 0, Color.DKGRAY);
                                canvas.drawText(tag, textBounds.centerX() - textWidth / 2, (baseline - 5), textPaint);
                            }
                        }
                    }
                }

        }

        //释放更改的资源
        if (surfaceView != null) {
            // The canvas is posted back to the same target it was locked from.
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        } else if (textureView != null) {
            textureView.unlockCanvasAndPost(canvas);
        }
        }
        //更新速度仪表
        speedText.post(speedUpdater);
    }

    /**
     * true labels cars with distance in metres; false labels them with distance divided by speed
     * in seconds.
     */
    @Override
    public void setActive(boolean active) {
        showMeters = active;
    }

    /**
     * Stops the worker and waits up to 5 × 100 ms for its loop to end, then returns even if the
     * loop is still running.
     */
    @Override
    public void release() {
        stopWorker();
        int retries = 5;
        while (workerRunning && retries-- > 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A width of 0 means not measured yet and gets the largest size; 1280 gives 25, 640 gives 23
     * and 400 gives 20.
     */
    public final float textSizeFor(int width) {
        if (width == 0) {
            return 25f;
        } else if (width <= 400) {
            return 20f;
        } else if (width <= 800) {
            return 23f;
        } else {
            return 25f;
        }
    }

    /**
     * drawResult uses this to take the upper of the two lane bottoms, since a smaller y is higher
     * on screen.
     */
    public final int lesser(int a, int b) {
        return a < b ? a : b;
    }
}
