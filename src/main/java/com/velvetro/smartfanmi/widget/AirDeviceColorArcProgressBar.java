/*
 * Custom Android view that draws a 270-degree arc gauge: a background arc, a sweep-gradient
 * progress arc, the current value as text, and an on/off button bitmap in the gap at the bottom.
 * XML attributes are read in the constructor, geometry is computed in onSizeChanged, and onDraw
 * reads the shared fields currentAngle, currentValues and isClicked. currentAngle is changed by a
 * ValueAnimator when values are set from code, and directly when the arc is dragged. Touches on
 * the top, left and right of the view move the value; touches low in the bottom triangle toggle
 * the button and notify OnSeekBtnListener. In temperature mode a progress step maps to value min +
 * progress; in humidity mode it maps to 15 + progress * 5.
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
 * 滚动炫彩进度条
 */

public class AirDeviceColorArcProgressBar extends View {

    /**
     * Gap in pixels between the tick marks and the progress arc. Field initializers run after the
     * super constructor returns, so getContext() is already usable inside dipToPx here.
     */
    private final int DEGREE_PROGRESS_DISTANCE = dipToPx(8);

    private int diameter = 500;

    private int mVerticalPadding;

    private Paint bPaint;

    private Paint allArcPaint;
    private Paint progressPaint;

    private Paint vTextPaint;
    private Paint hintPaint;
    private Paint curSpeedPaint;
    private Paint curSpeedPaint2;
    private String titleString;
    private Paint mPointerPaint;
    private SweepGradient sweepGradient;
    private Matrix rotateMatrix;
    /**
     * Default gradient colours; initConfig replaces them with start, end1, end2, end2 from the XML
     * attributes.
     */
    private int[] colors = {0xff00ff00, 0xffffff00, 0xffff0000, 0xffff0000};//表示渲染时的颜色

    //这块的意思就是startAngle表示你需要显示的弧度从屏幕的那里开始，也就是刻度2开始的弧度，sweepAngle表示显示的弧度的长度，单位是度
    private float startAngle = 135;//左下角开始算
    /**
     * Length of the drawn arc in degrees; starting at 135 and sweeping 270 ends at 45, leaving a
     * 90-degree gap at the bottom for the button.
     */
    private float sweepAngle = 270;
    private float bstartAngle = 60;
    private float bweepAngle = 60;
    /**
     * Sweep of the progress arc in degrees, as drawn by onDraw; written by the animator listener
     * and by updateProgress.
     */
    private float currentAngle = 0;
    private float lastAngle;
    private float currentAngleCopy = 30;

    /**
     * Number of progress steps on the full sweep; angleToProgress and degreesPerValue both divide
     * by it.
     */
    private float maxValues = 60;
    private float minValues = 10;
    private float currentValues = 10;

    /**
     * Stroke width of the background arc, also used for the button paint in the draw helpers.
     */
    private float bgArcWidth = dipToPx(100);
    private float progressWidth = dipToPx(20);
    private float progressWidth2 = dipToPx(33);
    private float textSize = dipToPx(60);
    private float wTextSize = dipToPx(38);
    private float hintSize = dipToPx(15);
    private float curSpeedSize = dipToPx(13);
    private float curSpeedSize2 = dipToPx(11);

    private int aniSpeed = 200;

    private float longDegree = dipToPx(13);//顺带长的刻度线

    private float shortDegree = dipToPx(5);//顺带短的刻度线

    private int longDegreeColor = 0xff111111;
    private int shortDegreeColor = 0xff111111;

    private RectF bgRect;
    private RectF btRect;

    private int hintColor = 0xff676767;

    /**
     * With the defaults this is 270 / 60 = 4.5 degrees per step.
     */
    private float degreesPerValue;//每个值对应的旋转角度

    private float startAnglePerMinValue;//起始角度与最小值之比
    private boolean seekEnable;
    private boolean isNeedContent;
    private boolean isNeedTitle;
    private boolean isNeedTitle2;
    private boolean isNeedUnit;
    private boolean isNeedDial;
    private String hintString;

