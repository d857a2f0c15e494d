/*
 * Draws a small white dot that fades in while its radius grows, then fades out and stops
 * redrawing. onDraw paints the dot and posts a message 70 ms later. The handler then steps alpha
 * and radius and invalidates, which calls onDraw again. The loop ends once alpha reaches 0,
 * because onDraw posts nothing more at that point.
 */
package com.huawei.huaweilens.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.huaweilens.utils.DensityUtil;

/**
 * 核心方法
 */
public class PointView extends View {
    private Paint paint;

    private float minRadius;
    private float radius;
    /**
     * Alpha change per tick. The constructor reads this initializer value of 20 before initView
     * sets it to 30. The handler switches it to -40 once alpha reaches MAX_ALPHA.
     */
    private float add = 20;

    private static final int MAX_ALPHA = 250;
    private float weight;

    private Rect rect;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //透明度先逐渐增大，达到最大值后转为逐渐减小，同时圆点半径逐渐增大
            super.handleMessage(msg);
            if (paint.getAlpha() >= MAX_ALPHA) {
                add = -40.0f;
            }
            // Starting from alpha 1, steps of 30 give 31, 61 … 241, then 271 clamped to 250. From
            // 250, steps of -40 give 210, 170 … 10, then -30 clamped to 0, which ends the loop in
            // onDraw.
            int value = (int) (paint.getAlpha() + add);

            value = value >0 ? value :0;
            value = value >MAX_ALPHA ? MAX_ALPHA : value;
            minRadius = minRadius+weight;

            if(minRadius>radius){
                minRadius = radius;
            }

            paint.setAlpha(value);
            invalidate();
        }
    };



    /**
     * 构造方法，在代码里面new一个该view时，会初始化这个方法
     *
     * @param context 这个相当于该view的环境（上下文）
     * @param attrs   这个相当于该view的属性
     */
    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dip2px(context, 6);
        minRadius = DensityUtil.dip2px(context, 2);


        // initView has not run yet, so add is still 20 and centeral is 250 / 20 = 12.5. Each tick
        // therefore grows the radius by 0.6 / 12.5 = 0.048 of the gap between the start and full
        // radius.
        float centeral = (float) MAX_ALPHA / add;
        weight = (radius - minRadius) / centeral * 0.6f;

        initView();
    }

    public PointView(Context context) {
        this(context, null);
    }

    private void initView() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(1);
        paint.setAntiAlias(true);

        add = 30.0f; //透明度步长
    }

    /**
     * onDraw是这个view画自己的方法，在重绘时就会被调用画自己
     * 透明度大于0时绘制圆点，并延时发送消息更新透明度和半径，重复绘制view实现动画
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (paint.getAlpha() > 0) {
            // The centre is (radius, radius), so the full-size dot fills the top-left square of
            // side 2 * radius.
            canvas.drawCircle(radius, radius, minRadius, paint);
            handler.sendEmptyMessageDelayed(0, 70);
        }
        super.onDraw(canvas);
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
