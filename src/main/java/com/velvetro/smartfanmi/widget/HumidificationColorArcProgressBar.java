/*
 * Draws a 270-degree arc gauge for a humidity setting as a custom View, with a colour-gradient
 * progress arc, centred value text, optional labels and an on/off button bitmap below the arc.
 * onSizeChanged derives the arc square, centre, gradient, touch radius and text sizes from the
 * view size. onDraw paints the background arc, button, progress arc and text, and then invalidates
 * again so frames keep coming. Touches are split by the two diagonals through the centre: the top,
 * left and right regions move the arc, where the touch angle becomes an integer step and the shown
 * value is step*5+15. The bottom region flips isClicked and reports the new state to
 * OnSeekBtnListener.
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
 * 加湿器圆弧调节控件
 */
public class HumidificationColorArcProgressBar extends View {

    /**
     * LongDegree的半径与ProgressWidth之间的间隔
     */
    private final int DEGREE_PROGRESS_DISTANCE = dipToPx(8);
    /**
     * 外接矩形的直径
     */
    private int diameter = 500;
    /**配色方案*/
    private int[] colors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    /**起始角度*/
    private float startAngle = 135.0f;
    /**
     * 整个圆弧占的角度
     */
    private float sweepAngle = 270.0f;
    private float bstartAngle = 60.0f;
    private float bweepAngle = 60.0f;
    /**当前角度*/
    private float lastAngle;
    /**
     * Sweep in degrees of the gradient arc drawn from startAngle; written by the ValueAnimator in
     * setAnimation and directly by updateProgress.
     */
    private float currentAngle = 0.0f;
    private float currentAngleCopy = 30.0f;
    /**圆弧宽度*/
    private float bgArcWidth = dipToPx(100);
    /**
     * Stroke width of the gradient arc; half of it is also part of the margin onSizeChanged keeps
     * around the arc square.
     */
    private float progressWidth = dipToPx(20);
    /**文字大小*/
    private float textSize = dipToPx(60);
    /**单位文字大小*/
    private float hintSize = dipToPx(15);
    /**
     * Text size for curSpeedPaint; onSizeChanged replaces it with 10% of the diameter while
     * isAutoTextSize is true.
     */
    private float curSpeedSize = dipToPx(13);
    /** 动画速度*/
    private int aniSpeed = 200;
    /**长刻度*/
    private float longDegree = dipToPx(13);
    private float shortDegree = dipToPx(5);
    private int longDegreeColor = 0xff111111;
    private int shortDegreeColor = 0xff111111;
    /**圆心X坐标*/
    private float centerX;
    /**圆心Y坐标*/
    private float centerY;
    /**文字提示*/
    private String hintString;
    /**中间开关提示*/
    private String titleString;
    /**
     * Background arc paint; onDraw switches its colour between bgArcColor (on) and grey (off) on
     * every frame.
     */
    private Paint allArcPaint;
    private Paint progressPaint;
    private int mPointerColor;
    private float mPointerRadius;
    private Paint mPointerPaint;
    private Paint vTextPaint;
    /**单位文字画笔*/
    private Paint hintPaint;
    /**开关文字*/
    private Paint curSpeedPaint;
    private int hintColor = 0xff676767;
    private int bgArcColor = 0xff111111;
    /**控制圆形背景画笔*/
    private Paint bPaint;
    /**
     * Paint for the fixed second title, sized once in initView from curSpeedSize2.
     */
    private Paint curSpeedPaint2;
    private int btnColor = 0xff554433;
    private PaintFlagsDrawFilter mDrawFilter;
    /**
     * Built in onSizeChanged because it needs centerX and centerY, so it exists only after the
     * first layout.
     */
    private SweepGradient sweepGradient;
    private Matrix rotateMatrix;
    private RectF bgRect;
    private RectF btRect;
    /**是否需要显示当前速度*/
    private boolean isShowCurrentSpeed = true;
    /**
     * When true, onSizeChanged derives the value, hint and title text sizes from the diameter,
     * overriding setTextSize and setHintSize.
     */
    private boolean isAutoTextSize = true;
    /**
     * Gates the on/off toggle in the bottom touch region; the region still consumes events when
     * this is false.
     */
    private boolean btnEnable = true;
    /**设置圆圈底下的文字*/
    private boolean isNeedUnit;
    /**设置中间开关文字*/
    private boolean isNeedTitle;
    /**是否显示第二标题*/
    private boolean isNeedTitle2;
    /**是否可以调节*/
    private boolean seekEnable;
    private boolean isNeedContent;
    /**是否显示刻度线*/
    private boolean isNeedDial;
    /**最大值*/
    private float maxValues = 60.0f;
    /**最小值*/
    private float minValues = 10.0f;
    /**当前显示的值*/
    private float currentValues = 1.0f;

