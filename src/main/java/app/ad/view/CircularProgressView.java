/*
 * Draws a ring progress indicator: a full background circle, a progress arc over it sweeping
 * progress / max of 360 degrees, and centered text from a pluggable formatter. Progress and max
 * are both in milliseconds, since setMax takes seconds and multiplies by 1000, and the default
 * formatter prints the remaining whole seconds. onSizeChanged derives the center, radius and inset
 * arc bounds that onDraw and updateShader both read, so the gradient is only placed correctly once
 * a size is known. Each public setter updates a field or cached Paint and calls invalidate so the
 * next onDraw uses it. Of this view's own fields, only progress is saved and restored.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.sdk.api.structure.LoadingProgressSaveState;

import app.crypto.XorCipher;

/**
 * 支持显示剩余时间文字的圆环进度条
 */
public class CircularProgressView extends View {

    /**
     * Color string parsed at construction for the start, end and text colors, so the progress arc
     * begins as one solid color with no gradient.
     */
    private static String PROGRESS_COLOR = XorCipher.xorToString(new byte[]{}, "");
    private static String UNUSED_TEXT = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Color string parsed once for the background ring.
     */
    private static String BACKGROUND_COLOR = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Codes compared in updateShader: only shader value 2 builds a sweep gradient, and a style
     * other than 2 or a non-flat cap shifts that gradient's start.
     */
    public static final int DEFAULT_STYLE = 2;
    public static final int DEFAULT_SHADER = 2;

    private static final float FULL_ANGLE = 360;
    private static final float RIGHT_ANGLE = 90;
    private static final int START_ANGLE = -90;

    private static final int DEFAULT_ROTATION = 45;
    private static final float DEFAULT_GAP = 4.0f;
    private static final float DEFAULT_TEXT_SIZE_DP = 15.0f;
    private static final float DEFAULT_STROKE_WIDTH_DP = 2.0f;

    /**
     * arcBounds is contentBounds inset by half the stroke width so the whole stroke stays inside
     * the padded area; textBounds is reused by every drawText call instead of being allocated per
     * frame.
     */
    private final RectF arcBounds = new RectF();
    private final RectF contentBounds = new RectF();
    private final Rect textBounds = new Rect();

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private float textSize;
    private float strokeWidth;

    private int backgroundColor;

    private int startColor;
    private int endColor;
    private int textColor;
    private int style;
    private int shader;
    private float centerX;
    private float centerY;
    private float radius;
    private int startDegree;
    private Paint.Cap cap;
    private ProgressFormatter formatter;
    /**
     * Both in milliseconds; the sweep is 360 * progress / max, and max stays 0 until setMax is
     * called.
     */
    private long progress;
    private long max;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.formatter = new DefaultProgressFormatter();

