/*
 * Draws a horizontal gauge for a balance in one of three styles. The first is a left-to-right
 * progress bar with a percentage label. The other two split the bar at its centre and fill
 * leftward for a negative amount or rightward for a positive one. Callers choose values and style
 * through a setMesurer overload, onSizeChanged records the view size, and onDraw derives margins,
 * text size and marker size from the height before filling, labelling and framing the bar. The
 * canvas given to onDraw is kept in a field for the private helpers, so they can only run during a
 * draw.
 */
package mic.app.gastosdiarios.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import mic.app.gastosdiarios.Function;

public class ViewMesurer extends View{

    //Constants
    static final int TYPE_NEGATIVE = 0;
    /**
     * Style codes tested in onDraw; the constructor starts with TYPE_POSITIVE and the two-argument
     * setMesurer switches to TYPE_PROGRESS.
     */
    static final int TYPE_POSITIVE = 1;
    static final int TYPE_PROGRESS = 2;

    //Common variables
    private Function func;
    private Paint paint = new Paint();
    private Paint paintBox = new Paint();
    private Paint paintBackground = new Paint();
    private Paint paintText = new Paint();
    /**
     * Assigned at the start of each onDraw and read by the draw helpers.
     */
    private Canvas canvas;
    /**
     * Filled by onSizeChanged; until then the size stays 0, so onDraw matches none of its height
     * ranges and keeps the sizes below.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenLeft;
    private int screenTop;
    private int screenRight;
    private int screenBottom;

    //Variables con valores por ausencia
    private int colorLines = Color.DKGRAY;
    private int colorText = Color.WHITE;
    /**
     * onDraw overwrites these when the height falls in one of its ranges, and the new values carry
     * into later draws; drawText reads textSize directly.
     */
    private int textSize = 20;
    private int triangleSize = 10;
    private int triangleMargin = 9;
    private float textScaleX = 1.0f;

    //Variables definidas por el usuario
    private double maximumNegative;
    /**
     * Read on the next draw; neither setMesurer overload requests a redraw itself.
     */
    private double maximumPositive;
    private double currentBalance;
    private int typeMesurer;

    public ViewMesurer(Context context, AttributeSet attr) {
        super(context, attr);

        //Inicializar valores
        func = new Function(context);
        // Default style until a setMesurer overload changes it.
        typeMesurer = TYPE_POSITIVE;
        // Only the shared line paint is set here; the text and triangle paints turn on
        // antialiasing when they are used.
        paint.setAntiAlias(true);
    }

    /**
     * Progress style shows the balance as a share of maximumPositive, and maximumNegative keeps
     * whatever value it held before.
     */
    public void setMesurer(double balance, double maximumPositive) {
        this.maximumPositive = maximumPositive;
        this.currentBalance = balance;
        this.typeMesurer = TYPE_PROGRESS;
    }

