/*
 * Draws a round fan-control gauge and turns touches into value changes or button toggles. The
 * gauge has a background arc, a gradient progress arc whose length follows a numeric value,
 * optional centre text, and two bitmap toggle buttons below the arc. Layout attributes are read
 * once in initConfig, initView builds the paints, and onSizeChanged derives the arc box, centre,
 * button rectangles, gradient and text sizes that onDraw reads. The arc moves either through
 * setCurrentValues, which animates currentAngle, or by dragging, where onTouchEvent sends the
 * touch through validateTouch, getTouchDegrees and angleToProgress to updateProgress. A touch-down
 * on a button flips isSwitchClicked or isWaitClicked and reports to the matching listener, and
 * onDraw reads those flags to pick the arc colour and button images.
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

public class DoubleSwitchProgressBar extends View {

    private static final String TAG = DoubleSwitchProgressBar.class.getSimpleName();
    private int mWidth;
    private int mHeight;
    private int mCircleRingRadius;
    private RectF bgRect;
    private float centerX, centerY;
    private int mCircleRadius;
    private Paint allArcPaint;
    private Paint progressPaint;
    private ValueAnimator progressAnimator;
    private OnSeekArcChangeListener listener;
    /**
     * Gap in pixels between the tick-mark band and the progress ring. It is converted from 8dp
     * when the instance is created, after the super constructor has set the context, so it follows
     * screen density.
     */
    private final int DEGREE_PROGRESS_DISTANCE = dipToPx(8);
    /**
     * Side of the square that bounds the arc, in pixels. The starting 500 is replaced on every
     * onSizeChanged, and setDiameter also writes it.
     */
    private int diameter = 500;//整个圆的直径

    /**
     * Gradient stops for the progress arc. SweepGradient spreads them evenly round the full circle
     * because no positions are given. initConfig replaces them with three attribute colours, the
     * last one repeated.
     */
    private int[] colors = new int[]{Color.parseColor("#00ff00"), Color.parseColor("#ffff00"),
            Color.parseColor("#ff0000"), Color.parseColor("#ff0000")};//渲染颜色

    private float startAngle = 135;//有弧形的地方的起始角度
    private float sweepAngle = 270;//总弧度

    /**
     * 开关
     */
    private Paint bPaint;


    private int mVerticalPadding;
    private PaintFlagsDrawFilter mDrawFilter;
    private Matrix rotateMatrix;
    /**
     * Length in degrees of the progress arc, measured clockwise from startAngle. The animator and
     * updateProgress write it, and onDraw reads it.
     */
    private float currentAngle = 0;// 当前所在的角度

    private float degreesPerMinValue;//起始角度除以最小值
    /**
     * Set by setMaxValues to sweepAngle / maxValues, e.g. 270 / 60 = 4.5 degrees per unit. It
     * turns a value into an arc length, and the animator uses it to turn an arc length back into a
     * value.
     */
    private float degreesPerValue;//每个值对应的角度
    private float maxValues = 60;
    private float minValues = 10;//最小值默认10
    private float currentValues = 10;
    private float lastAngle;
    private float mPointerRadius;
    private Paint mPointerPaint;
    private String hintString;
    private RectF btOneRect, btTwoRect;
    private String titleString;
    private String modelString;
    private String windyString;
    private RectF modelIcon, windyIcon;
    private float bgArcWidth = dipToPx(100);
    private float progressWidth = dipToPx(20); //右边滑动
    private float progressWidth2 = dipToPx(33);  //左右关闭界面

    private float textSize = dipToPx(60);
    private float wTextSize = dipToPx(38);
    private float wModelSize = dipToPx(20);
    private float wWindySize = dipToPx(20);
    private float hintSize = dipToPx(15);
    private float curSpeedSize = dipToPx(13);
    private float curSpeedSize2 = dipToPx(11);
    private int aniSpeed = 200;
    private float longDegree = dipToPx(13);  //标尺的长度
    /**
     * validateTouch ignores touches closer to the centre than this radius. It is computed in
     * onSizeChanged.
     */
    private float mTouchInvalidateRadius;
    private float shortDegree = dipToPx(5);

    private int longDegreeColor = Color.parseColor("#111111");//刻度的颜色
    private int shortDegreeColor  = Color.parseColor("#111111");
    private int hintColor = Color.parseColor("#676767");
    private int bgArcColor = Color.parseColor("#111111");

    private int mPointerColor;
    private int btnColor =  Color.parseColor("#554433");//开关颜色
    private Paint vTextPaint;
    private Paint curSpeedPaint;
    private Paint curSpeedPaint2;
    private Paint degreePaint;
    private Paint hintPaint;
    private Paint modelPaint;
    private Paint windyPaint;//风速
    private boolean isShowCurrentSpeed = true;
    private boolean isNeedDial;//是否需要仪表
    private boolean isNeedTitle;//是否需要小标题
    private boolean isNeedTitle2;
    private boolean isNeedUnit;//是否需要单位
    private boolean isNeedContent;//是否需要内容
    private boolean isNeedModel=true;//是否需要自动
    private boolean isNeedWindy=true;//是否需要风速
    private boolean isRelation;
    /**
     * Toggle states of the two bottom buttons. They are flipped on touch-down in onTouchEvent,
     * written by the public setters, and read by onDraw to choose the images and the background
     * arc colour.
     */
    private boolean isSwitchClicked;
    private boolean isWaitClicked;

    /**
     * While true, onSizeChanged overwrites the value, hint, model, windy and speed text sizes with
     * fractions of the diameter.
     */
    private boolean isAutoTextSize = true;
    private boolean seekEnable;
    private boolean btnEnable = true;
    private boolean btnWaitEnable = true;

    /**
     * Both are decoded in initConfig. seekBtnOffBitmap is also overwritten with each button image
     * decoded while drawing.
     */
    private Bitmap seekBtnBitmap,seekBtnOffBitmap;

    private  boolean isHasReachedCornerRound;
    private OnSeekBtnListener btnListener;//用于控制开关按钮
    private OnSeekWaitListener btnWaitListener;
    private OnSeekSwitchBtnListener mSwitchBtnListener;

    /**
     * The callback parameter is typed as ColorArcProgressBar, not as this view.
     */
    public interface OnArcSeekChangeListener {
        /**
         * 拖动时，数值改变
         * @param view
         * @param progress
         */
        void onSeekChanged(ColorArcProgressBar view, int progress);
    }

    /**
     * Receives drag callbacks. onStartTrackingTouch fires on each down and move inside the arc
     * region, onProgressChanged fires with fromUser true for every accepted drag position, and
     * onStopTrackingTouch fires on up or cancel.
     */
    public interface OnSeekArcChangeListener {

        void onProgressChanged(DoubleSwitchProgressBar seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(DoubleSwitchProgressBar seekArc);

        void onStopTrackingTouch(DoubleSwitchProgressBar seekArc);

        void onSeekBarChanged(DoubleSwitchProgressBar seekArc, int progress);
    }


    /**
     * Told about switch-button toggles on touch-down: OnOpenClick when the flag becomes true,
     * OnCloseClick when it becomes false.
     */
    public interface OnSeekBtnListener{
        void OnOpenClick();
        void OnCloseClick();

    }

    /**
     * Told about wait-button toggles on touch-down: OnWaitOpenClick when isWaitClicked becomes
     * true, OnWaitCloseClick when it becomes false.
     */
    public interface OnSeekWaitListener{
        void OnWaitOpenClick();
        void OnWaitCloseClick();

    }

    public interface OnSeekSwitchBtnListener{
        void onClick();
    }

    public DoubleSwitchProgressBar(Context context) {
        // This constructor skips initConfig, so field defaults stay and degreesPerValue comes
        // from the default maxValues.
        super(context, null);
        initView();
        setMaxValues(maxValues);
    }

    /**
     * Attributes are read before initView so the paints are built from the attribute colours and
     * widths. Swapping the two calls would leave the paints on the field defaults.
     */
    public DoubleSwitchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initConfig(context, attrs);
        initView();
    }

    public DoubleSwitchProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context, attrs);
        initView();
    }

    /**
     * 读取自定义属性
     *
     * @param context
     * @param attrs
     */
    private void initConfig(Context context, AttributeSet attrs) {
        // Attributes are read by their position in the ColorArcProgressBar styleable array, so
        // each index must match that attribute's position there.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);

        int color1 = typedArray.getColor(4, Color.parseColor("#00ff00"));
        // color2 and color3 fall back to color1, so setting only the first colour gives a
        // single-colour arc.
        int color2 = typedArray.getColor(5, color1);
        int color3 = typedArray.getColor(6, color1);

        bgArcColor = typedArray.getColor(0, Color.parseColor("#111111"));//弧线底色
        longDegreeColor = typedArray.getColor(3, Color.parseColor("#111111"));//仪表的底色
        // Reads the same index as longDegreeColor with a different default. When the attribute is
        // present, both degree colours are equal.
        shortDegreeColor = typedArray.getColor(3, Color.WHITE);
        hintColor = typedArray.getColor(8, Color.WHITE);
        colors = new int[]{color1, color2, color3, color3};

        startAngle = typedArray.getInteger(18, 135);
        sweepAngle = typedArray.getInteger(23, 270);
        // The default here is 10dp, which replaces the field's 100dp starting value for inflated
        // views.
        bgArcWidth = typedArray.getDimension(1, dipToPx(10));
        progressWidth = typedArray.getDimension(7, dipToPx(10));
        seekEnable = typedArray.getBoolean(15, false);
        isNeedTitle = typedArray.getBoolean(12, false);
        isNeedContent = typedArray.getBoolean(9, false);
        isNeedUnit = typedArray.getBoolean(13, false);
        isNeedDial = typedArray.getBoolean(10, false);
        isNeedModel = typedArray.getBoolean(11, false);
        isNeedWindy = typedArray.getBoolean(14, false);

        hintString = typedArray.getString(21);
        titleString = typedArray.getString(20);
        modelString = typedArray.getString(19);
        windyString = typedArray.getString(22);

        seekBtnBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bt_dnq_off);
        seekBtnOffBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bt_dnq_on);

        mPointerColor = typedArray.getColor(24, Color.WHITE);
        // Defaults to half the progress stroke width, so it must be read after progressWidth.
        mPointerRadius = typedArray.getDimension(25, progressWidth / 2);

        currentValues = typedArray.getFloat(2, 10f);//初始值为10

        maxValues = typedArray.getFloat(16, 60f);//最大值为60
        minValues = typedArray.getFloat(17, 10f);//默认值为10

        // Order matters here. setMaxValues sets degreesPerValue before setCurrentValues uses it
        // for the target angle. For example, value 10 with max 60 and sweep 270 animates to 45
        // degrees.
        setMaxValues(maxValues);
        setMinValues(minValues);
        setCurrentValues(currentValues);
        // These pass the fields' own values back in: false for both button flags, and isNeedTitle
        // for isNeedTitle2.
        setCurrentBtnState(isSwitchClicked);
        setBtnWaitState(isWaitClicked);
        setIsNeedTitle2(isNeedTitle);

        // Keeps the larger of the top and bottom padding.
        int verticalPadding;
        if (this.getPaddingTop() > this.getPaddingBottom()) {
            verticalPadding = this.getPaddingTop();
        } else {
            verticalPadding = this.getPaddingBottom();
        }
        // The view has not been measured yet, so mWidth and mHeight are both 0. The else branch
        // runs and mCircleRadius becomes the negative of that padding.
        if (mHeight > mWidth) {
            mCircleRadius = (mWidth / 2 - verticalPadding);
        } else {
            mCircleRadius = (mHeight / 2 - verticalPadding);
        }
        // Returns the TypedArray to the framework, so no attribute may be read after this call.
        typedArray.recycle();
    }

