/*
 * Draws a round gauge with a thick background arc, a gradient progress arc over it, an on/off
 * button image near the bottom, and optional value, unit and caption text. A value from XML or a
 * setter is offset by minValues, turned into an arc angle through degreePerValue, and animated
 * into currentAngle, which onDraw reads on every frame. A touch in the band below the arc toggles
 * the button and calls OnSeekBtnListener. When seeking is enabled, a touch elsewhere that lies
 * outside an inner radius and within a 280-degree range becomes a progress offset that is stored
 * and reported to OnSeekArcChangeListener. onSizeChanged must run before drawing, because it
 * builds the rectangles, the center and the gradient that onDraw uses.
 */
package com.velvetro.smartfanmi.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velvetro.smartfanmi.R;

/**
 * A custom View that draws every part itself in onDraw and handles its own touches.
 */
public class ColorArcProgressBar extends View {

    /**
     * Gap between the tick marks and the progress stroke, counted into the margin around the arc.
     * Field initializers run after super(), so getContext() inside dipToPx is already set.
     */
    private final int DEGREE_PROGRESS_DISTANCE = dipToPx(8);

    private Paint bPaint;
    private Paint allArcPaint;
    private Paint progressPaint;
    private Paint vTextPaint;

    private Paint hintPaint;
    private Paint degreePaint;
    private Paint curSpeedPaint;
    private Paint curSpeedPaint2;

    private Paint mPointerPaint;

    private int diameter = 500;
    /**
     * Default gradient stops. initConfig replaces them for views inflated from XML.
     */
    private int[] colors = {0xFF00FF00, 0xFFFFFF00, 0xFFFF0000, 0xFFFF0000};
    private SweepGradient sweepGradient;
    private float centerX, centerY;

    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc starts at the lower left (135) and
     * spans 270 degrees to the lower right (45), leaving the bottom open for the button.
     */
    private float startAngle = 135;
    private float sweepAngle = 270;
    private float bstartAngle = 60;
    private float bweepAngle = 60;
    /**
     * Sweep of the progress arc in degrees. setAnimation's listener and updateProgress write it,
     * and onDraw reads it.
     */
    private float currentAngle = 0;//当前指针位置

    private float currentAngleCopy = 30;//当前指针位置

    private float maxValues = 60;
    private float minValues = 10;
    /**
     * Degrees of arc per value unit, set by setMaxValues. With the defaults, 270 / 60 = 4.5.
     */
    private float degreePerValue;
    private float startDegreePerMinValue;
    private float lastAngle;
    /**
     * The value shown in the center, including the minValues offset.
     */
    private float currentValues = 10;//当前指针值

    /**
     * Defaults used by the one-argument constructor; initConfig overwrites these widths from
     * attributes.
     */
    private float bgArcWidth = dipToPx(100);
    private float progressWidth = dipToPx(20);
    private float progressWidth2 = dipToPx(33);
    private float textSize = dipToPx(60);
    private float wTextSize = dipToPx(38);
    private float hintSize = dipToPx(15);
    private float curSpeedSize = dipToPx(13);
    private float curSpeedSize2 = dipToPx(11);

    private float longDegree = dipToPx(13);
    private float shortDegree = dipToPx(5);
    private int longDegreeColor = 0xff111111;
    private int shortDegreeColor = 0xff111111;
    private int hintColor = 0xff676767;
    private int bgArcColor = 0xff111111;
    private int btnColor = 0xff554433;

    private boolean isNeedTitle;
    private boolean isNeedContent;
    private boolean isNeedUnit;
    private boolean isNeedDial;

    private boolean isShowCurrentSpeed = true;
    private boolean isHasReachedCornerRound = false;//标记是否超过一圈了

    /**
     * Button on/off state. It selects the background arc color and the button image, and a touch
     * in the button region flips it.
     */
    private boolean isClicked; // 判断按钮的开关状态
    private boolean air_boolean;