    private Bitmap seekBtnBitmap;
    private Bitmap seekBtnOffBitmap;

    private int btnColor = 0xff554433;
    private PaintFlagsDrawFilter mDrawFilter;

    /**
     * Set in onSizeChanged; they hold zero until the first layout.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Centre of the arc in view pixels; both come from the same formula, so the centre always lies
     * on the diagonal x = y.
     */
    private float centerX;
    private float centerY;
    private int bgArcColor = 0xff111111;
    private boolean isShowCurrentSpeed = true;

    /**
     * Switch state: true draws the on bitmap and uses bgArcColor for the background arc, false
     * draws the off bitmap and a grey arc.
     */
    private boolean isClicked;

    //根据view的大小，自适应字体大小
    private boolean isAutoTextSize = true;

    //true为温度模式，false为湿度模式
    private boolean isTempAndHum = true;

    private ValueAnimator progressAnimator;
    private boolean air_boolean;

    private int mPointerColor;
    private float mPointerRadius;
    private Paint degreePaint;

    private boolean isHasReachedCornerRound;

    private int mCircleRingRadius;

    /**
     * Radius passed to getCoordinatePoint from onDraw; derived in initConfig from the view size
     * and the larger vertical padding.
     */
    private int mCircleRadius;

    private boolean btnEnable = true;
    private OnSeekSwitchBtnListener mSwitchBtnListener;
    /**
     * Touches closer than this to the centre are ignored for seeking by validateTouch.
     */
    private float mTouchInvalidateRadius;

    /**
     * Without XML attributes the field defaults are kept; setMaxValues is still needed so
     * degreesPerValue is not zero.
     */
    public AirDeviceColorArcProgressBar(Context context) {
        super(context, null);
        initView();
        setMaxValues(maxValues);
    }