    /**
     * Any typeMesurer other than the TYPE_ constants skips the fill and labels but still gets the
     * frame, centre line, zero label and a marker at x 0.
     */
    public void setMesurer(double balance, double maximumNegative, double maximumPositive, int typeMesurer) {
        this.maximumNegative = maximumNegative;
        this.maximumPositive = maximumPositive;
        this.currentBalance = balance;
        this.typeMesurer = typeMesurer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        screenWidth = w;
        screenHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        this.canvas = canvas;
        // The view's own coordinates start at 0,0, so the bounds are just the recorded size.
        screenLeft = 0;
        screenTop = 0;
        screenRight = screenWidth;
        screenBottom = screenHeight;

        //Calcular medidas de acuerdo a la altura de la vista
        int marginLeft = 5, marginRight = 5, marginTop = 25, marginBottom = 25;
        // Progress style fills the whole view with no margins, and the split styles keep top and
        // bottom margins for labels above and below the bar. A height of 0 or less matches no
        // range and reuses the previous sizes.
        if (typeMesurer == TYPE_PROGRESS) {
            marginLeft = 0;
            marginRight = 0;
            marginTop = 0;
            marginBottom = 0;
            if (screenHeight > 0 && screenHeight <= 30) {
                textSize = 15;
                triangleSize = 6;
            } else if (screenHeight > 30 && screenHeight <= 45) {
                textSize = 23;
                triangleSize = 10;
            } else if (screenHeight > 45 && screenHeight <= 60) {
                textSize = 33;
                triangleSize = 13;
            } else if (screenHeight > 60) {
                textSize = 40;
                triangleSize = 15;
            }
            // One less than the marker size, so the marker's base sits 1 px above barTop and its
            // tip reaches into the bar; a size of 15 puts the tip at barTop+14.
            triangleMargin = (triangleSize-1);
        } else {
            // Example: a height of 100 lands in the third range, which gives text 16, marker 13
            // and the default margins of 5 px at the sides and 25 px above and below.
            if (screenHeight > 0 && screenHeight <= 60) {
                textSize = 9;
                triangleSize = 6;
                marginLeft = 1;
                marginRight = 1;
                marginTop = 13;
                marginBottom = 13;
            } else if (screenHeight > 60 && screenHeight <= 90) {
                textSize = 14;
                triangleSize = 10;
                marginLeft = 1;
                marginRight = 1;
                marginTop = 20;
                marginBottom = 20;
            } else if (screenHeight > 90 && screenHeight <= 120) {
                textSize = 16;
                triangleSize = 13;
            } else if (screenHeight > 120) {
                textSize = 20;
                triangleSize = 15;
            }
            triangleMargin = (triangleSize-1);
        }

        //Inicializar variables
        int barLeft = screenLeft + marginLeft;
        int barTop = screenTop + marginTop;
        int barRight = screenRight - marginRight;
        int barBottom = screenBottom - marginBottom;
        int barWidth =  barRight - barLeft;
        // For the split styles this is the zero point, and each side spans this many pixels.
        int barWidthMiddle = (barWidth / 2);
        // Stays 0 when no style branch runs, which is where the marker is then drawn.
        int barLength = 0;
        double barPercentaje;

        //Dibujar fondo inicial del medidor
        paintBackground.setColor(Color.BLACK);
        canvas.drawRect(barLeft, barTop, barRight, barBottom, paintBackground);

        //Dibujar segun lo haya indicado el usuario
        if (typeMesurer == TYPE_PROGRESS) {
            //Estilo Progreso, example "% 55"
            barPercentaje = (currentBalance / maximumPositive) * 100;
            // Example: a 200 px bar with balance 55 and maximum 100 gives 55 percent and a 110 px
            // fill ending at barLeft+110; the cast truncates the product before the integer
            // division by 100.
            barLength = (int) (barWidth * barPercentaje) / 100;
            barLength = barLeft + barLength;
            // A balance over the maximum is stopped at the right edge, while the label keeps the
            // unclamped percentage.
            if (barLength > barRight) {
                barLength = barRight;
            }
            paintBox.setShader(gradient(Color.rgb(234, 229, 78), Color.rgb(188, 169, 34)));
            canvas.drawRect(barLeft, barTop, barLength, barBottom, paintBox);
            // Centred on the bar, with its baseline textSize below the top so the text sits inside
            // the bar.
            drawText("% " + func.roundDouble(barPercentaje), marginLeft+barWidthMiddle, barTop + textSize, colorText, Paint.Align.CENTER);
            drawRectangle(barLeft, barTop, barRight, barBottom, colorLines, 3);
            // The marker at the end of the fill is drawn last so it stays on top of the frame.
            drawTriangle(barLength, triangleMargin + barTop, triangleSize, Color.rgb(60, 196, 209));
        } else if (typeMesurer == TYPE_NEGATIVE) {
            //Estilo Negativo con espacio a la derecha, example "150 -------"
            barPercentaje = (currentBalance / maximumNegative) * 100;
            // Example: with barRight 205, half width 100, balance 150 and maximum 300, 50 percent
            // gives 50 px, so the fill runs leftward from 105 to 55.
            barLength = (int) (barWidthMiddle * barPercentaje) / 100;
            barLength = (barRight - barWidthMiddle) - barLength;
            // Amounts beyond the maximum are stopped at the left edge.
            if (barLength < barLeft) {
                barLength = barLeft;
            }
            paintBox.setShader(gradient(Color.RED, Color.YELLOW));
            canvas.drawRect(barLength, barTop, barRight - barWidthMiddle, barBottom, paintBox);
            // The balance is left-aligned at the end of the fill, 6 px above the bar, and the
            // maximum goes under the bar's left edge.
            drawText(func.formatDouble(currentBalance), barLength, barTop - 6, colorText, Paint.Align.LEFT);
            drawText(func.formatDouble(maximumNegative), barLeft, barBottom + textSize, colorText, Paint.Align.LEFT);
        } else if (typeMesurer == TYPE_POSITIVE) {
            //Estilo Positivo con espacio a la izquierda, example "------- 300"
            barPercentaje = (currentBalance / maximumPositive) * 100;
            // Example: barLeft 5, half width 100, balance 150 of maximum 300 give 50 px, so the
            // fill runs from 105 to 155.
            barLength = (int) (barWidthMiddle * barPercentaje) / 100;
            barLength = barLeft + barWidthMiddle + barLength;
            if (barLength > barRight) {
                barLength = barRight;
            }
            paintBox.setShader(gradient(Color.YELLOW, Color.GREEN));
            canvas.drawRect(barLeft + barWidthMiddle, barTop, barLength, barBottom, paintBox);
            // Mirrors the negative style: the balance is right-aligned at the end of the fill
            // above the bar, and the maximum goes under the right edge.
            drawText(func.formatDouble(currentBalance), barLength, barTop - 6, colorText, Paint.Align.RIGHT);
            drawText(func.formatDouble(maximumPositive), barRight, barBottom + textSize, colorText, Paint.Align.RIGHT);
        }

        //Dibujar marco del medidor con linea divisora al centro
        if (typeMesurer != TYPE_PROGRESS) {
            // The frame, divider and marker are drawn after the fill so they cover it; the
            // divider's x equals barLeft plus half the width because screenLeft is 0.
            drawRectangle(barLeft, barTop, barRight, barBottom, colorLines, 3);
            drawLine(marginLeft+barWidthMiddle, barTop, marginLeft+barWidthMiddle, screenBottom - marginBottom, Color.WHITE, 2);
            drawTriangle(barLength, triangleMargin + barTop, triangleSize, Color.WHITE);
            drawText("0", marginLeft+barWidthMiddle, barBottom + textSize, colorText, Paint.Align.CENTER);
        }
    }