    private int aniSpeed = 200;
    private String titleString;
    private String hintString;
    private PaintFlagsDrawFilter mDrawFilter;
    private OnSeekArcChangeListener listener;
    /**
     * Gates drag-to-seek in onTouchEvent; set from XML or setSeekEnable.
     */
    private boolean seekEnable;
    private boolean isNeedTitle2;
    /**
     * When false, touches in the button region are still consumed but do not toggle the state.
     */
    private boolean btnEnable = true;

    private OnSeekBtnListener btnListener; // 自定义一个接口
    private OnSeekSwitchBtnListener mSwitchBtnListener;
    private Bitmap seekBtnBitmap;
    private Bitmap seekBtnOffBitmap;
    private Matrix rotateMatrix;
    private ValueAnimator progressAnimator;
    private int mVerticalPadding;
    /**
     * Touches closer to the center than this radius are rejected for seeking; set in
     * onSizeChanged.
     */
    private float mTouchInvalidateRadius;
    private int mCircleRingRadius;
    private int mCircleRadius;
    private RectF btRect;
    private int mWidth;
    private int mHeight;
    private RectF bgRect;

    /**
     * While true, onSizeChanged scales the text sizes to the diameter and overrides setTextSize
     * and setHintSize.
     */
    private boolean isAutoTextSize = true;

    private int mPointerColor;
    private float mPointerRadius;

    //实例化构造器
    public ColorArcProgressBar(Context context) {
        // Skips initConfig, so all field defaults stay. setMaxValues is still needed, because
        // degreePerValue would otherwise stay 0 and every value would map to a zero angle.
        super(context, null);
        initView();
        setMaxValues(maxValues);
    }