    /**
     * initConfig runs before initView so the paints are built with the configured widths and
     * colours.
     */
    public AirDeviceColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initConfig(context, attrs);
        initView();
    }

    public AirDeviceColorArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context, attrs);
        initView();
    }

    /**
     * Attributes are read by position in the styleable array. setMaxValues and setMinValues must
     * run before setCurrentValuesForTemp, since it needs degreesPerValue and minValues.
     * isTempAndHum still holds its initializer here, so the temperature path is the one taken.
     */
    private void initConfig(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);
        int colorStart = array.getColor(4, 0xff00ff00);
        int colorEnd1 = array.getColor(5, colorStart);
        int colorEnd2 = array.getColor(6, colorStart);
        bgArcColor = array.getColor(0, 0xff111111);
        longDegreeColor = array.getColor(3, 0xff111111);
        shortDegreeColor = array.getColor(3, 0xffffffff);
        hintColor = array.getColor(8, 0xffffffff);
        colors = new int[]{colorStart, colorEnd1, colorEnd2, colorEnd2};

        // Read before setMaxValues below so degreesPerValue uses the configured sweep.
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

        seekBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bt_dnq_off);
        seekBtnOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bt_dnq_on);

        mPointerColor = array.getColor(24, 0xffffffff);
        // The pointer radius defaults to half the configured progress width.
        mPointerRadius = array.getDimension(25, progressWidth / 2);
        currentValues = array.getFloat(2, 10);
        maxValues = array.getFloat(16, 60);
        minValues = array.getFloat(17, 10);
        setMaxValues(maxValues);
        setMinValues(minValues);
        if (isTempAndHum) {
            setCurrentValuesForTemp(currentValues);
        } else {
            setCurrentValuesForHum(currentValues);
        }
        setCurrentBtnState(isClicked);
        // The second title follows the first title flag.
        setIsNeedTitle2(isNeedTitle);
        int newHeight;
        // newHeight is the larger of the top and bottom padding; the radius is half the smaller
        // side minus it.
        if (getPaddingTop() > getPaddingBottom()){
            newHeight = getPaddingTop();
        }else {
            newHeight = getPaddingBottom();
        }
        if (mHeight > mWidth) {
            mCircleRadius = mWidth / 2 -newHeight;
        }else {
            mCircleRadius = mHeight / 2 - newHeight;
        }
        array.recycle();

    }

    /**
     * Decodes the resource and stores it in seekBtnOffBitmap as well as returning it; the draw
     * helpers call this every frame.
     */
    public Bitmap setSeekBtnBitmap(int resId) {
        seekBtnOffBitmap = BitmapFactory.decodeResource(getResources(), resId);
        return seekBtnOffBitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        Log.v("ColorArcProgressBar", "onSizeChanged: mWidth:" + mWidth + " mHeight:" + mHeight);
        //内容区域直径diameter，除去长刻度线长度、刻度距离以及圆弧线条宽度
        diameter = (int) (Math.min(mWidth, mHeight) - (longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2) * 2);//内容区域成正方形
        Log.v("ColorArcProgressBar", "onSizeChanged: diameter:" + diameter);
        bgRect = new RectF();
        // The arc is stroked on bgRect's outline, so insetting by half the stroke keeps the whole
        // stroke inside the view.
        bgRect.top = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;//让他空出长的刻度线，和刻度距离，还有圆弧一半的宽度
        bgRect.left = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        bgRect.right = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE);
        bgRect.bottom = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE);

        btRect = new RectF();
        // With the numbers above, bgRect's centre is 300, so top = 300 + 248 - 40 = 508 and bottom
        // = 496 + 26 + 40 = 562; the button fills the open gap under the arc.
        btRect.top = bgRect.centerY() + diameter / 2 - progressWidth * 2;
        btRect.left = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        btRect.right = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE);
        btRect.bottom = diameter + (longDegree + progressWidth * 2);

        Log.v("ColorArcProgressBar", "initView: " + diameter);

        //圆心坐标
        centerX = (diameter + (longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2) * 2) / 2;
        centerY = (diameter + ((longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2) * 2)) / 2;

        // Built here because it needs the centre; onDraw attaches it to progressPaint.
        sweepGradient = new SweepGradient(centerX, centerY, colors, null);

        // The first term uses integer division. For 800 x 600 at density 2 this gives 300 - 26 -
        // 16 - 40 = 218 px. Seek touches must be farther than this from the centre.
        mTouchInvalidateRadius = Math.min(mWidth, mHeight) / 2 - longDegree - DEGREE_PROGRESS_DISTANCE - progressWidth * 2;

        // Sizes scale with the diameter, e.g. 496 gives value text 148.8 px and hint and title
        // text 49.6 px; curSpeedPaint2 keeps its fixed size.
        if (isAutoTextSize) {
            textSize = (float) (diameter * 0.3);
            hintSize = (float) (diameter * 0.1);
            curSpeedSize = (float) (diameter * 0.1);

            vTextPaint.setTextSize(textSize);
            hintPaint.setTextSize(hintSize);
            curSpeedPaint.setTextSize(curSpeedSize);
        }
    }

    /**
     * Creates the paints once; widths and colours are copied from the fields at this moment, so
     * later changes to those fields do not reach the paints.
     */
    private void initView() {
        //开关按钮
        bPaint = new Paint();
        bPaint.setColor(btnColor);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(progressWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);//圆角线帽

        //all arc
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);
        allArcPaint.setStyle(Paint.Style.STROKE);
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(bgArcColor);
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);

        //progress arc
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(0xff00ff00);

        //pointer
        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setColor(mPointerColor);
        mPointerPaint.setStyle(Paint.Style.FILL);

        //中间数字
        vTextPaint = new Paint();
        vTextPaint.setColor(Color.WHITE);
        vTextPaint.setTextAlign(Paint.Align.CENTER);
        //单位
        hintPaint = new Paint();
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        //标题
        curSpeedPaint = new Paint();
        curSpeedPaint.setColor(hintColor);
        curSpeedPaint.setTextAlign(Paint.Align.CENTER);
        //当前设定值
        curSpeedPaint2 = new Paint();
        curSpeedPaint2.setTextSize(curSpeedSize2);
        curSpeedPaint2.setColor(hintColor);
        curSpeedPaint2.setTextAlign(Paint.Align.CENTER);

        // Adds anti-alias and bitmap filtering to every paint drawn on the canvas, clearing no
        // flags.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        rotateMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //去锯齿画布
        canvas.setDrawFilter(mDrawFilter);

        //刻度盘（旋转画布一整圈）
        if (isNeedDial) {
            // Forty 9-degree turns add up to a full 360, so the canvas ends in its original
            // orientation before the arcs are drawn.
            for (int i = 0; i < 40; i++) {
                if (i > 15 && i < 25) {
                    canvas.rotate(9, centerX, centerY);
                } else {
                    canvas.rotate(9, centerX, centerY);
                }
            }
        }

        getCoordinatePoint(mCircleRadius, 90);
        if (isClicked == true) {
            allArcPaint.setColor(bgArcColor);
            // The background arc is drawn first, then the button bitmap, and the progress arc last
            // so it lies on top.
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);
        } else {
            allArcPaint.setColor(Color.parseColor("#868686"));
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);
        }
        downOnclick(isClicked, canvas);
        //旋转渐变的起点
        rotateMatrix.setRotate(120, centerX, centerY);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);

        if (isNeedContent) {
            // "%.0f" prints the value rounded to a whole number; the textSize / 4 offset lowers
            // the baseline so the digits sit near the centre.
            canvas.drawText(String.format("%.0f", currentValues), centerX, centerY + (textSize / 4f), vTextPaint);
        }
        if (isNeedUnit) {
            canvas.drawText(hintString, centerX, centerY + textSize, hintPaint);
        }
        if (isNeedTitle) {
            // The title is shifted right of the centre by wTextSize and raised by one progress
            // width; the fixed label below is shifted left.
            canvas.drawText(titleString, centerX + wTextSize, centerY - progressWidth, curSpeedPaint);
        }
        if (isNeedTitle2) {
            canvas.drawText("设定值", centerX - wTextSize, centerY - progressWidth2, curSpeedPaint2);
        }
        // Requests another frame after every draw, so angles written by the animator listener are
        // shown without any other invalidate call.
        invalidate();
    }

    /**
     * Returns the point at the given radius and angle, measured clockwise from 3 o'clock, around
     * (i, i). For angle 135 the branch uses 45 degrees: x = i - 0.707 * radius, y = i + 0.707 *
     * radius. The exact-multiple branches avoid floating error at 90, 180 and 270.
     */
    public float[] getCoordinatePoint(int radius, float angle) {
        float[] point = new float[2];
        int i = (mHeight / 2) - getPaddingBottom() - getPaddingTop();

        double arcAngle = Math.toRadians(angle); //将角度转换为弧度
        if (angle < 90) {
            point[0] = (float) (i + Math.cos(arcAngle) * radius);
            point[1] = (float) (i + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = i;
            point[1] = i + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (i - Math.cos(arcAngle) * radius);
            point[1] = (float) (i + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = i - radius;
            point[1] = i;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (i - Math.cos(arcAngle) * radius);
            point[1] = (float) (i - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = i;
            point[1] = i - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (i + Math.cos(arcAngle) * radius);
            point[1] = (float) (i - Math.sin(arcAngle) * radius);
        }

        return point;
    }

    public void setMaxValues(float max) {
        maxValues = max;
        // For example sweep 270 and max 60 give 4.5 degrees per step.
        degreesPerValue = sweepAngle / maxValues;
    }

    public void setMinValues(float min) {
        minValues = min;
        startAnglePerMinValue = startAngle / minValues;
    }

    /**
     * The value is cut to its whole part and offset from the minimum, floored at zero. With min
     * 10, 25.7 gives offset 15, stores 25 and animates to 15 * 4.5 = 67.5 degrees.
     */
    public void setCurrentValuesForTemp(float currentValues) {
        float offset;
        if (currentValues > maxValues) {
            offset = (int) currentValues - minValues;
        } else {
            offset = (int) currentValues - minValues;
        }
        if (offset < 0) {
            offset = 0;
        }
        this.currentValues = minValues + offset;
        lastAngle = currentAngle;
        setAnimation(lastAngle, offset * degreesPerValue, aniSpeed);
    }

    /**
     * Values above 15 + 5 * max become 95 and values below 15 become 15. The stored value stays in
     * humidity units, while the angle uses (value - 15) / 5 steps: 40 gives 5 steps, i.e. 22.5
     * degrees with the defaults.
     */
    public void setCurrentValuesForHum(float currentValues) {
        if (currentValues > 15 + maxValues * 5) {
            currentValues = 95;
        }
        if (currentValues < 15) {
            currentValues = 15;
        }
        this.currentValues = currentValues;
        currentValues = ((currentValues - 15)) / 5;
        lastAngle = currentAngle;
        setAnimation(lastAngle, currentValues * degreesPerValue, aniSpeed);
    }

    /**
     * Only sets the field; the continuous redraw in onDraw shows the new state on the next frame.
     */
    public void setCurrentBtnState(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public boolean getCurrentBtnState() {
        return this.isClicked;
    }

    public float getCurrentValues() {
        return this.currentValues;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 阻止父控件拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);

        // Since centerX equals centerY, the lines y = x and x + y = 2 * centre split the view into
        // four triangles; this test takes the top, right and left ones. Points exactly on a
        // diagonal match no branch and return false.
        if ((event.getY() < event.getX() && (event.getX() + event.getY() < centerX + centerY))
                || (event.getY() < event.getX() && event.getY() + event.getX() > centerY + centerX)
                || (event.getY() > event.getX() && event.getY() + event.getX() < centerX + centerY)) {
            // With seeking off, touches in these regions fall through and return false.
            if (seekEnable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onStartTrackingTouch();
                        updateOnTouch(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move re-sends the start notification before the progress update.
                        onStartTrackingTouch();
                        updateOnTouch(event);
                        Log.i("x+u", event.getX() + "---//---" + centerX);
                        Log.i("y+u", event.getY() + "---//---" + centerY);

                        break;
                    case MotionEvent.ACTION_UP:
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
                && event.getY() > (centerY + diameter / 2)) {
            System.out.println(event.getX() + "-----//------" + event.getY() + "******" + (centerY + diameter / 2));

            if (btnEnable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Toggles only on ACTION_DOWN, so one tap flips the state once;
                        // OnOpenClick is sent when it becomes on and OnCloseClick when it becomes
                        // off.
                        boolean isClick = !isClicked;
                        isClicked = isClick;
                        if (btnListener != null) {
                            if (isClick) {
                                btnListener.OnOpenClick();
                            } else {
                                btnListener.OnCloseClick();
                            }
                        }
                        Log.i("x+d", event.getX() + "---//---" + centerX);
                        Log.i("y+d", event.getY() + "---//---" + centerY);
                        break;
                    case MotionEvent.ACTION_UP:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            // The event is consumed even when btnEnable is false, but nothing toggles then.
            return true;
        }

        return false;
    }

    /**
     * Picks the button drawing from the state passed in.
     */
    private void downOnclick(boolean isClicked, Canvas canvas) {
        if (isClicked == true) {
            drawOnclickColor(canvas);
        } else {
            drawOffclickColor(canvas);
        }
    }

    /**
     * Draws the on-state bitmap stretched into btRect; the paint settings do not affect the
     * bitmap's shape.
     */
    private void drawOnclickColor(Canvas canvas) {
        bPaint.setColor(Color.BLACK);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(bgArcWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);//圆角线帽
        canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_dnq_off), null, btRect, bPaint);

        isClicked = true;
    }

    /**
     * Same as drawOnclickColor but with the off-state drawable.
     */
    private void drawOffclickColor(Canvas canvas) {
        bPaint.setColor(Color.YELLOW);
        bPaint.setAntiAlias(true);
        bPaint.setStyle(Paint.Style.STROKE);
        bPaint.setStrokeWidth(bgArcWidth);
        bPaint.setStrokeCap(Paint.Cap.ROUND);//圆角线帽
        canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_dnq_on), null, btRect, bPaint);
        isClicked = false;
    }

    private void setCloseBg(boolean isDown) {

    }

    /**
     * Both tracking callbacks do nothing when no listener is set.
     */
    private void onStartTrackingTouch() {
        if (null != listener) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void onStopTrackingTouch() {
        if (null != listener) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * Touches inside the inner radius or past 280 degrees along the arc are dropped before any
     * state changes.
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

    /**
     * 判断触摸点是否在可拖动的圆弧区域内
     */
    private boolean validateTouch(float xPos, float yPos) {
        final float x = xPos - centerX;
        final float y = yPos - centerY;
        final float dist = (float) Math.sqrt(x * x + y * y);
        double angle = Math.toDegrees(Math.atan2(y, x) + Math.PI / 2 - Math.toRadians(225)); //以开始角度重定向了0度角度
        if (angle < 0) {
            angle = angle + 360;
        }
        // Accepts a few degrees beyond the 270 sweep; angleToProgress clamps those to the maximum.
        boolean result = dist > mTouchInvalidateRadius && (angle >= 0) && angle <= 280;
        Log.v("ColorArcProgressBar", "validateTouch: " + angle);
        return result;
    }

    /**
     * 获得触摸点相对起始角度的角度(0~360)
     */
    private double getTouchDegrees(float xPos, float yPos) {
        final float x = xPos - centerX;
        double angle = Math.toDegrees(Math.atan2(yPos - centerY, x) + Math.PI / 2 - Math.toRadians(225)); //以开始角度重定向了0度角度
        if (angle < 0) {
            angle = angle + 360;
        }
        Log.v("ColorArcProgressBar", "getTouchDegrees: " + angle);
        return angle;
    }

    /**
     * Converts the angle to whole steps, e.g. 135 degrees * (60 / 270) = 30; 275 degrees rounds to
     * 61 and is clamped to 60.
     */
    private int angleToProgress(double angle) {
        int result = (int) Math.round(valuePerDegree() * angle);
        if (result < 0) {
            result = 0;
        }
        if (result > maxValues) {
            result = (int) maxValues;
        }
        System.out.println("progress" + result);
        return result;
    }

    private float valuePerDegree() {
        return maxValues / sweepAngle;
    }

    private void onProgressRefresh(int progress, boolean fromUser) {
        updateProgress(progress, fromUser);
    }

    /**
     * Temperature mode maps 30 steps to 30 + min = 40; humidity mode maps them to 15 + 30 * 5 =
     * 165. The angle is set directly, 30 / 60 * 270 = 135, so dragging does not animate.
     */
    private void updateProgress(int progress, boolean fromUser) {
        if (isTempAndHum) {
            currentValues = progress + minValues;//修改当前值
        } else {
            currentValues = 15 + progress * 5;//修改当前值
        }

        if (null != listener) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        currentAngle = (progress / maxValues * sweepAngle);
        lastAngle = currentAngle;
        invalidate();
    }

    public boolean isTempAndHum() {
        return isTempAndHum;
    }

    /**
     * Only changes how later progress is mapped to a value; the current value is not converted.
     */
    public void setTempAndHum(boolean tempAndHum) {
        isTempAndHum = tempAndHum;
    }

    /**
     * Changes the field only; the stroke width already set on the paints stays as it was.
     */
    public void setArcWidth(int arcWidth) {
        bgArcWidth = arcWidth;
    }

    /**
     * Used in geometry from the next onSizeChanged; the paint strokes keep the old width.
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * onDraw uses it for text offsets; when auto sizing is on, onSizeChanged overwrites it.
     */
    public void setTextSize(int textSize1) {

        textSize = textSize1;
    }

    public void setHintSize(int textSize) {
        hintSize = textSize;
    }

    public void setUnit(String text) {
        hintString = text;
        invalidate();
    }

    /**
     * Converts from dp; onSizeChanged replaces the value on the next size change.
     */
    public void setDiameter(int diameter) {
        this.diameter = dipToPx(diameter);
    }

    public void setTitle(String text) {
        this.titleString = text;
    }

    public void setIsNeedTitle(boolean needTitle) {
        isNeedTitle = needTitle;
    }

    public void setIsNeedTitle2(boolean needTitle) {
        isNeedTitle2 = needTitle;
    }

    private void setIsNeedUnit(boolean needUnit) {
        isNeedUnit = needUnit;
    }

    private void setIsNeedDial(boolean isNeedDial) {
        this.isNeedDial = isNeedDial;
    }

    /**
     * 0度从3点刻度开始计算，顺时针旋转
     *
     * @param start   开始的角度
     * @param current 目标角度
     * @param during  动画时间
     */
    private void setAnimation(float start, float current, int during) {
        progressAnimator = ValueAnimator.ofFloat(start, current);
        progressAnimator.setDuration(during);
        progressAnimator.setTarget(currentAngle);
        // Each frame only stores the angle; the redraw requested in onDraw makes it visible.
        progressAnimator.addUpdateListener(animation -> currentAngle = (float) animation.getAnimatedValue());
        progressAnimator.start();
    }
    /**
     * Receives progress and tracking callbacks from touch handling.
     */
    private OnSeekArcChangeListener listener;
    public interface OnArcSeekChangeListener {

        void onSeekChanged(AirDeviceColorArcProgressBar AirDeviceColorArcProgressBar, int progress);

    }
    public void setSeekEnable(boolean seekEnable) {
        this.seekEnable = seekEnable;
    }

    /**
     * When false, bottom-region touches are still consumed but the state does not change.
     */
    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    public interface OnSeekArcChangeListener {

        /**
         * Notification that the progress level has changed. Clients can use the
         * fromUser parameter to distinguish user-initiated changes from those
         * that occurred programmatically.
         *
         * @param seekArcProgressBar The SeekArc whose progress has changed
         * @param progress           The current progress level. This will be in the range
         *                           0..maxValues
         * @param fromUser           True if the progress change was initiated by the user.
         */
        void onProgressChanged(AirDeviceColorArcProgressBar seekArcProgressBar, int progress,
                               boolean fromUser);

        void onSeekBarChanged(AirDeviceColorArcProgressBar seekArcProgressBar, int progress);

        /**
         * Notification that the user has started a touch gesture.
         *
         * @param seekArcProgressBar The SeekArc in which the touch gesture began
         */
        void onStartTrackingTouch(AirDeviceColorArcProgressBar seekArcProgressBar);

        /**
         * Notification that the user has finished a touch gesture.
         *
         * @param seekArcProgressBar The SeekArc in which the touch gesture began
         */
        void onStopTrackingTouch(AirDeviceColorArcProgressBar seekArcProgressBar);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    //dp转px
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    //获取屏幕宽度
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Receives the open and close notifications from button taps.
     */
    private OnSeekBtnListener btnListener;

    public interface OnSeekBtnListener {
        void OnOpenClick();

        void OnCloseClick();
    }

    public interface OnSeekSwitchBtnListener {
        void onClick();
    }

    public void setOnSeekBtnListener(OnSeekBtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public void setOnSeekSwitchBtnListener(OnSeekSwitchBtnListener mSwitchBtnListener){
        this.mSwitchBtnListener = mSwitchBtnListener;
    }
}