    /**
     * Spans the full view width rather than the bar, so a given x always gets the same colour
     * whatever the fill length.
     */
    private LinearGradient gradient(int color1, int color2) {
        return new LinearGradient(0, 0, getWidth(), 0, color1, color2, Shader.TileMode.MIRROR);
    }

    /**
     * Draws the outline as four lines with the shared paint, and that paint keeps this stroke
     * width and colour afterwards.
     */
    private void drawRectangle(float horizontalInit, float verticalInit, float horizontalEnd, float verticalEnd, int color, int stroke) {
        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        canvas.drawLine(horizontalInit, verticalInit, horizontalEnd, verticalInit, paint);
        canvas.drawLine(horizontalInit, verticalEnd, horizontalEnd, verticalEnd, paint);
        canvas.drawLine(horizontalInit, verticalInit, horizontalInit, verticalEnd, paint);
        canvas.drawLine(horizontalEnd, verticalInit, horizontalEnd, verticalEnd, paint);
    }

    /**
     * Uses the same paint as drawRectangle, so colour and stroke are set on every call.
     */
    private void drawLine(float horizontalInit, float verticalInit, float horizontalEnd, float verticalEnd, int color, int stroke) {
        paint.setColor(color);
        paint.setStrokeWidth(stroke);
        canvas.drawLine(horizontalInit, verticalInit, horizontalEnd, verticalEnd, paint);
    }

    /**
     * Builds a downward-pointing triangle with its tip at the given point and its base
     * triangleSize above it. The default fill style closes the open path when drawing, and each
     * call makes a new Paint and Path.
     */
    private void drawTriangle(float horizontalInit, float verticalInit, float triangleSize, int color) {
        Paint paintTriangle = new Paint();
        Path pathTriangle = new Path();
        paintTriangle.setAntiAlias(true);
        paintTriangle.setStrokeWidth(0);
        paintTriangle.setColor(color);
        pathTriangle.moveTo(horizontalInit, verticalInit);
        pathTriangle.lineTo(horizontalInit - (triangleSize / 2), verticalInit - triangleSize);
        pathTriangle.lineTo(horizontalInit + (triangleSize / 2), verticalInit - triangleSize);
        canvas.drawPath(pathTriangle, paintTriangle);
    }

    /**
     * verticalEnd is the text baseline; the size comes from the textSize field that onDraw sets,
     * not from a parameter.
     */
    private void drawText(String textString, int horizontalInit, int verticalEnd, int colorText, Paint.Align textAlign) {
        paintText.setAntiAlias(true);
        paintText.setTextAlign(textAlign);
        paintText.setTextSize(textSize);
        paintText.setTextScaleX(textScaleX);
        paintText.setStrokeWidth(0);
        paintText.setColor(colorText);
        canvas.drawText(textString, horizontalInit, verticalEnd, paintText);
    }
}