    /**
     * Receives progress changes and touch-tracking start and stop events from the arc region.
     */
    private OnSeekArcChangeListener listener;
    private OnSeekBtnListener btnListener;
    private OnSeekSwitchBtnListener mSwitchBtnListener;

    /**
     * Touches closer to the centre than this are rejected by validateTouch; set in onSizeChanged.
     */
    private float mTouchInvalidateRadius;
    private Bitmap seekBtnBitmap;
    private Bitmap seekBtnOffBitmap;
    /**
     * Replaced by a new animator on every setCurrentValues call.
     */
    private ValueAnimator progressAnimator;
    /**每个值对应的角度*/
    private float anglePerMaxValue;
    /**起始角度与最小值之比*/
    private float anglePerMinValue ;

    /**测控件的四边的间距*/
    private int mVerticalPadding;
    /**当前view的宽*/
    private int mWidth;
    /**当前view的高*/
    private int mHeight;
    /**画外圆(即旋转的)的半径*/
    private int mCircleRadius;
    /**外圆的内半径*/
    private int mCircleRingRadius;
    private boolean air_boolean;
    private boolean isHasReachedCornerRound;
    /**开关当前是否打开*/
    private boolean isClicked;

    /**
     * Skips initConfig, so field defaults apply; setMaxValues gives anglePerMaxValue = 270 / 60 =
     * 4.5 degrees per step, and currentAngle stays 0 because setCurrentValues is not called.
     */
    public HumidificationColorArcProgressBar(Context context) {
        super(context, null);
        initView();
        setMaxValues(maxValues);
    }