/**
 * Decodes the drawable with the given id, stores it in seekBtnOffBitmap and returns it. The draw
 * helpers call it for both buttons on every frame, so the field holds whichever image was drawn
 * last.
 */
public Bitmap setSeekBtnBitmap(int path) {
   return seekBtnOffBitmap=BitmapFactory.decodeResource(this.getResources(),path);
}
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        Log.v("ColorArcProgressBar", "onSizeChanged: mWidth:"+mWidth + " mHeight:"+mHeight);



        // Leaves room on each side for the tick marks, the gap and half the stroke. With a
        // 1000x1000 view, density 2 and a 10dp progress width: 26 + 16 + 10 = 52, so the diameter
        // is 1000 - 104 = 896.
        diameter = (int) (Math.min(mWidth, mHeight) - (longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2) * 2);//右边滑动调节的区域大小
        Log.v("DoubleSwitchProgressBar", "onSizeChanged: diameter:"+diameter);
        // The arc box is inset by the same margin on every side (52 to 948 in the example above).
        // The stroke centre therefore runs on a circle of diameter 896.
        bgRect = new RectF();
        bgRect.top = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        bgRect.left = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2;
        bgRect.right = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE);//右边滑动条
        bgRect.bottom = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE);

        // The button and icon rectangles read centerX and centerY as left by the previous size
        // change (0 on the first), because the centre is recomputed further down. Moving that
        // computation above them would shift the buttons.
        btOneRect = new RectF();
        btOneRect.top = centerY + diameter/2 - progressWidth / 2 + 220;
        btOneRect.left = longDegree + DEGREE_PROGRESS_DISTANCE + progressWidth / 2 + centerX + 15;
        // btOneRect ends at three fifths of the arc box's far edge (948 * 3 / 5 = 568.8), and
        // btTwoRect starts there, so the two buttons share an edge. Offsets such as 220 and 15 are
        // raw pixels, not dp.
        btOneRect.right = (diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE)) * 3/5 ;
        btOneRect.bottom = diameter + (longDegree + progressWidth *2) + 2;

        btTwoRect = new RectF();
        btTwoRect.top = centerY + diameter/2 - progressWidth / 2 + 220;
        btTwoRect.left = (diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE)) * 3/5;
        btTwoRect.right = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE) - 15;
        btTwoRect.bottom = diameter + (longDegree + progressWidth *2) + 2;

        Log.v("DoubleSwitchProgressBar", "initView: " + diameter);
        modelIcon = new RectF();
        modelIcon.top =  centerY + diameter/2 - progressWidth * 2 - 50;
        modelIcon.left = centerX - wTextSize + 20;
        modelIcon.right = diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE);
        modelIcon.bottom = centerY - 150;

        windyIcon = new RectF();
        windyIcon.top =  centerY;
        windyIcon.left = centerX;
        windyIcon.right = centerX - 300;
        windyIcon.bottom = diameter + (longDegree + progressWidth *2);

        //计算中心点xy坐标
        centerX= (diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE) * 2) / 2;
        centerY= (diameter + (longDegree + progressWidth / 2 + DEGREE_PROGRESS_DISTANCE) * 2) / 2;
        // Built here because it depends on the centre. onDraw needs it, so a size change must come
        // before the first draw, which normal layout provides.
        sweepGradient = new SweepGradient(centerX, centerY, colors, null);//颜色shader 注意： 一旦设置，全局统一
        //点击取消进度监听的半径
        mTouchInvalidateRadius = Math.min(mWidth, mHeight) / 2 - longDegree - DEGREE_PROGRESS_DISTANCE - progressWidth * 2;
        //自适应字体
        if (isAutoTextSize) {
            // With an 896 px diameter the value text becomes 268.8 px and the other four sizes
            // 89.6 px. curSpeedPaint2 keeps its fixed size.
            textSize = (float) (diameter * 0.3);
            hintSize = (float) (diameter * 0.1);
            wModelSize = (float) (diameter * 0.1);
            wWindySize = (float) (diameter * 0.1);
            curSpeedSize = (float) (diameter * 0.1);
            vTextPaint.setTextSize(textSize);
            hintPaint.setTextSize(hintSize);
            modelPaint.setTextSize(wModelSize);
            windyPaint.setTextSize(wWindySize);
            curSpeedPaint.setTextSize(curSpeedSize);
        }
    }

    private SweepGradient sweepGradient;

    /**
     * Builds every Paint from the field values at this moment. Widths and colours changed later
     * through setters are not copied into these paints.
     */
    private void initView() {

        bPaint = new Paint();
        bPaint.setColor(btnColor);
        bPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        bPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔的宽度
        bPaint.setStrokeWidth(progressWidth);
        // 将画笔变成圆形样式
        bPaint.setStrokeCap(Paint.Cap.ROUND);


        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        allArcPaint.setStyle(Paint.Style.STROKE);
        allArcPaint.setStrokeWidth(bgArcWidth);
        allArcPaint.setColor(bgArcColor);
        // 将画笔变成圆形样式
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        progressPaint.setStyle(Paint.Style.STROKE);// 设置空心
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        // onDraw installs a sweep shader on this paint, and the shader replaces this colour when
        // the arc is drawn.
        progressPaint.setColor(Color.GREEN);

        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointerPaint.setColor(mPointerColor);
        mPointerPaint.setStyle(Paint.Style.FILL);

        vTextPaint = new Paint();
        vTextPaint.setColor(Color.WHITE);
        vTextPaint.setTextAlign(Paint.Align.CENTER);

        hintPaint = new Paint();
        hintPaint.setColor(hintColor);
        hintPaint.setTextAlign(Paint.Align.CENTER);

        modelPaint = new Paint();
        modelPaint.setColor(Color.WHITE);
        modelPaint.setTextAlign(Paint.Align.CENTER);

        windyPaint = new Paint();
        windyPaint.setColor(Color.WHITE);
        windyPaint.setTextAlign(Paint.Align.CENTER);
        //curSpeedPaint
        curSpeedPaint = new Paint();
        curSpeedPaint.setColor(hintColor);
        curSpeedPaint.setTextAlign(Paint.Align.CENTER);
        //curSpeedPaint2
        curSpeedPaint2 = new Paint();
        curSpeedPaint2.setTextSize(curSpeedSize2);
        curSpeedPaint2.setColor(hintColor);
        curSpeedPaint2.setTextAlign(Paint.Align.CENTER);
        // Adds anti-aliasing and bitmap filtering to every draw on the canvas, including text and
        // bitmaps whose paints did not set those flags.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        rotateMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {  //开始绘制View

        canvas.setDrawFilter(mDrawFilter);
        if (isNeedDial) {

            // Forty rotations of 360 / 40 = 9 degrees (integer division) make a full turn, so the
            // canvas ends where it started. Both branches rotate by the same amount.
            int count = 40;
            for (int i = 0; i < count; i++) {
                if (i > 15 && i < 25) {//仪表
                    canvas.rotate((360 / count), centerX, centerY);
                } else {
                    canvas.rotate((360 / count), centerX, centerY);
                }
            }
        }

        getCoordinatePoint(mCircleRadius, 90);//中心点与大圆边上的点

        // When the switch is on the background arc uses the attribute colour; when it is off a
        // fixed grey is used.
        if (isSwitchClicked) {
            allArcPaint.setColor(bgArcColor);
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);//底色开始
        } else {
            allArcPaint.setColor(Color.parseColor("#868686"));
            canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);//底色开始
        }
        // Both button helpers reconfigure the shared bPaint and reload a bitmap, so the wait
        // helper's settings are the ones left after this pair.
        downSwitchOnclick(isSwitchClicked,canvas); //开关点击返回
        downWaitOnclick(isWaitClicked,canvas); //待机点击返回

        // Rotating the gradient by 130 degrees moves its first stop from the positive x axis to
        // just before the arc's 135-degree start. The colours then run in order along the swept
        // part.
        rotateMatrix.setRotate(130, centerX, centerY);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressPaint.setShader(sweepGradient);
        //开始画弧块
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);
        if (isNeedContent) {//绘制中间的文字   最大数字
            // Rounds to a whole number for display, e.g. 37.6 shows as 38, which matters while the
            // animator leaves fractional values.
            String vText = String.format("%.0f", currentValues);
            canvas.drawText(vText, centerX, centerY - 10, vTextPaint);
        }

        // titleString comes only from the layout attribute; when it is missing an empty title is
        // drawn.
        if (isNeedTitle) {
            //绘制连接状态
            canvas.drawText(titleString != null ? titleString : "",  centerX + wTextSize, centerY - progressWidth, curSpeedPaint);

            // Both labels are fixed literals, drawn whenever the title is enabled; modelString and
            // windyString are not used here.
            canvas.drawText("自动", centerX - wTextSize + 20, centerY + 50, modelPaint);

            canvas.drawText("风速",  centerX + wTextSize -10, centerY +50, windyPaint);
        }

        // Requesting another frame at the end of every draw keeps the view redrawing. This is how
        // the animator's updates to currentAngle reach the screen, since its listener does not
        // invalidate.
        invalidate();
    }

    /**
     * 获取xy坐标
     *
     * @param radius
     * @param angle
     * @return
     */
    public float[] getCoordinatePoint(int radius, float angle) {
        // 根据View大小获取中心点
        int center = mHeight / 2 - this.getPaddingBottom() - this.getPaddingTop();
        // 计算点的x和y坐标
        float point[] = new float[2];
        double radian = Math.toRadians(angle);
        // Each quadrant uses its reference angle with the sign set by hand, which gives the same
        // point as center + r·cos and center + r·sin. For example, 90 gives (center, center +
        // radius), straight below the centre.
        if (angle < 90) {
            point[0] = (float) (center + radius * Math.cos(radian));//cos表示邻边，此处代表中心与点的距离
            point[1] = (float) (center + radius * Math.sin(radian));
        } else if (angle == 90) {
            point[0] = center;//x的坐标是中心点
            point[1] = center + radius;
        } else if (angle > 90 && angle < 180) {
            radian = Math.toRadians(180 - angle);
            point[0] = (float) (center - radius * Math.cos(radian));//cos表示邻边，此处代表中心与点的距离
            point[1] = (float) (center + radius * Math.sin(radian));
        } else if (angle == 180) {//左侧
            point[0] = center - radius;
            point[1] = center;
        } else if (angle > 180 && angle < 270) {
            radian = Math.toRadians(angle - 180);
            point[0] = (float) (center - radius * Math.cos(radian));
            point[1] = (float) (center - radius * Math.sin(radian));
        } else if (angle == 270) {//上方
            point[0] = center;
            point[1] = center - radius;
        } else {
            radian = Math.toRadians(360 - angle);
            point[0] = (float) (center + radius * Math.cos(radian));
            point[1] = (float) (center - radius * Math.sin(radian));
        }
        return point;
    }

    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        // Call this before any value or angle conversion. A max of 0 would make degreesPerValue
        // infinite.
        degreesPerValue = sweepAngle / maxValues;  //圆心角除以数值
    }

    public void setMinValues(float minValues) {
        this.minValues = minValues;
        // Stores startAngle / minValues, e.g. 135 / 10 = 13.5. The clamps in setCurrentValues and
        // angleToProgress use 0, not this minimum.
        degreesPerMinValue = startAngle / minValues;
    }

    public void setCurrentValues(float currentValues) {
        // Clamps to the range 0 to maxValues, so 75 with max 60 becomes 60 and -5 becomes 0.
        if (currentValues > maxValues) {
            currentValues = maxValues;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        this.currentValues = currentValues;
        // Animates from wherever the arc is now, so a call during a running animation starts from
        // its current frame.
        lastAngle = currentAngle;
        setAnimation(lastAngle, currentValues * degreesPerValue, aniSpeed);
    }

    public void setIsRelation(boolean relation) {
        isRelation = relation;

    }

    public void setCurrentBtnState(boolean clicked){

        isSwitchClicked=  clicked;
    }


    public boolean getCurrentBtnState(){
        return isSwitchClicked;
    }

    public void setBtnWaitState(boolean waitClicked){
        isWaitClicked = waitClicked;
    }

    public boolean getBtnWaitState(){
        return isWaitClicked;
    }

    public float getCurrentValues() {
        return currentValues;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event first stops the parent from intercepting, and only up or cancel hand it
        // back. The tests compare the touch with the two diagonals through the centre (valid
        // because centerX equals centerY). The top, right and left triangles form the drag area;
        // the bottom triangle below the arc box is split at centerX into the switch and wait
        // buttons.
        getParent().requestDisallowInterceptTouchEvent(true);

        //圆弧滑动区域
        if ((event.getY() < event.getX() &&event.getX() + event.getY() < centerX + centerY)
            || (event.getY() < event.getX()&&event.getY() + event.getX() > centerY + centerX)
            || (event.getY() > event.getX() &&event.getY() + event.getX() < centerX + centerY)
           ) {

      // When seeking is disabled, a touch in the drag area reaches the final return false, so the
      // view does not consume it.
      if (seekEnable) {

                switch (event.getAction()) {
                    // Down and move both call onStartTrackingTouch and updateOnTouch, so the start
                    // callback fires on every move event as well.
                    case MotionEvent.ACTION_DOWN:
                        onStartTrackingTouch();
                        updateOnTouch(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onStartTrackingTouch();
                        updateOnTouch(event);
                        Log.i("x+u",event.getX()+"---//---"+"centerXXX:"+centerX);
                        Log.i("y+u",event.getY()+"---//---"+"centerYYY:"+centerY);
                        break;
                    case MotionEvent.ACTION_UP:
                        onStopTrackingTouch();
                        setPressed(false);
                        this.getParent().requestDisallowInterceptTouchEvent(false);//设置控件焦点
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onStopTrackingTouch();
                        setPressed(false);
                        this.getParent().requestDisallowInterceptTouchEvent(false);//设置控件焦点
                        break;
                }
                return true;
            }
        }else if ((event.getX() < centerX && event.getY() > event.getX() && event.getX() + event.getY() > centerX + centerY
                && event.getY() > centerY + diameter/2) ) { //点击左下角开关区域

            System.out.println(event.getX()+"-----//------"+event.getY()+"******"+(centerY + diameter/2));

            System.out.println(centerX+"centerX======centerY"+centerY);
            // Example with centre 500 and diameter 896: (300, 980) lands here because 980 > 300,
            // 1280 > 1000, 980 > 948 and 300 < 500. True is returned even when the button is
            // disabled, so the gesture is consumed either way.
            if (btnEnable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Toggles once per gesture on touch-down. The new state is drawn by the
                        // continuous redraw.
                        isSwitchClicked = !isSwitchClicked;
                        if (btnListener != null) {
                            if (isSwitchClicked) {
                               btnListener.OnOpenClick();
                            } else {
                               btnListener.OnCloseClick();
                            }
                        }
                        Log.i(TAG, "开关区域"+ event.getX() + "---//---"+""+centerX);
                        Log.i(TAG, "开关区域"+ event.getY() + "---//---"+""+centerY);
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
            return true;
        } else if ((event.getX() > centerX && event.getY() > event.getX() && event.getX() + event.getY() > centerX + centerY
                && event.getY() > centerY + diameter/2)) { //点击右下角待机区域

            System.out.println(event.getX()+"-----//------"+event.getY()+"******"+(centerY + diameter/2));

            System.out.println(centerX+"centerX======centerY"+centerY);
            if (btnWaitEnable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Same toggle rule as the switch, for touches right of centre.
                        isWaitClicked = !isWaitClicked;
                        if (btnWaitListener != null) {
                            if (isWaitClicked) {
                                btnWaitListener.OnWaitOpenClick();
                            } else {
                                btnWaitListener.OnWaitCloseClick();
                            }
                        }
                        Log.i(TAG, "待机区域"+ event.getX() + "---//---"+""+centerX);
                        Log.i(TAG, "待机区域"+ event.getY() + "---//---"+""+centerY);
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
            return true;
        }
        return false;
    }

    /**
     *点击效果
     * @param isClick
     * @param canvas
     */
    private void downSwitchOnclick(boolean isClick,Canvas canvas){
        // Writes the flag back to the value it was given; from onDraw that is the field itself.
        if (isClick){
            drawOnclickColor(canvas);
            canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_kt_left_selected), null, btOneRect, bPaint);
            isSwitchClicked = true;
        }else {
            drawOffclickColor(canvas);
            canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_kt_left_normal), null, btOneRect, bPaint);
            isSwitchClicked = false;
        }
    }

    private void downWaitOnclick(boolean isClick,Canvas canvas){
        if (isClick){
            drawOnclickColor(canvas);
            canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_kt_right_selected), null, btTwoRect, bPaint);
            isWaitClicked = true;
        }else {
            drawOffclickColor(canvas);
            canvas.drawBitmap(setSeekBtnBitmap(R.drawable.bt_kt_right), null, btTwoRect, bPaint);
            isWaitClicked = false;
        }
    }

    /**
     * Sets bPaint to black with the background-arc stroke width. The bitmap draw that follows uses
     * this paint.
     */
    private  void drawOnclickColor(Canvas canvas){
        bPaint.setColor(Color.BLACK);
        bPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        bPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔的宽度
        bPaint.setStrokeWidth(bgArcWidth);
        // 将画笔变成圆形样式
        bPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置关闭时的按钮颜色
     *  @param canvas
     */
    private void drawOffclickColor(Canvas canvas) {
        // Sets bPaint to yellow with the background-arc stroke width, for the button's off image.
        bPaint.setColor(Color.YELLOW);
        bPaint.setAntiAlias(true);// 设置画笔的抗锯齿效果
        bPaint.setStyle(Paint.Style.STROKE);
        // 设置画笔的宽度
        bPaint.setStrokeWidth(bgArcWidth);
        // 将画笔变成圆形样式
        bPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    /**
     开始滑动
     */
    private void onStartTrackingTouch() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    /**
     停止滑动
     */
    private void onStopTrackingTouch() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     *
     * @param event
     *   按住拖动
     */
    private void updateOnTouch(MotionEvent event) {
        // Touches inside the inner radius or outside the accepted angle range leave the value
        // untouched and the view unpressed.
        boolean ignoreTouch = !validateTouch(event.getX(), event.getY());
        if (ignoreTouch) {
            return;
        }
        setPressed(true);
        double mTouchAngle = getTouchDegrees(event.getX(), event.getY());//获取需要滑动旋转的角度
        int progress = angleToProgress(mTouchAngle);//获取进度
        Log.v("ColorArcProgressBar", "updateOnTouch: "+progress);
        // Goes straight to updateProgress, setting the arc without animation.
        onProgressRefresh(progress, true);
    }



    /**
     * 计算手指触摸是否有效
     *
     * @param xPos
     * @param yPos
     * @return
     */
    private boolean validateTouch(float xPos, float yPos) {
        boolean valid = false;
        float x = xPos - centerX;  //center是圆的圆心
        float y = yPos - centerY;
        float touchRadius = (float)Math.sqrt(((x * x) + (y * y)));
        // 触摸角度，小于0时加360度
        double floatTouchAngle =  Math.toDegrees(Math.atan2(y, x) + Math.PI/2 - Math.toRadians(225));
        if(floatTouchAngle < 0){
            floatTouchAngle = Math.toDegrees(Math.atan2(y, x) + Math.PI/2 - Math.toRadians(225)) + 360;
        }

        // Accepts up to 280 degrees, a little past the 270-degree sweep; angleToProgress clamps
        // any excess.
        if(touchRadius > mTouchInvalidateRadius && floatTouchAngle >= 0
                && floatTouchAngle <= 280){//0-280度区域有效
            valid = true;
        }
        Log.v("ColorArcProgressBar", "validateTouch: "+floatTouchAngle);
        return valid;
    }
    /**
     * 根据触摸位置获取角度（滑动距离）
     *
     * @param xPos
     * @param yPos
     * @return
     */
    private double getTouchDegrees(float xPos, float yPos) {
        // Uses the same angle formula as validateTouch, without the radius check, so callers
        // should validate the touch first.
        float x = xPos - centerX;
        float y = yPos - centerY;
        // 结果是弧度数 * 180 / π = 角度数
        double touchAngle = 0;

        // 触摸角度，小于0时加360度
        double floatTouchAngle =  Math.toDegrees(Math.atan2(y, x) + Math.PI/2 - Math.toRadians(225));
        if(floatTouchAngle < 0){
            floatTouchAngle = Math.toDegrees(Math.atan2(y, x) + Math.PI/2 - Math.toRadians(225)) + 360;
        }

        touchAngle = floatTouchAngle;
        Log.v("ColorArcProgressBar", "getTouchDegrees: "+touchAngle);
        return touchAngle;
    }
    /**
     * 通过滑动角度计算出值
     *
     * @param mTouchAngle
     * @return
     */
    private int angleToProgress(double mTouchAngle) {
        // Scales the angle by maxValues / sweepAngle and rounds. For example, 135 degrees gives 60
        // / 270 × 135 = 30, and 280 degrees gives 62.2, which rounds to 62 and clamps to 60.
        int progress = (int) Math.round(valuePerDegree() * mTouchAngle);
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxValues) {
            progress = (int) maxValues;
        }
        System.out.println("progress"+progress);
        return progress;
    }

    private float valuePerDegree() {
        return maxValues / sweepAngle;
    }


    /**
     * 滑动角度对应的刻度
     */
    private void onProgressRefresh(int progress, boolean fromUser) {
        updateProgress(progress, fromUser);
    }

    /**
     * Sets the value, notifies the listener, then sets the arc length directly. The listener
     * therefore sees the new value before the arc changes.
     */
    private void updateProgress(int progress, boolean fromUser) {

        // 更新进度
        currentValues = progress;
        if (listener != null) {
            //监听进度条滑动
            listener.onProgressChanged(this, (int) currentValues, fromUser);

        }
        // For example, 30 / 60 × 270 = 135 degrees. lastAngle is kept in step so the next
        // setCurrentValues animates from here.
        currentAngle = (progress / maxValues) * sweepAngle;
        lastAngle = currentAngle;
        invalidate();
    }

    /**
     * 设置背景圆弧的宽度
     *
     * @param arcWidth
     */
    public void setArcWidth(int arcWidth) {
        // Only stores the width. bPaint takes it on the next draw, but allArcPaint keeps the width
        // set in initView.
        this.bgArcWidth = arcWidth;
    }

    /**
     * 设置前景圆弧的宽度
     *
     * @param progressWidth
     */
    public void setProgressWidth(int progressWidth) {
        // The next onSizeChanged uses it for the layout margins. progressPaint and bPaint keep
        // their existing stroke widths until something resets them.
        this.progressWidth = progressWidth;
    }

    /**
     * 设置刻度文字的大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // While isAutoTextSize is true, the next onSizeChanged overwrites this from the diameter.
        // vTextPaint is not updated here.
        this.textSize = textSize;
    }

    /**
     * 设置速度文字的大小
     *
     * @param hintSize
     */
    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    /**
     * 设置速度单位文字
     *
     */
    public void setUnit(String unit) {
        this.hintString = unit;
        invalidate();
    }

    /**
     * 设置整个圆弧的直径
     *
     */
    public void setDiameter(int diameter) {
        // Takes dp and stores pixels. The next onSizeChanged recomputes the diameter from the view
        // size.
        this.diameter =  dipToPx(diameter);
    }


    /**
     * 设置小标题内容
     */
    private void setTitle(String title) {
        this.titleString = title;
    }

    /**
     * 设置小标题可见
     */
    public void setIsNeedTitle(boolean isNeedTitle) {this.isNeedTitle = isNeedTitle;
    }

    public void setIsNeedTitle2(boolean isNeedTitle2) {this.isNeedTitle2 = isNeedTitle2;
    }
    /**
     * 设置单位可见
     */
    private void setIsNeedUnit(boolean isNeedUnit) {
        this.isNeedUnit = isNeedUnit;
    }

    /**
     * 设置刻度线和标值可见
     */
    private void setIsNeedDial(boolean isNeedDial) {
        this.isNeedDial = isNeedDial;
    }

    /**
     * valueAnimator 动画
     */
    private void setAnimation(float last, float current, int length) {
        // A new animator starts on each call and runs for length milliseconds. For example, 0 to
        // 45 degrees over 200 ms.
        progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the arc length and derives the value from it, e.g. 22.5 degrees
                // / 4.5 = 5.
                currentAngle = (float) animation.getAnimatedValue();
                currentValues = currentAngle / degreesPerValue;
            }
        });
        progressAnimator.start();
    }


    /**
     * 是否可以进行SEEK拖动
     *
     * @param seekEnable
     */
    public void setSeekEnable(boolean seekEnable) {
        this.seekEnable = seekEnable;
    }

    /**
     * 是否可以点击开关
     *
     * @param btnEnable
     */
    public void setBtnSwitchEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }

    /**
     * 是否可以点击待机
     *
     * @param btnWaitEnable
     */
    public void setBtnWaitEnable(boolean btnWaitEnable) {
        this.btnWaitEnable = btnWaitEnable;
    }

    /**
     * 设置监听接口
     *
     * @param l
     */
    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        this.listener = l;
    }

    /**
     * Rounds half away from zero. At density 1.5, 13dp gives 19.5 + 0.5 = 20 px, and −13dp gives
     * −20 px.
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }
    private int getScreenWidth() {
        // Reads the default display's width in pixels through the WindowManager system service.
        WindowManager wm = (WindowManager) getContext().getSystemService
                (Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private void setCloseBg(boolean isClicked) {
    }

    public void setOnSeekBtnListener(OnSeekBtnListener listener){
        this.btnListener = listener;
    }

    public void setOnBtnWaitListener(OnSeekWaitListener listener){
        this.btnWaitListener = listener;
    }

    public void setOnSeekSwitchBtnListener(OnSeekSwitchBtnListener listener){
        this.mSwitchBtnListener = listener;
    }
}