        initAttributes(context, attrs);
        initPaints();
    }

    /**
     * Converts dp to whole pixels, rounding to nearest: 2 dp at density 2.625 gives 5.25 + 0.5 =
     * 5.75, truncated to 5.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets every visual default from constants; the attrs argument is not read, so XML attributes
     * do not style this view.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.style = DEFAULT_STYLE;
        this.shader = DEFAULT_SHADER;
        this.cap = Paint.Cap.BUTT;
        this.textSize = dip2px(getContext(), DEFAULT_TEXT_SIZE_DP);
        this.strokeWidth = dip2px(getContext(), DEFAULT_STROKE_WIDTH_DP);
        this.startColor = Color.parseColor(PROGRESS_COLOR);
        this.endColor = Color.parseColor(PROGRESS_COLOR);
        this.textColor = Color.parseColor(PROGRESS_COLOR);
        this.backgroundColor = Color.parseColor(BACKGROUND_COLOR);
    }

    /**
     * Must run after initAttributes, since it reads the stroke width, colors and cap set there.
     * Both ring paints share stroke width and cap so the background and progress arcs line up.
     */
    private void initPaints() {
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(textSize);

        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(this.startColor);
        this.progressPaint.setStrokeCap(this.cap);

        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setStrokeCap(this.cap);
    }

    /**
     * Rebuilds the progress shader from the colors, shader code, cap, style, center and radius, so
     * callers invoke it after changing any of them. Equal colors give a solid startColor;
     * differing colors with a shader code other than 2 clear the shader and the paint keeps its
     * last solid color.
     */
    private void updateShader() {
        if (startColor != endColor) {
            Shader tempShader = null;
            if (this.shader == DEFAULT_SHADER) {
                float tempRotation = 0;
                // 非平头笔帽或非默认样式时，按笔宽对应的角度偏移渐变起点
                if (cap != Paint.Cap.BUTT || style != DEFAULT_STYLE) {
                    // Turns the stroke-based gap into degrees and rotates the gradient back by
                    // that much: stroke 6 px and radius 50 px give 6 / π * 2 / 50 ≈ 0.0764 rad, a
                    // rotation of about -4.38°.
                    float gapRadians = (float) (this.strokeWidth / Math.PI * 2 / this.radius);
                    tempRotation = (float) -Math.toDegrees(gapRadians);
                }

                // A sweep gradient starts at the positive x axis and runs clockwise, matching arcs
                // drawn from angle 0, so color runs from startColor at the arc start to endColor
                // after a full turn.
                tempShader = new SweepGradient(centerX, centerY, new int[]{this.startColor, this.endColor}, new float[]{0.0f, 1.0f});
                Matrix gradientMatrix = new Matrix();
                gradientMatrix.setRotate(tempRotation, centerX, centerY);
                tempShader.setLocalMatrix(gradientMatrix);
            }

            this.progressPaint.setShader(tempShader);
        } else {
            this.progressPaint.setShader(null);
            this.progressPaint.setColor(this.startColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Rotating the canvas about the center turns both arcs and their gradient together to
        // startDegree; restoring before drawText keeps the text upright.
        canvas.rotate(startDegree, centerX, centerY);
        drawRingLayer(canvas);
        canvas.restore();

        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // A null formatter or an empty formatted result draws no text.
        if (formatter == null) {
            return;
        }

        CharSequence tempText = formatter.format(progress, max);
        if (TextUtils.isEmpty(tempText)) {
            return;
        }

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.getTextBounds(String.valueOf(tempText), 0, tempText.length(), textBounds);
        // CENTER alignment centers the text horizontally; the baseline sits half the measured text
        // height below the center, e.g. a 20 px tall bound puts it at centerY + 10.
        canvas.drawText(tempText, 0, tempText.length(),
                centerX, centerY + textBounds.height() / 2,
                textPaint);
    }

    private void drawRingLayer(Canvas canvas) {
        drawRingArcs(canvas);
    }

    private void drawFilledArcs(Canvas canvas) {
        canvas.drawArc(arcBounds, 0, FULL_ANGLE, true, backgroundPaint);
        canvas.drawArc(arcBounds, 0, FULL_ANGLE * progress / max, true, progressPaint);
    }

    /**
     * Background circle first, then the progress arc over it from angle 0: progress 2500 of max
     * 5000 sweeps 180°. useCenter false keeps both as open stroked arcs.
     */
    private void drawRingArcs(Canvas canvas) {
        canvas.drawArc(arcBounds, 0, FULL_ANGLE, false, backgroundPaint);
        canvas.drawArc(arcBounds, 0, FULL_ANGLE * progress / max, false, progressPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The padded area sets the center and a radius of half its shorter side: 120 x 100 with no
        // padding gives center (60, 50) and radius 50.
        contentBounds.left = getPaddingLeft();
        contentBounds.top = getPaddingTop();
        contentBounds.right = w - getPaddingRight();
        contentBounds.bottom = h - getPaddingBottom();

        centerX = contentBounds.centerX();
        centerY = contentBounds.centerY();
        radius = Math.min(contentBounds.width(), contentBounds.height()) / 2;

        // The inset keeps the stroke inside the padding: a 4 px stroke on bounds 0..100 gives arc
        // bounds 2..98, so the stroke's outer edge reaches 0 and 100.
        arcBounds.set(contentBounds);
        updateShader();
        arcBounds.inset(strokeWidth / 2, strokeWidth / 2);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Besides the superclass state, only progress is stored; max, colors and formatter are not
        // saved.
        Parcelable superState = super.onSaveInstanceState();
        LoadingProgressSaveState lps = new LoadingProgressSaveState(superState);
        lps.progress = this.progress;
        return lps;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the object built by onSaveInstanceState; any other Parcelable fails the cast.
        // Going through setProgress redraws the view.
        LoadingProgressSaveState lps = (LoadingProgressSaveState) state;
        super.onRestoreInstanceState(lps.getSuperState());
        setProgress(lps.progress);
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    /**
     * Repeats the bounds sequence from onSizeChanged so the arc inset follows the new stroke
     * width.
     */
    public void setProgressStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.progressPaint.setStrokeWidth(strokeWidth);
        this.backgroundPaint.setStrokeWidth(strokeWidth);

        arcBounds.set(contentBounds);
        updateShader();
        arcBounds.inset(strokeWidth / 2, strokeWidth / 2);
        invalidate();
    }

    /**
     * drawText applies the size to textPaint at draw time, so no paint update is needed here.
     */
    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setProgressStartColor(int startColor) {
        this.startColor = startColor;
        updateShader();
        invalidate();
    }

    public void setProgressEndColor(int endColor) {
        this.endColor = endColor;
        updateShader();
        invalidate();
    }

    public void setProgressTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        this.backgroundColor = color;
        this.backgroundPaint.setColor(this.backgroundColor);
        invalidate();
    }

    /**
     * Both paints stay stroked; the stored style only changes the gradient offset, and since
     * updateShader is not called here it takes effect at the next updateShader call.
     */
    public void setStyle(int style) {
        this.style = style;
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        invalidate();
    }

    public void setShader(int shader) {
        this.shader = shader;
        updateShader();
        invalidate();
    }

    /**
     * As with style, the gradient offset only picks up the new cap at the next updateShader call.
     */
    public void setCap(Paint.Cap cap) {
        this.cap = cap;
        this.progressPaint.setStrokeCap(cap);
        this.backgroundPaint.setStrokeCap(cap);
        invalidate();
    }

    public void setStartDegree(int startDegree) {
        this.startDegree = startDegree;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置总时长（秒）
     */
    public void setMax(long maxSec) {
        // Stored in milliseconds: 5 seconds become 5000, the unit progress and the formatter use.
        this.max = maxSec * 1000L;
        invalidate();
    }

    private static final class DefaultProgressFormatter implements ProgressFormatter {
        private static String FORMAT_PATTERN = XorCipher.xorToString(new byte[]{}, "");

        @Override
        public CharSequence format(long progress, long maxtime) {
            // Remaining whole seconds, truncated: max 5000 and progress 1200 leave 3800 ms,
            // formatted as 3.
            int time = (int) ((maxtime - progress) / 1000);
            return String.format(FORMAT_PATTERN, time);
        }
    }

    /**
     * Turns progress and max, both in milliseconds, into the text at the ring's center; null or
     * empty text hides it.
     */
    public interface ProgressFormatter {
        CharSequence format(long progress, long maxtime);
    }
}