    public HumidificationColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // initConfig must run before initView, because the paints built there read bgArcColor,
        // bgArcWidth, progressWidth and mPointerColor set from the attributes.
        initConfig(context, attrs);
        initView();
    }

    public HumidificationColorArcProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initConfig(context, attrs);
        initView();
    }

    private void initConfig(Context context, AttributeSet attrs) {
        // The integer arguments below are positions in the ColorArcProgressBar styleable array, so
        // reordering that styleable changes which attribute each read returns.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);

        final int firstColor = array.getColor(4, Color.GREEN);
        final int secondColor = array.getColor(5, firstColor);
        final int thirdColor = array.getColor(6, firstColor);
        bgArcColor = array.getColor(0, 0xff111111);
        longDegreeColor = array.getColor(3, 0xff111111);
        shortDegreeColor = array.getColor(3, 0xffffffff);
        hintColor = array.getColor(8, 0xffffffff);
        // The last colour is repeated so the gradient finishes on the third colour.
        colors = new int[]{firstColor, secondColor, thirdColor, thirdColor};

        // Must be read before setMaxValues below, which divides it by maxValues.
        sweepAngle = array.getInteger(23, 270);

        bgArcWidth = array.getDimension(1, dipToPx(10));
        progressWidth = array.getDimension(7, dipToPx(10));

        seekEnable = array.getBoolean(15, false);
        isNeedTitle = array.getBoolean(12, false);
        isNeedContent = array.getBoolean(9, false);
        isNeedUnit = array.getBoolean(13, false);
        isNeedDial = array.getBoolean(10, false);
        hintString = array.getString(21);
        titleString = array.getString(20);

        seekBtnBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bt_dnq_off);

        seekBtnOffBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.bt_dnq_on);
        mPointerColor = array.getColor(24, Color.WHITE);
        // Defaults to half the progress stroke width.
        mPointerRadius = array.getDimension(25, progressWidth / 2f);
        currentValues = array.getFloat(2, 1f);
        maxValues = array.getFloat(16, 60.0f);
        minValues = array.getFloat(17, 10.0f);
        // isClicked is still false at this point, so the button starts in the off state.
        setCurrentBtnState(isClicked);
        setIsNeedTitle2(isNeedTitle);
        // setMaxValues must come before setCurrentValues, which multiplies by anglePerMaxValue;
        // with defaults currentValues 1 is raised to 15, which gives a target angle of 0.
        setMaxValues(maxValues);
        setMinValues(minValues);
        setCurrentValues(currentValues);

        //圆的初始半径
        mVerticalPadding = (getPaddingTop() > getPaddingBottom()) ? getPaddingTop() : getPaddingBottom();
        // Runs from a constructor before onSizeChanged, so mWidth and mHeight are both still zero
        // here and the else branch gives -mVerticalPadding.
        if (mHeight>mWidth) {

            mCircleRadius = mWidth/2 - mVerticalPadding;

        }
        else {

            mCircleRadius = mHeight/2 - mVerticalPadding;

        }
        // Recycled only after every attribute read above.
        array.recycle();
    }

    /**
     * Decodes the resource on every call, stores it in seekBtnOffBitmap and returns it; onDraw
     * reaches this through the draw helpers on each frame.
     */
    public Bitmap setSeekBtnBitmap(int drawable) {
        seekBtnOffBitmap = BitmapFactory.decodeResource(getResources(), drawable);

        return seekBtnOffBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth=w;
        mHeight=h;
        Log.v("ColorArcProgressBar", "onSizeChanged: mWidth:" + mWidth + " mHeight:" + mHeight);

        // Subtracts the margin (long tick + gap + half stroke) from both sides of the shorter
        // edge; at density 2 with a 10dp stroke that margin is 26 + 16 + 10 = 52, so a 500x500
        // view gives 500 - 104 = 396.
        diameter = (int) (Math.min(mWidth, mHeight) - 2 * (longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2));
        Log.v("ColorArcProgressBar", "onSizeChanged: diameter:" + diameter);

        // Square of side diameter inset by the margin, so the progress stroke, which is centred on
        // the edge, fits inside the view.
        bgRect = new RectF();
        bgRect.top = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        bgRect.left = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        bgRect.right = longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE + diameter;
        bgRect.bottom = longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE + diameter;

        // Spans the same width as bgRect, starting 2*progressWidth above bgRect's bottom edge;
        // with the numbers above, top = 250 + 198 - 40 = 408 and bottom = 26 + 40 + 396 = 462.
        btRect = new RectF();
        btRect.top = bgRect.centerY() + diameter / 2 - progressWidth * 2;
        btRect.left = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        btRect.right = longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE + diameter;
        btRect.bottom = longDegree + progressWidth * 2 + diameter;
        //总的中心位置
        Log.v("ColorArcProgressBar", "initView: " + diameter);
        // Both coordinates are margin + diameter/2, which is bgRect's centre (250 in the example),
        // anchored to the top-left even when one side is longer.
        centerX = (2 * (longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2) + diameter) / 2;
        centerY = (2 * (longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2) + diameter) / 2;
        sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        // Example: 250 - 26 - 16 - 40 = 168 px; touches inside this circle do not move the arc.
        mTouchInvalidateRadius = Math.min(mWidth, mHeight) / 2 - longDegree - DEGREE_PROGRESS_DISTANCE - progressWidth * 2;

        // 30%, 10% and 10% of the diameter, so a 396 px diameter gives 118.8 and 39.6; the paints
        // exist already because the constructors call initView before any layout.
        if (isAutoTextSize) {
            textSize = (float) (diameter * 0.30);
            hintSize = (float) (diameter * 0.10);
            curSpeedSize = (float) (diameter * 0.10);
            vTextPaint.setTextSize(textSize);
            hintPaint.setTextSize(hintSize);
            curSpeedPaint.setTextSize(curSpeedSize);
        }
    }
    /**
     * Builds every paint from the current field values; later setters that change widths or
     * colours do not reconfigure these paints.
     */
    private void initView() {
        //按钮画笔
        bPaint = new Paint();
        bPaint.setColor(btnColor);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(progressWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);
        //总的画笔(底层分段颜色灰色)
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);
        allArcPaint.setStyle(Paint.Style.STROKE);
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(bgArcColor);
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);
        //进度画笔(上部分有具体分级颜色)
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(Color.GREEN);
        //指针画笔
        mPointerPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setColor(mPointerColor);
        mPointerPaint.setStyle(Paint.Style.FILL);
        vTextPaint = new Paint();
        vTextPaint.setColor(Color.WHITE);
        vTextPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint();
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        curSpeedPaint = new Paint();
        curSpeedPaint.setColor(hintColor);
        curSpeedPaint.setTextAlign(Paint.Align.CENTER);

        curSpeedPaint2 = new Paint();
        // curSpeedSize2 is declared further down, but Java runs all field initialisers before the
        // constructor body, so it is already set here.
        curSpeedPaint2.setTextSize(curSpeedSize2 );
        curSpeedPaint2.setColor(hintColor);
        curSpeedPaint2.setTextAlign(Paint.Align.CENTER);
        //抗锯齿
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        rotateMatrix = new Matrix();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        //添加抗锯齿
        canvas.setDrawFilter(mDrawFilter);
        // 40 rotations of 9 degrees make one full turn, so the canvas ends in its starting
        // orientation before the arcs are drawn.
        if (isNeedDial==true){
            for (int i = 0; i < 40; i++) {
                if (i>15&&i<25){
                    canvas.rotate(9, centerX, centerY);
                }
                else{
                    canvas.rotate(9, centerX, centerY);

                }

            }
        }

        // At 90 degrees getCoordinatePoint returns (POINT_Z, POINT_Z + mCircleRadius), the point
        // straight below its reference centre.
        float[] pointerPosition = getCoordinatePoint(mCircleRadius, 90f);

        if (isClicked == true) {
            allArcPaint.setColor(bgArcColor);
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);
        }
        else {
            allArcPaint.setColor(Color.parseColor("#868686"));
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);

        }

        // Drawn after the background arc and before the progress arc, so the gradient arc paints
        // over any overlap with the button.
        downOnclick(isClicked, canvas);

        // SweepGradient starts at 3 o'clock; rotating it 120 degrees moves its first colour just
        // before the arc's 135-degree start, so the colours run along the arc in order.
        rotateMatrix.setRotate(120, centerX, centerY);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        // Starts at 135 degrees (lower left, since screen y points down) and sweeps clockwise by
        // currentAngle.
        canvas.drawArc(bgRect, this.startAngle, currentAngle, false, progressPaint);
        if (isNeedContent) {
            // Shows the value rounded to a whole number; the baseline is lowered by a quarter of
            // the text size to sit near the centre.
            canvas.drawText(String.format("%.0f", currentValues ), centerX, centerY + textSize / 4, vTextPaint);
        }

        if (isNeedUnit) {
            canvas.drawText(hintString, centerX, centerY + textSize, hintPaint);
        }
        if (isNeedTitle) {
            // A null title is drawn as an empty string; the text is shifted right by wTextSize and
            // up by progressWidth.
            canvas.drawText(titleString != null ? titleString : "", centerX + wTextSize, centerY - progressWidth, curSpeedPaint);
        }
        if (isNeedTitle2) {
            // Fixed second label placed left of the centre by wTextSize and above it by
            // progressWidth2.
            canvas.drawText("设定湿度", centerX - wTextSize, centerY - progressWidth2, curSpeedPaint2);
        }

        // Schedules the next frame from inside onDraw, so the view redraws continuously; this is
        // what makes animator updates to currentAngle and toggles of isClicked appear.
        invalidate();
    }
    private float wTextSize = dipToPx(38);
    private float progressWidth2 = dipToPx(33);
    private float curSpeedSize2 = dipToPx(11);
    /**
     * 根据半径和角度计算圆上一点的坐标
     *
     * @param d      半径
     * @param degree 角度
     * @return 坐标 {x, y}
     */
    public float[] getCoordinatePoint(int d, float degree) {
        // One value serves as both x and y of the reference centre: half the height minus both
        // vertical paddings.
        int POINT_Z=mHeight/2-getPaddingBottom()-getPaddingTop();
        float[] point = new float[2];

        double angle = Math.toRadians(degree);//弧度
        // Angles go clockwise from +x with y pointing down; every branch reduces to (Z +
        // d*cos(degree), Z + d*sin(degree)), and the exact 90/180/270 cases avoid rounding error.
        if (degree<90){
            point[0] = (float) (POINT_Z + d * Math.cos(angle));
            point[1] = (float) (POINT_Z + d * Math.sin(angle));

        }else if (degree==90){
            point[0] = POINT_Z;
            point[1] = POINT_Z + d;

        }
        else if (degree>90&&degree<180){
            degree=180-degree;
            angle = Math.toRadians(degree);//弧度
            point[0] = (float)(POINT_Z - d * Math.cos(angle));
            point[1] = (float)(POINT_Z + d * Math.sin(angle));
        }
        else if (degree==180){
            point[0] = POINT_Z - d;
            point[1] = POINT_Z;
        }
        else if (degree>180&&degree<270){
            degree=degree-180;
            angle = Math.toRadians(degree);//弧度
            point[0] = (float) (POINT_Z - d * Math.cos(angle));
            point[1] = (float) (POINT_Z - d * Math.sin(angle));
        }
        else if (degree==270){
            point[0] = POINT_Z;
            point[1] = POINT_Z - d;
        }

        else {
            degree=360-degree;
            angle = Math.toRadians(degree);//弧度
            point[0] = (float) (POINT_Z + d * Math.cos(angle));
            point[1] = (float) (POINT_Z - d * Math.sin(angle));
        }
        return point;
    }
    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        // Degrees of arc per step; with a 270 sweep and max 60 that is 4.5.
        this.anglePerMaxValue = sweepAngle / maxValues;
    }
    public void setMinValues(float minValues) {
        this.minValues = minValues;
        // Example: 135 / 10 = 13.5.
        this.anglePerMinValue =startAngle / minValues;
    }

    public void setCurrentValues(float currentValues) {
        // The threshold is maxValues*5+15 (315 for max 60); a larger value is set to 95.
        if (currentValues > maxValues*5+15) {
            currentValues = 95;
        }
        // Values below 15 are raised to 15, the zero point of the step scale.
        if (currentValues<15){
            currentValues=15;
        }

        this.currentValues = currentValues;
        // Keeps the angle now on screen so the animation starts from it.
        this.lastAngle = currentAngle;
        // Values go in steps of 5 from 15; example: 45 gives (45-15)/5 = 6 steps, times 4.5 = 27
        // degrees.
        float angle=(currentValues-15)/5*anglePerMaxValue;
        setAnimation(lastAngle, angle, aniSpeed);
    }

    /**
     *设置开关当前开关状态
     *
     * @param isClicked
     */
    public void setCurrentBtnState(boolean isClicked) {
        this.isClicked = isClicked;

    }

    public boolean getCurrentBtnState() {
        return isClicked;
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parents such as scroll views from taking the gesture; released again on UP and
        // CANCEL.
        getParent().requestDisallowInterceptTouchEvent(true);
        // 按两条对角线划分区域：上、右、左三块为调节区，下方为开关区
        if (event.getY() < event.getX() && event.getX() + event.getY() < centerX + centerY
                || event.getY() < event.getX() && event.getY() + event.getX() > centerY + centerX
                || event.getY() > event.getX() && event.getY() + event.getX() < centerX + centerY) {
            // With seekEnable false, arc-region events fall through to return false and are not
            // consumed.
            if (seekEnable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN and MOVE both report the start of tracking, so onStartTrackingTouch
                        // fires on every move event too.
                        onStartTrackingTouch();
                        updateOnTouch(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        onStartTrackingTouch();
                        updateOnTouch(event);
                        Log.i("x+u", event.getX() + "---//---" + centerX);
                        Log.i("y+u", event.getY() + "---//---" + centerY);
                        break;

                    case MotionEvent.ACTION_UP:
                        // UP and CANCEL are handled the same: end tracking, clear the pressed
                        // state, let the parent intercept again.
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
        } else if (event.getY() > event.getX() && event.getX() + event.getY() > centerX + centerY
                && event.getY() > centerY + diameter / 2) {

            // Reached only for the bottom triangle and only below bgRect's bottom edge, centerY +
            // diameter/2 (448 in the size example).
            System.out.println(event.getX() + "-----//------" + event.getY() + "******" + (centerY + diameter / 2));

            if (btnEnable) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Flips on ACTION_DOWN only, so one tap toggles once; onDraw reads the new
                        // state on its next frame.
                        isClicked = !isClicked;

                        // The listener is told which state the toggle has just reached.
                        if (btnListener != null) {

                            if (isClicked) {
                                btnListener.OnOpenClick();
                            } else {
                                btnListener.OnCloseClick();
                            }

                        }
                        Log.i("x+d", event.getX() + "---//---" + centerX);
                        Log.i("y+d", event.getY() + "---//---" + centerY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;

                }
            }



            // The bottom region consumes its events even when btnEnable is false.
            return true;
        }
        // Points exactly on a diagonal, or in the bottom triangle above the arc's lower edge, are
        // not consumed.
        return false;
    }

    /**
     * Chooses the button bitmap from the given state.
     */
    private void downOnclick(boolean isClicked, Canvas canvas) {
        if (isClicked) {
            drawOnclickColor(canvas);
        } else {
            drawOffclickColor(canvas);
        }
    }

    private void drawOnclickColor(Canvas canvas) {
        bPaint.setColor(Color.BLACK);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(bgArcWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);
        // A null source rectangle draws the whole bitmap scaled into btRect.
        canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_dnq_off), null, btRect, bPaint);
        isClicked = true;

    }

    private void drawOffclickColor(Canvas canvas) {

        bPaint.setColor(Color.YELLOW);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(bgArcWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);
        // In the off state the bt_dnq_on resource is drawn.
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

    /**
     * Runs validate, then angle, then integer step, then refresh; rejected touches change nothing
     * and do not set the pressed state.
     */
    private void updateOnTouch(MotionEvent event) {
        boolean ignoreTouch = !validateTouch(event.getX(), event.getY());
        if (ignoreTouch) {
            return;
        }
        setPressed(true);
        double mTouchAngle = getTouchDegrees(event.getX(), event.getY());
        int progress = angleToProgress(mTouchAngle);
        Log.v("ColorArcProgressBar", "updateOnTouch: " + progress);
        onProgressRefresh(progress, true);
    }

    private boolean validateTouch(float mTouchX, float mTouchY) {
        boolean valid = false;
        float x = mTouchX - centerX;
        float y = mTouchY - centerY;
        float touchRadius = (float) Math.sqrt(((x * x) + (y * y)));
        // atan2 gives degrees clockwise from +x (y down); adding 90 and subtracting 225 makes 0
        // the arc start at 135; example: a touch straight left (x=-100, y=0) gives 180 - 135 = 45.
        double mTouchAngle = Math.atan2(y, x) + Math.PI / 2 - Math.toRadians(225);
        mTouchAngle = Math.toDegrees(mTouchAngle);
        if (mTouchAngle < 0) {
            mTouchAngle = 360 + mTouchAngle;
        }
        // Accepts the ring outside mTouchInvalidateRadius and angles up to 280, slightly beyond
        // the 270 sweep; a touch straight down gives 90 - 135 = -45 -> 315 and is rejected.
        valid = touchRadius > mTouchInvalidateRadius && mTouchAngle >= 0 && mTouchAngle <= 280;
        Log.v("ColorArcProgressBar", "validateTouch: " + mTouchAngle);
        return valid;
    }

    /**
     * @param mTouchX x坐标
     * @param mTouchY y坐标
     * @return 触摸点相对圆弧起点的角度
     */

    private double getTouchDegrees(float mTouchX, float mTouchY) {
        float x = mTouchX - centerX;
        float y = mTouchY - centerY;
        // Math.atan2(y, x) 得到触摸点相对圆心的弧度
        //因为坐标系的原因，一般的计算需要搞定坐标系的旋转
        double mTouchAngle = Math.atan2(y, x) + Math.PI / 2 - Math.toRadians(225);
        mTouchAngle = Math.toDegrees(mTouchAngle);
        if (mTouchAngle < 0) {
            mTouchAngle = 360 + mTouchAngle;
        }

        Log.v("ColorArcProgressBar", "getTouchDegrees: " + mTouchAngle);
        return mTouchAngle;

    }

    /**
     * 角度转换为进度
     */
    private int angleToProgress(double mTouchAngle) {
        // Example with max 60: 135 degrees * 60/270 = 30; 280 degrees gives 62.2 -> 62, which is
        // clamped to 60 below.
        int progress = (int) Math.round(valuePerDegree() * mTouchAngle );
        progress = (progress < 0) ? 0 : progress;
        progress = (progress > maxValues) ? (int) maxValues : progress;
        System.out.println("progress"+progress);
        return progress;
    }

    /**
     * 一个角度对应的刻度数
     */
    private float valuePerDegree() {

        // Steps per degree, the inverse of anglePerMaxValue; 60/270 with defaults.
        return maxValues/sweepAngle;
    }

    private void onProgressRefresh(int progress, boolean fromUser) {
        updateProgress(progress, fromUser);
    }

    private void updateProgress(int progress, boolean fromUser) {
        // Converts the step back to the shown scale: step 6 -> 45.
        currentValues = progress*5+15;

        if (listener != null) {
            // The listener receives the raw step, not currentValues.
            listener.onProgressChanged(this, progress, fromUser);
        }
        // Set directly without animation; lastAngle is synced so the next setCurrentValues
        // animates from here. Example: step 30 of 60 -> 135 degrees.
        currentAngle = (progress / maxValues * sweepAngle);
        lastAngle = currentAngle;
        invalidate();
    }

    public void setArcWidth(int arcWidth){

        // Only stores the value; allArcPaint keeps the width set in initView, while bPaint reads
        // the new value on the next draw.
        this.bgArcWidth = arcWidth;

    }
    public void setProgressWidth(int process){

        // Used by onSizeChanged's layout on the next size change; progressPaint's stroke width is
        // not updated here.
        this.progressWidth = process;

    }
    public void setTextSize(int textSize){
        // Also used for the text offsets in onDraw; vTextPaint is not resized here, and
        // onSizeChanged overrides it while isAutoTextSize is true.
        this.textSize = textSize;
    }
    public void setHintSize(int hintSize){
        this.hintSize = hintSize;
    }
    public void setUnit(String unit){
        this.hintString = unit;
        // Requests a redraw so the new unit text appears.
        invalidate();
    }
    public void setDiameter(int diameter){
        // Converts dp to px, but onSizeChanged recomputes diameter from the view size on the next
        // layout.
        this.diameter = dipToPx(diameter);
    }

    private void setTitle(String title){
        this.titleString = title;

    }
    public void setIsNeedTitle(boolean isNeedTitle){
        this.isNeedTitle = isNeedTitle;
    }
    public void setIsNeedTitle2(boolean needTitle2){
        this.isNeedTitle2 = needTitle2;
    }
    private void setIsNeedUnit(boolean isNeedUnit){
        this.isNeedUnit = isNeedUnit;
    }
    private void setIsNeedDial(boolean isNeedDial){
        this.isNeedDial = isNeedDial;
    }

    private void setCloseBg(boolean isClose){

    }
    /**
     * 为进度设置动画
     *
     * @param last
     * @param current
     */
    private void setAnimation(float last, float current, int length) {
        // Interpolates from the last angle to the target over length milliseconds (aniSpeed, 200
        // ms, from setCurrentValues).
        progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only stores the angle; the continuous invalidate in onDraw makes it visible.
                currentAngle = (float) animation.getAnimatedValue();
            }
        });

        progressAnimator.start();

    }

    public void setSeekEnable(boolean enable) {

        // Gates whether arc-region touches move the progress.
        this.seekEnable = enable;

    }

    public void setBtnEnable(boolean enable) {

        this.btnEnable = enable;

    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {

        this.listener = l;

    }



    /**
     * Called from field initialisers, which run after the View constructor has set the context.
     */
    private int dipToPx(float dip) {

        float density = getContext().getResources().getDisplayMetrics().density;

        // Rounds half away from zero: 13dp at density 2 gives 26.5 -> 26, and -1dp gives -2.5 ->
        // -2.
        return (int) ( dip * density + (dip >= 0 ? 1 : -1) * 0.5f);

    }

    /**
     * Reads the default display's width in pixels through WindowManager.
     */
    private int getScreenWidth() {

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;

    }

    public void setOnSeekBtnListener(OnSeekBtnListener listener) {

        // Receives OnOpenClick or OnCloseClick when a bottom-region tap turns the button on or
        // off.
        this.btnListener = listener;

    }
    public void setOnSeekSwitchBtnListener(OnSeekSwitchBtnListener listener) {

        this.mSwitchBtnListener = listener;

    }

    /**
     * 用户触发圆弧时的回调函数
     */

    public interface OnArcSeekChangeListener {

        void onSeekChanged(HumidificationColorArcProgressBar seekArc, int value);

    }

    /**
     * 进度及触摸状态变化的回调
     */

    public interface OnSeekArcChangeListener {

        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param seekArc  The SeekArc whose progress has changed
         * @param progress The current progress level
         */

        void onProgressChanged(HumidificationColorArcProgressBar seekArc, int progress, boolean fromUser);

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekArc The SeekArc in which the touch gesture began
         */

        void onStartTrackingTouch(HumidificationColorArcProgressBar seekArc);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekArc The SeekArc in which the touch gesture began
         */

        void onStopTrackingTouch(HumidificationColorArcProgressBar seekArc);

        void onSeekBarChanged(HumidificationColorArcProgressBar colorArcProgressBar, int value);

    }

    /**
     * 开关按钮回调
     */

    public interface OnSeekBtnListener {

        /**
         * Called on ACTION_DOWN after the toggle has turned the button on.
         */
        void OnOpenClick();

        void OnCloseClick();

    }
    public interface OnSeekSwitchBtnListener {

        void onClick();

    }

}