    //实例化构造器
    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // initConfig must come before initView, because initView reads bgArcWidth, progressWidth,
        // hintColor and mPointerColor when it builds the paints.
        initConfig(context, attrs);
        initView();
    }

    //实例化构造器
    public ColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context, attrs);
        initView();
    }

    //构造函数中调用，功能获取attr里面的属性，把特性属性都初始
    private void initConfig(Context context, AttributeSet attrs) {
        // Attributes below are read by raw index into this styleable array, so each index must
        // match the declared attribute order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        int bgColr = array.getColor(4, 0xff00ff00);
        int frontColor2 = array.getColor(5, bgColr);
        int frontColor3 = array.getColor(6, bgColr);
        bgArcColor = array.getColor(0, 0xff111111);
        longDegreeColor = array.getColor(3, 0xff111111);
        // Both tick colors come from the same index, so they differ only when that attribute is
        // missing.
        shortDegreeColor = array.getColor(3, 0xffffffff);
        hintColor = array.getColor(8, 0xffffffff);
        // With null positions, SweepGradient spaces the four stops evenly at 0, 120, 240 and 360
        // degrees. Repeating the third color keeps the last third of the circle a solid third
        // color.
        colors = new int[]{bgColr, frontColor2, frontColor3, frontColor3};//设置渐变*颜色*可以是两个也可以是3个
        // Read before setMaxValues runs, so degreePerValue uses the XML sweep.
        sweepAngle = array.getInteger(23, 270);//设置总背景圆弧的角度*可以设置超过一整圆的角度*
        bgArcWidth = array.getDimension(1, dipToPx(10));//背景圆弧宽度
        progressWidth = array.getDimension(7, dipToPx(10));//进度圆弧宽度
        seekEnable = array.getBoolean(15, false);
        isNeedTitle = array.getBoolean(12, false);
        isNeedContent = array.getBoolean(9, false);
        isNeedUnit = array.getBoolean(13, false);
        isNeedDial = array.getBoolean(10, false);
        hintString = array.getString(21);
        titleString = array.getString(20);

        seekBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bt_dnq_off);
        seekBtnOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bt_dnq_on);

        mPointerColor = array.getColor(24,
                Color.WHITE);
        // Defaults to half the progress stroke, so progressWidth must already be read from the
        // attributes.
        mPointerRadius = array.getDimension(25,
                progressWidth / 2);
        currentValues = array.getFloat(2, 10);//当前进度的值
        maxValues = array.getFloat(16, 60);//最大值
        minValues = array.getFloat(17, 10);//最小值

        // setCurrentValues depends on maxValues, degreePerValue and minValues, so both bounds must
        // be set first. Example: max 60, min 10, current 25 gives offset 15 and an animation from
        // 0 to 15 * 4.5 = 67.5 degrees.
        setMaxValues(maxValues);
        setMinValues(minValues);
        setCurrentValues(currentValues);
        setCurrentBtnState(isClicked);
        setIsNeedTitle2(isNeedTitle);

        // Uses the larger of the top and bottom padding as the inset from the smaller
        // half-dimension.
        int top = getPaddingTop() > getPaddingBottom() ? getPaddingTop() : getPaddingBottom();
        if (mHeight > mWidth) {
            mCircleRadius = mWidth/2 - top;
        } else {
            mCircleRadius = mHeight/2 - top;
        }
        array.recycle();
    }

    /**
     * Decodes the resource into seekBtnOffBitmap and returns it. The draw helpers call this on
     * every frame to get the image they paint.
     */
    public Bitmap setSeekBtnBitmap(int id) {
        seekBtnOffBitmap = BitmapFactory.decodeResource(getResources(), id);
        return seekBtnOffBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        Log.v("ColorArcProgressBar", "onSizeChanged: mWidth:" + mWidth + " mHeight:" + mHeight);
        //计算圆弧的直径
        diameter = (int) (Math.min(mWidth, mHeight) - 2*(longDegree+ DEGREE_PROGRESS_DISTANCE +progressWidth/2));
        Log.v("ColorArcProgressBar", "onSizeChanged: diameter:" + diameter);

        bgRect = new RectF();
        // A square of side diameter inset by that margin, so the stroke's center line lies on it.
        // In the example it runs from 52 to 548 on both axes.
        bgRect.top = longDegree+ DEGREE_PROGRESS_DISTANCE +progressWidth/2; //上
        bgRect.left = longDegree+ DEGREE_PROGRESS_DISTANCE+progressWidth/2; // 左
        bgRect.right = longDegree+progressWidth/2+ DEGREE_PROGRESS_DISTANCE +diameter; // 右
        bgRect.bottom = longDegree+progressWidth/2+ DEGREE_PROGRESS_DISTANCE +diameter; // 下

        // 按钮的范围
        btRect = new RectF();
        // Spans the arc's width and starts two progress widths above the arc's bottom. Example:
        // 300 + 248 - 40 = 508 for the top and 26 + 40 + 496 = 562 for the bottom.
        btRect.top = bgRect.centerY()+diameter/2-progressWidth*2; //上
        btRect.left = longDegree+ DEGREE_PROGRESS_DISTANCE+progressWidth/2; // 左
        btRect.right = longDegree+progressWidth/2+ DEGREE_PROGRESS_DISTANCE +diameter; // 右
        btRect.bottom = longDegree+progressWidth*2+diameter; // 下

        Log.v("ColorArcProgressBar", "initView: " + diameter);
        // Both equal margin + diameter / 2, which is 300 in the example. The center sits in the
        // top-left square of the view rather than at its middle when the view is not square.
        centerX = (2* (longDegree+ DEGREE_PROGRESS_DISTANCE +progressWidth/2) + diameter)/2.0f;
        centerY = (2* (longDegree+ DEGREE_PROGRESS_DISTANCE +progressWidth/2)+diameter)/2.0f;
        // The gradient is built only here, so changes to colors take effect at the next size
        // change.
        sweepGradient = new SweepGradient(centerX,centerY,colors,null);

        // Example: 600 / 2 - 26 - 16 - 40 = 218 pixels. Touches inside that circle cannot seek.
        mTouchInvalidateRadius = Math.min(mWidth,mHeight)/2 - longDegree - DEGREE_PROGRESS_DISTANCE - progressWidth*2;

        // 文字大小随直径缩放
        if (isAutoTextSize) {
            // With diameter 496, the value text is 148.8 px and the hint and title text are 49.6
            // px. The paints already exist because the constructor ran initView.
            this.textSize = (float) (diameter * 0.3);
            this.hintSize = (float) (diameter * 0.1);
            this.curSpeedSize = (float) (diameter * 0.1);
            vTextPaint.setTextSize(textSize);
            hintPaint.setTextSize(hintSize);
            curSpeedPaint.setTextSize(curSpeedSize);
        }
    }

    //初始化画笔的特性
    private void initView() {
        //画背景
        bPaint = new Paint();
        // drawOnclickColor and drawOffclickColor reconfigure this paint before each button draw.
        bPaint.setColor(btnColor);
        bPaint.setAntiAlias(true);// 消除锯齿
        bPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆
        bPaint.setStrokeWidth(progressWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);

        //画默认的圆弧，那个真个灰色的圆环
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);// 设置画笔的锯齿效果 去除锯齿设置抗锯齿
        allArcPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(bgArcColor);
        //对Cap.Cap.ROUND,或方形造成的线帽在线段的端点后面延伸了一半的线的宽度
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);// 设置画笔的锯齿效果 去除锯齿设置抗锯齿
        progressPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(0xff00ff00);

        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setColor(mPointerColor);
        mPointerPaint.setStyle(Paint.Style.FILL);

        //画当前进度的数字，即中间的数字
        vTextPaint = new Paint();
        vTextPaint.setColor(0xffffffff);
        vTextPaint.setTextAlign(Paint.Align.CENTER);

        //画当前内容的单位C
        hintPaint = new Paint();
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        curSpeedPaint = new Paint();
        curSpeedPaint.setColor(hintColor);
        curSpeedPaint.setTextAlign(Paint.Align.CENTER);

        curSpeedPaint2 = new Paint();
        curSpeedPaint2.setTextSize(curSpeedSize2);
        curSpeedPaint2.setColor(hintColor);
        curSpeedPaint2.setTextAlign(Paint.Align.CENTER);
        //为了使图更平滑
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG| Paint.FILTER_BITMAP_FLAG);
        rotateMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on antialiasing and bitmap filtering for every draw in this pass.
        canvas.setDrawFilter(mDrawFilter);

        //画圆盘上的刻度等
        if(isNeedDial){
            // Forty steps of 9 degrees add up to 360, so the canvas ends in its starting
            // orientation for the draws that follow.
            for(int i = 0; i < 40; i ++){
                if ((i > 15) && (i < 25 )) {
                    canvas.rotate(9, centerX, centerY);
                }else{
                    canvas.rotate(9, centerX, centerY);
                }
            }
        }
        // get coordinate point 90 degree offset
        getCoordinatePoint(mCircleRadius, 90.0f);

        //draw background arc
        //画圆盘背景
        if (isClicked) {
            // The background arc uses the configured color when the button is on and a fixed grey
            // when it is off.
            allArcPaint.setColor(bgArcColor);
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);
        } else {
            allArcPaint.setColor(Color.parseColor("#868686"));
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);
        }
        // The button is drawn after the background arc and before the progress arc, so the
        // progress arc covers it where they overlap.
        downOnclick(isClicked, canvas);

        //draw bAngle arc
        rotateMatrix.setRotate(120, centerX,centerY);//是对象随着一个原点向某个方向旋转x度
        sweepGradient.setLocalMatrix(rotateMatrix);//color渲染

        progressPaint.setShader(sweepGradient);
        // Sweeps from startAngle by currentAngle. For 67.5, the stroke covers 135 to 202.5
        // degrees.
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);

        //画进度值
        if (isNeedContent) {
            //画当前的大字号
            canvas.drawText(String.format("%.0f", currentValues), centerX, centerY + textSize / 4, vTextPaint);
        }

        //画单位
        if (isNeedUnit) {
            //draw unit  画当前值的单位
            canvas.drawText(hintString, centerX, centerY + textSize, hintPaint);
        }
        //画当前内容的标题文字
        if (isNeedTitle) {
            // A null title is drawn as an empty string. The text is offset right by wTextSize and
            // raised by one progress width.
            canvas.drawText(titleString != null ? titleString : "", centerX + wTextSize, centerY - progressWidth, curSpeedPaint);
        }
        if (isNeedTitle2) {
            // A fixed caption, offset left by wTextSize and raised by progressWidth2.
            canvas.drawText("设定温度", centerX - wTextSize, centerY - progressWidth2, curSpeedPaint2);
        }

        // Schedules the next frame from inside onDraw, so the view redraws continuously. This is
        // how currentAngle changes from the animator, which never invalidates, reach the screen.
        invalidate();
    }

    // 以x轴正方向为0度、顺时针计算圆周上的点
    public float[] getCoordinatePoint(int radius, float angle) {
        // The same value serves as both the x and y center. Angles run clockwise from +x with y
        // pointing down. Example: high 200, radius 100, angle 90 gives (200, 300).
        int high = (mHeight/2 - getPaddingBottom() - getPaddingTop());
        float[] point = new float[2];


        double arcAngle = Math.toRadians(angle);
        if (angle < 90) {
            point[0] = (float) (high + Math.cos(arcAngle) * radius);
            point[1] = (float) (high + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = high;
            point[1] = high + radius;
        } else if (angle > 90 && angle < 180) {
            // Reflects the angle into the first quadrant and applies the signs per quadrant. For
            // 120 degrees, arcAngle is 60, giving x = high - 0.5r and y = high + 0.866r.
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (high - Math.cos(arcAngle) * radius);
            point[1] = (float) (high + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = high - radius;
            point[1] = high;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (high - Math.cos(arcAngle) * radius);
            point[1] = (float) (high - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = high;
            point[1] = high - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (high + Math.cos(arcAngle) * radius);
            point[1] = (float) (high - Math.sin(arcAngle) * radius);
        }

        return point;
    }

    //设置当前最大值
    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        // Scales by maxValues alone, not by max minus min. A max of 0 makes this float division
        // infinite.
        degreePerValue = sweepAngle / this.maxValues;
    }

    //设置当前最小值
    public void setMinValues(float minValues) {
        this.minValues = minValues;
        startDegreePerMinValue = startAngle / minValues;
    }

    //设置当前值
    public void setCurrentValues(float currentValues) {
        // The value is truncated to an integer and shifted down by minValues, so 25.7 with min 10
        // gives an offset of 15.
        if (currentValues > maxValues) {
            currentValues = (int) currentValues - minValues;
        } else {
            currentValues = (int) currentValues - minValues;
        }
        // A value below the minimum gives offset 0, so 5 with min 10 shows as 10.
        if (currentValues < 0) {
            currentValues = 0;
        }

        this.currentValues = minValues + currentValues;
        lastAngle = currentAngle;
        // Animates from the angle now shown to offset times degreePerValue over aniSpeed
        // milliseconds, for example to 15 * 4.5 = 67.5 degrees in 200 ms.
        setAnimation(lastAngle, currentValues * degreePerValue, aniSpeed);//画点东西，每次走多少
    }

    public void setCurrentBtnState(boolean isClicked) {
        // Only stores the state; the next continuous redraw picks it up.
        this.isClicked = isClicked;
    }
    public boolean getCurrentBtnState() {
        return this.isClicked;
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 设置滑动时不触发父类及祖先类的onTouch事件
        getParent().requestDisallowInterceptTouchEvent(true);

        // 判断触摸区域范围处理相应事件
        if (event.getY() < event.getX() && event.getX() + event.getY() < centerX + centerY) {

        } else if (event.getY() < event.getX() && event.getY() + event.getX() > centerY + centerX) {

        } else if (event.getY() > event.getX() && event.getX() + event.getY() < centerX + centerY) {

        } else if (event.getY() > event.getX() && event.getX() + event.getY() > centerX + centerY
                && event.getY() > centerY + diameter / 2) {
            System.out.println(event.getX() + "-----//------" + event.getY() + "******" + (centerY+diameter/2));
            // The state flips on ACTION_DOWN only, so one tap toggles once, and the listener
            // receives the new state.
            if (btnEnable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 通过判断按钮当前状态去反转按钮的背景和状态
                        isClicked = !isClicked;
                        if (btnListener != null) {
                            if (isClicked) {
                                btnListener.OnOpenClick();// 在开按钮点击时执行的方法
                            } else {
                                btnListener.OnCloseClick();// 在关按钮点击时执行的方法
                            }
                        }

                        Log.i("x+d",event.getX() + "---//---" + centerX);
                        Log.i("y+d",event.getY() + "---//---" + centerY);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        // Releases the parent-intercept lock taken at the start of onTouchEvent
                        // when the gesture ends.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // Every touch in the button region is consumed here and never reaches seeking, even
            // when seekEnable is true.
            return true;
        } else {
            // Points on a diagonal, or in the bottom triangle above the arc's bottom edge, are
            // refused. Returning false on ACTION_DOWN means the rest of that gesture is not
            // delivered to this view.
            return false;
        }
        // Reached only from the top, right and left regions.
        if(seekEnable){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Both DOWN and MOVE report start-tracking, so the listener hears
                    // onStartTrackingTouch on every move event of a drag.
                    onStartTrackingTouch();
                    updateOnTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onStartTrackingTouch();
                    updateOnTouch(event);

                    Log.i("x+u",event.getX() + "---//---" + centerX);
                    Log.i("y+u",event.getY() + "---//---" + centerY);
                    break;
                case MotionEvent.ACTION_UP:
                    // UP and CANCEL end tracking, clear the pressed state and let the parent
                    // intercept again.
                    onStopTrackingTouch();
                    setPressed(false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onStopTrackingTouch();
                    setPressed(false);
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return true;
        }
        // With seeking off, returning false on DOWN stops further events of the gesture from
        // arriving.
        return false;
    }

    /**
     * Chooses the button image from the state passed in, which onDraw reads from the field.
     */
    private void downOnclick(boolean isClicked, Canvas canvas) {
        if (isClicked) {
            drawOnclickColor(canvas);
        } else {
            drawOffclickColor(canvas);
        }
    }

    /**
     * 绘制点击选择的背景色
     *
     * @param canvas
     */
    private void drawOnclickColor(Canvas canvas) {
        // 调整按下前灰色圆环的大小
        bPaint.setColor(0xff000000);
        bPaint.setAntiAlias(true);// 消除锯齿
        bPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆
        bPaint.setStrokeWidth(bgArcWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);

        // Decodes the image for this state through setSeekBtnBitmap and scales it into btRect.
        canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_dnq_off), null, btRect, bPaint);

        // Writes the field, which already holds true, since downOnclick calls this only in that
        // state.
        isClicked = true;
    }

    /**
     * 绘制原始的背景颜色
     *
     * @param canvas
     */
    private void drawOffclickColor(Canvas canvas) {
        // 调整按下前灰色圆环的大小
        bPaint.setColor(0xffffff00);
        bPaint.setAntiAlias(true);// 消除锯齿
        bPaint.setStyle(Paint.Style.STROKE); //绘制空心圆
        bPaint.setStrokeWidth(bgArcWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);

        canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_dnq_on), null, btRect, bPaint);

        isClicked = false;
    }

    private void onStartTrackingTouch() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void onStopTrackingTouch() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    private void updateOnTouch(MotionEvent event) {
        // A rejected touch changes neither the progress nor the pressed state.
        if (!validateTouch(event.getX(), event.getY())) {
            return;
        }
        setPressed(true);
        double mTouchAngle = getTouchDegrees(event.getX(), event.getY());
        int progress = angleToProgress(mTouchAngle);
        Log.v("ColorArcProgressBar", "updateOnTouch: " + progress);
        onProgressRefresh(progress, true);
    }

    // 触摸点须在内圈半径之外且落在可拖动的角度范围内
    private boolean validateTouch(float xPos, float yPos) {

        boolean result = false;

        float x = xPos - centerX;
        float y = yPos - centerY;
        //Calculate the distance from the center of the wheel to the touch point
        float touchEventRadius = (float) Math.sqrt((x * x) + (y * y));//勾股定理

        final float MAX_ANGLE = 280f;
        double touchAngle;
        // atan2 gives the screen angle θ clockwise from +x. θ + 90 - 225 = θ - 135 puts zero at
        // the arc start. A touch straight above the center (θ = -90) gives -225 + 360 = 135, and
        // the arc end at θ = 45 gives 270. The limit of 280 accepts 10 degrees past the end into
        // the bottom gap.
        touchAngle = Math.toDegrees(Math.atan2(y, x) + (Math.PI / 2) - Math.toRadians(225));
        if (touchAngle < 0) {
            touchAngle = 360 + touchAngle;
        }
        //拖动范围
        if (touchEventRadius > mTouchInvalidateRadius && touchAngle >= 0 && touchAngle <= MAX_ANGLE) {
            result = true;
        }
        Log.v("ColorArcProgressBar", "validateTouch: " + touchAngle);


        return result;
    }

    private double getTouchDegrees(float xPos, float yPos) {  //获得滑动的角度
        float x = xPos - centerX;
        float y = yPos - centerY;

        double touchAngle;
        // Uses the same mapping as validateTouch, so a touch straight above the center reads 135
        // degrees.
        touchAngle = Math.atan2(y, x) + (Math.PI / 2) - Math.toRadians(225);
        touchAngle = Math.toDegrees(touchAngle);
        if (touchAngle < 0) {
            touchAngle = 360 + touchAngle;
        }
        Log.v("ColorArcProgressBar", "getTouchDegrees: " + touchAngle);

        return touchAngle;
    }

    /**
     * 计算不同角度的进度值
     *
     * @param degrees
     * @return
     */
    private int angleToProgress(double degrees) {
        // Rounds degrees times max / sweep. With max 60 and sweep 270, 135 degrees gives 30, and
        // 280 degrees gives 62, which is clamped to 60.
        int progress = (int) Math.round(valuePerDegree() * degrees);
        if (progress < 0)
            progress = 0 ;
        if(progress > maxValues){
            progress = (int)maxValues;
        }
        System.out.println("progress" + progress);
        return progress;
    }

    private float valuePerDegree() {
        return maxValues / sweepAngle;
    }

    /**
     * change listener callback
     *
     * @param progress 当前进度值
     * @param fromUser 是否由用户触发
     */
    private void onProgressRefresh(int progress, boolean fromUser) {
        updateProgress(progress, fromUser);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // progress is an offset above minValues. Progress 30 with min 10 shows 40, while the
        // listener receives 30.
        currentValues = progress + minValues;

        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        // Sets the angle at once, with no animation: 30 / 60 * 270 = 135 degrees. lastAngle
        // follows, so the next setCurrentValues animates from here.
        currentAngle = ((float) progress / maxValues) * sweepAngle;
        lastAngle = currentAngle;
        invalidate();
    }

    /**
     * 设置圆环的宽度
     * @param bgArcWidth
     */
    public void setArcWidth(int bgArcWidth) {
        // Stores the field only. The paints from initView and the geometry from onSizeChanged are
        // not rebuilt here.
        this.bgArcWidth = bgArcWidth;
    }

    /**
     * 设置进度的宽度
     * @param progressWidth
     */
    public void setProgressWidth(int progressWidth) {
        // Stores the field only. The paints, rectangles and diameter computed earlier keep the old
        // width.
        this.progressWidth = progressWidth;
    }

    /**
     * 设置文字大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // The value paint is not updated here, but onDraw uses textSize for the text offsets. With
        // auto sizing on, the next size change overwrites it.
        this.textSize = textSize;
    }

    /**
     * 设置提示文字大小
     *
     * @param textSize
     */
    public void setHintSize(int textSize) {
        // Stores the size only; hintPaint keeps its size until onSizeChanged rescales it with auto
        // sizing on.
        this.hintSize = textSize;
    }

    /**
     * 设置单位，C或分钟等。。。
     *
     * @param string
     */
    public void setUnit(String string) {
        this.hintString = string;
        // onDraw draws this string only while isNeedUnit is true.
        invalidate();
    }


    /**
     * 设置大小
     *
     * @param diameter
     */
    public void setDiameter(int diameter) {
        // Converts from dp. onSizeChanged recomputes diameter from the view size, so this lasts
        // only until the next size change, and the rectangles are not rebuilt here.
        this.diameter = dipToPx(diameter);
    }


    /**
     * 设置小标题
     * @param title
     */
    private void setTitle(String title) {
        titleString = title;
    }

    /**
     * 设置是否显示小标题
     * @param isNeedTitle
     */
    public void setIsNeedTitle(boolean isNeedTitle) {
        this.isNeedTitle = isNeedTitle;
    }
    /**
     * 设置是否显示第二个小标题
     * @param isNeedTitle
     */
    public void setIsNeedTitle2(boolean isNeedTitle) {
        this.isNeedTitle2 = isNeedTitle;
    }

    /**
     * 设置是否显示单位
     * @param isNeedUnit
     */
    private void setIsNeedUnit(boolean isNeedUnit) {
        this.isNeedUnit = isNeedUnit;
    }
    /**
     * 设置显示刻度
     * @param isNeedDial
     */
    private void setIsNeedDial(boolean isNeedDial) {
        this.isNeedDial = isNeedDial;
    }
    /**
     * 为进度设置动画
     * @param last
     * @param current
     */
    private void setAnimation(float last, float current, int length) {
        // Animates the arc angle from last to current. The update listener only writes
        // currentAngle, and the continuous invalidate in onDraw makes each step visible.
        progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
            }
        });

        progressAnimator.start();
    }

    public void setSeekEnable(boolean use){
        this.seekEnable = use;
    }

    public void setBtnEnable(boolean use){
        this.btnEnable = use;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adds or subtracts 0.5 and then truncates, rounding half away from zero. 13dp at density
        // 1.5 gives 19.5 + 0.5 = 20.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 获得屏幕宽度
     *
     * @return
     */
    private int getScreenWidth() {
        // Reads the default display's metrics and returns its width in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 按钮开关的监听接口
     */
    public interface OnSeekBtnListener {
        /**
         * Called on ACTION_DOWN in the button region after the state flips to on; OnCloseClick is
         * called when it flips to off.
         */
        void OnOpenClick();
        void OnCloseClick();
    }

    public interface OnSeekSwitchBtnListener {
        void onClick();
    }

    public interface OnArcSeekChangeListener {
        /**
         * Notification that the progress level has changed.
         * @param arc
         * @param progress
         */
        void onSeekChanged(ColorArcProgressBar arc, int progress);
    }
    //拖动圆弧进度的监听接口
    public interface OnSeekArcChangeListener {

        /**
         * progress is the offset above minValues (0 to maxValues), and fromUser is true when the
         * call comes from a touch.
         */
        void onProgressChanged(ColorArcProgressBar seekArc,
                               int progress, boolean fromUser);

        /**
         * Called on every DOWN and MOVE event while seeking, not only once per drag.
         */
        void onStartTrackingTouch(ColorArcProgressBar seekArc);

        /**
         * Called on ACTION_UP or ACTION_CANCEL of a seek gesture.
         */
        void onStopTrackingTouch(ColorArcProgressBar seekArc);
        /**
         * Notification that the progress level has changed.
         * @param arc
         * @param progress
         */
        void onSeekBarChanged(ColorArcProgressBar arc, int progress);
    }

    /**
     * Replaces any earlier listener; null turns off the button callbacks.
     */
    public void setOnSeekBtnListener(OnSeekBtnListener listener) {
        this.btnListener = listener;
    }

    public void setOnSeekSwitchBtnListener(OnSeekSwitchBtnListener listener) {
        this.mSwitchBtnListener = listener;
    }

    private void setCloseBg(boolean closebg) {
    }

}
