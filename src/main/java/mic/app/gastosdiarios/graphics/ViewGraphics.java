package mic.app.gastosdiarios.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.fragments.FragmentProjections;
import mic.app.gastosdiarios.fragments.FragmentReportsByCategory;
import mic.app.gastosdiarios.fragments.FragmentReportsByDate;

/**
 * Draws the chart chosen in preferences. The bar, points and area types use incomes and expenses,
 * while the pie and time line use amounts with two label lists. It supports pinch zoom, panning,
 * and swipe gestures that change the chart type, colors or background.
 */
public class ViewGraphics extends View {
	private Canvas canvas;
	private Paint paint = new Paint();
	private Paint paintText = new Paint();
	private Paint paintTitle = new Paint();

	private int screenLeft = 0;
	private int screenTop = 0;
	private int screenRight;
	private int screenBottom;
	private int top, left, bottom, right;
	private int maxHeight, maxWidth, marginTop=70, marginLeft=70, marginRight=10, marginBottom=30;

	private int	maxValue, maxIncome, maxExpense;
	private int totalElements;
	private int colorTitle = Color.BLACK;
	private int colorText = Color.BLACK;
	private int colorLine = Color.BLUE;
	private int colorLineGraduate = Color.BLACK;
	private int gradientStart = Color.WHITE, gradientEnd = Color.WHITE;

	private int	colorIncome = Color.rgb(0	,146	,63);
	private int backgroundIncome = Color.argb(100, 132	,194	, 37);
	private int	colorExpense = Color.rgb(185	,41		,	38);
	private int backgroundExpense = Color.argb(100, 220	,67		,	53);
	private	int type = 0, radiusPoint = 10, lineRectangle = 5, lineChartPoint = 4, lineChartPie = 1, graduateLeft = 10, textSizeTitle = 35, textSize = 20;
	private	float textScaleX = 0.5f;
	private boolean vertLines = true;

	// Declare temples of chart
	private String titleGraph = ""; 				// Title of the chart

	// Declare temples to Charts Bar
	private List<String> labels = new ArrayList<String>();
	private List<Double> incomes = new ArrayList<Double>();
	private List<Double> expenses =  new ArrayList<Double>();

	// Temples to Pie and Time Line
	private List<String>	labels1 = new ArrayList<String>();
	private List<String>	labels2 = new ArrayList<String>();
	private List<Double>		amounts = new ArrayList<Double>();
	private int[] chartColors = null;
	private static final int SWIPE_DISTANCE=100;
	private static final int SWIPE_DURATION=150;
	private String typeGraph;
	private	Function func;
	private	int chartColor = 0;
	private	int background = 0;

	public ViewGraphics(Context context, Activity activity) {
		super(context);

		func = new Function(context);
		paint.setAntiAlias(true);

		gestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

		final DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// Width buckets are 480 or less, up to 800, up to 1200, and above. A width of 0 keeps the
		// field defaults.
		if (screenWidth > 0 && screenWidth <= 480) {
			vertLines = false;
			textSize = 12;
			textScaleX = 0.4f;
			textSizeTitle = 25;
			marginTop = 60;
			marginBottom = 15;
			graduateLeft = 4;
			radiusPoint = 3;
			lineRectangle = 1;
			lineChartPoint = 2;
		}

		if (screenWidth > 480 && screenWidth <= 800) {
			textScaleX = 0.5f;
			textSizeTitle = 35;
			graduateLeft = 5;
			marginTop = 90;
			radiusPoint = 6;
			lineRectangle = 2;
		}

		if (screenWidth > 800 && screenWidth <= 1200) {
			textScaleX = 0.7f;
			textSizeTitle = 65;
			marginTop = 150;
			radiusPoint = 8;
			lineRectangle = 3;
			lineChartPie = 2;
		}

		if (screenWidth > 1200) {
			textScaleX = 0.8f;
			textSizeTitle = 80;
			marginTop = 180;
			radiusPoint = 10;
			lineRectangle = 5;
			lineChartPie = 3;
		}

		SharedPreferences settings = func.getSharedPreferences();
		titleGraph = settings.getString("title_graph", "");
		typeGraph = settings.getString("type_graph","");
		Log.i("GastosDiarios", "typeGraph: "+ typeGraph + ", screenWidth: "+ screenWidth + ", SreenHeight: "+ screenHeight);
		// The stored "type_graph" choice selects the data source and the initial chart type. Any
		// other value leaves all lists empty with type 0.
		if (typeGraph.equals("reports_by_date")) {
			setChartBar(FragmentReportsByDate.getListLabels(), FragmentReportsByDate.getListIncomes(), FragmentReportsByDate.getListExpenses());
		} else if(typeGraph.equals("reports_by_category")){
			setChartPie(FragmentReportsByCategory.getListCategories(),FragmentReportsByCategory.getListLabels(), FragmentReportsByCategory.getListAmounts());
		} else if(typeGraph.equals("projections")) {
			setChartTime(FragmentProjections.getListLabels(1), FragmentProjections.getListLabels(2), FragmentProjections.getListSubtotal());
		}
	}

	// Methods to Charts Bar
	private void	setChartBar(List<String> pLabels, List<Double> pIncomes, List<Double> pExpenses) {
		type = 0;
		labels = pLabels;
		incomes = pIncomes;
		expenses = pExpenses;

		totalElements = labels.size();

		if (incomes.isEmpty()) {
			maxIncome = 0;
		} else {
			double dIncome = Collections.max(incomes);
			maxIncome = (int) dIncome;
		}

		if (expenses.isEmpty()) {
			maxExpense = 0;
		} else {
			double dExpense = Collections.max(expenses);
			maxExpense = (int) dExpense;
		}

		// MaxValue = Biggest number between maxIncome and maxExpense
		maxValue = roundUp(Math.max(maxIncome, maxExpense));
	}

	// Methods to pie chart
	private void setChartPie(List<String> catName, List<String> catDescription, List<Double> catAmount) {
		type = 3;
		labels1 = catName;
		labels2 = catDescription;
		amounts = catAmount;

		totalElements = catName.size();

		chartColors = getColors();
	}

	// Methods to Time Line chart
	private void setChartTime(List<String> dates, List<String> daysWeek, List<Double> subTotal) {
		type = 4;
		labels1 = dates;
		labels2 = daysWeek;
		amounts = subTotal;

		totalElements = subTotal.size();

		if (amounts.isEmpty()) {
			maxValue = 0;
		} else {
			double dValue = Collections.max(amounts);
			// At least 1, so subtotals below one unit still leave a divisor for drawTimeLine.
			maxValue = Math.max((int) dValue, 1);
		}
	}

	/***
	 * Get the elements required to build the graph
	 */
	private int getIncomes(int i) {
		double dIncome = incomes.get(i);
		return (int) dIncome;
	}

	private int getExpenses(int i) {
		double dExpense = expenses.get(i);
		return (int) dExpense;
	}

	private int getAmounts(int i) {
		double dAmount = amounts.get(i);
		return (int) dAmount;
	}

	// Keep the view size up to date
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Replaces the display size read in the constructor with the real view size, which is used
		// for title centering and pan limits.
		screenWidth = w;
		screenHeight = h;

		super.onSizeChanged(screenWidth, screenHeight, oldw, oldh);
	}

	private int mode;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private long startTime;

	private float startX = 0F;
	private float startY = 0F;
	private float translateX;
	private float translateY = 0F;
	private float previousTranslateX;
	private float previousTranslateY = 0F;
	private float dx;
	private float dy;
	private float scaleFactor = 1.f;
	private float x1, y1, x2, y2;

	private boolean dragged = false;
	private ScaleGestureDetector gestureDetector;

	private int screenWidth;
	private int screenHeight;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			mode = DRAG;

			// Subtracting the saved offset makes translateX = x - startX resume from where the
			// last drag ended, not from zero.
			startX = event.getX() - previousTranslateX;
			startY = event.getY() - previousTranslateY;

			x1 = event.getX();
			y1 = event.getY();
			startTime=Calendar.getInstance().getTimeInMillis();
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			mode = ZOOM;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			translateX = event.getX() - startX;
			translateY = event.getY() - startY;

			// startX + previousTranslateX equals the touch-down point, so this is the distance
			// moved since ACTION_DOWN.
			double distance = Math.sqrt(Math.pow(event.getX() - (startX + previousTranslateX), 2) +
						Math.pow(event.getY() - (startY + previousTranslateY), 2));

			if (distance > 0) {
				dragged = true;
			}
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			mode = DRAG;
			previousTranslateX = translateX;
			previousTranslateY = translateY;
			break;
		}

		// Swipe detect to change backgrounColor, and Graph color
		case MotionEvent.ACTION_UP: {
			mode = NONE;
			dragged = false;

			previousTranslateX = translateX;
			previousTranslateY = translateY;

			x2 = event.getX();
			y2 = event.getY();
			dx = Math.abs(x2 - x1);
			dy = Math.abs(y2 - y1);
			long time=Calendar.getInstance().getTimeInMillis()-startTime;

			// A swipe counts only at normal zoom, when the finger moved more than SWIPE_DISTANCE
			// pixels on either axis and stayed down longer than SWIPE_DURATION milliseconds, so
			// pans while zoomed never change the chart.
			if (scaleFactor == 1 && (dx > SWIPE_DISTANCE || dy > SWIPE_DISTANCE) && time > SWIPE_DURATION) {
				if (dx > dy) {
					if (typeGraph.equals("reports_by_date")) {
						// Horizontal swipes on date reports cycle through bar (0), points (1) and
						// area (2). Types 3 and 4 are never reached this way.
						if (type >= 2) type = 0;
						else type++;
					} else if(typeGraph.equals("reports_by_category")) {
						// chartColor only counts here. getColors picks a new random start in the
						// palette, so every swipe reshuffles the slice colors.
						if (chartColor >= 4) chartColor = 0;
						else chartColor++;
						chartColors = getColors();
					}
				} else {
					// background runs from 0 to 4. changeBackground has no case for 4, so that
					// step leaves the previous colors in place.
					if (background >= 4) background = 0;
					else background++;
					changeBackground(); // Dibuixar amb els nous colors
				}

				invalidate();
			}
		}
		}

		gestureDetector.onTouchEvent(event);

		// Redraw while dragging only when zoomed in, since panning at scale 1 is clamped to no
		// movement, and on every event while pinching.
		if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM) {
			invalidate();
		}

		return true;
	}

	private void	changeBackground() {
		// Colors.WHITE, Colors.BLACK = 4 gradients
		switch (background) {
			case 0:
				setColors(Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK);
				break;
			case 1:
				setColors(Color.WHITE, Color.BLACK, Color.BLACK, Color.WHITE);
				break;
			case 2:
				setColors(Color.BLACK, Color.WHITE, Color.GRAY, Color.BLACK);
				break;
			case 3:
				setColors(Color.WHITE, Color.GRAY, Color.BLACK, Color.WHITE);
				break;
		}

		invalidate();
	}

	private void setColors(int cTitle, int cStart, int cEnd, int cLine) {
		colorTitle 			= cTitle;
		colorText 			= cTitle;
		gradientStart 	= cStart;
		gradientEnd		= cEnd;
		colorLineGraduate = cLine;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Zoom is limited to 1x through 5x. Scale 1 is exactly the state in which swipes are
			// recognized.
			scaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			scaleFactor = Math.max(1.f, Math.min(scaleFactor, 5.0f));

			return true;
		}
	}

	// Methods used to draw the chart
	@Override
	public void onDraw(Canvas canvas) {
		this.canvas = canvas;
		updateScreenMetrics();

		drawTitle(textSizeTitle, colorTitle);

		switch (type) {
			case 0:				// Bar Chart	
				drawChartBars();
				break;
			case 1:				// Points
				drawChartPoints();
				break;
			case 2:				// Area
				drawChartArea();
				break;
			case 3:				// Circular
				drawChartPie();
				break;
			case 4:				// Time Line 
				drawTimeLine(); 
				break;
		}

		canvas.restore();
	}

	private void  updateScreenMetrics() {
		// This save is paired with the restore at the end of onDraw. Every draw path must pass
		// through both.
		canvas.save();
		canvas.scale(scaleFactor, scaleFactor);

		// Control the movement of the chart
		if (translateX * -1 < 0) {
			// Don't scroll beyond the left edge of the wrapper
			translateX = 0;
		} else if (translateX * -1 > (scaleFactor - 1) * screenWidth) {
			// Don't scroll beyond the right edge of the wrapper
			translateX = (1 - scaleFactor) * screenWidth;
		}

		if (translateY * -1 < 0) {
			// Don't scroll beyond the top edge of the wrapper
			translateY = 0;
		} else if (translateY * -1 > (scaleFactor - 1) * screenHeight) {
			// Don't scroll beyond the bottom edge of the wrapper
			translateY = (1 - scaleFactor) * screenHeight;
		}

		// The translation is applied after the scale and would be multiplied by it, so dividing
		// keeps the offset in screen pixels.
		canvas.translate(translateX / scaleFactor, translateY / scaleFactor);

		screenRight 	= this.getRight();
		screenBottom	= this.getBottom();

		// Calculate the graphics area (the off-screen text sets up paintText before measuring)
		drawText(func.formatDouble(maxValue), screenRight + 100, screenBottom + 100, Color.BLACK, Align.LEFT); 
		marginLeft = getTextWidth(func.formatDouble(maxValue)) + 10;

		top 				= screenTop + marginTop;
		left 				= screenLeft + marginLeft;
		right 				= screenRight - marginRight;
		bottom 				= screenBottom - marginBottom; 
		maxHeight 	= bottom - top;
		maxWidth 		= right - left;

		// Create gradient background
		Paint paintBorder = new Paint();
		paintBorder.setShader (gradient(gradientStart, gradientEnd));
		canvas.drawRect(screenLeft, screenTop, screenRight, screenBottom, paintBorder);
	}

	private void drawTimeLine() {
		// Each element gets an equal slot. A maxWidth of 900 across 12 elements gives 75 pixels
		// per slot.
		int elementWidth = roundInteger((double) maxWidth / totalElements);

		int xLeft 		= left + (elementWidth / 2);
		int xRight 		= xLeft;
		int yPoint		= 0;
		int yBottom 	= screenBottom - marginBottom -3;
		int y;		// Coordinates of the ends of the line

		for (int i = 0; i < totalElements; i++) {
			if(!amounts.isEmpty()) {
				// maxValue here is the raw maximum, not rounded by roundUp, so the largest amount
				// reaches the top of the plot area.
				y = yBottom - (int) ((long) maxHeight * getAmounts(i) / maxValue);

				if (i == 0) {
					yPoint = y;
				}

				// Lines with points
				drawLine(xLeft, yPoint, xRight, y, colorIncome, lineChartPoint);
				// The marker goes on the previous point. The last point gets its marker after the
				// loop.
				drawCircle(xLeft, yPoint, radiusPoint - 2, colorIncome, backgroundIncome);
				yPoint = y;
			}

			drawText(labels1.get(i), xRight, 	this.bottom + this.getTextHeight(), colorText, Align.CENTER);

			xLeft = xRight;
			xRight += elementWidth;
		} 

		if(!amounts.isEmpty()) { 
			drawCircle(xLeft, yPoint, radiusPoint - 2, colorIncome, backgroundIncome);
		}

		// Draw Horizontal Graduate
		graduate(vertLines);
	}

	/**
	 * Draw Bar chart 
	 */
	private void drawChartBars() {
		int elementWidth = roundInteger((double) maxWidth / totalElements);

		int xLeft 		= left;
		int xRight 		= xLeft + elementWidth;
		int yTop 		= 0;
		int yBottom 	= screenBottom - marginBottom -3;

		int gap = 0;
		for (int i = 0; i < totalElements; i++) {
			// 1.- If not have info in Incomes and Expenses, the bars will compacted 
			if( (incomes.isEmpty() || expenses.isEmpty())) {
				gap=0;
			} else { 
				gap = elementWidth / 2;
			}

			// 2.- Incomes bar
			if (!incomes.isEmpty() && incomes.get(i) > 0) {
				yTop = yBottom - (int) ((long) maxHeight * getIncomes(i) / maxValue);

				drawRectangle(	xLeft + 5,
								yTop, 
								xRight - gap, 
								yBottom, 
								colorIncome, backgroundIncome);
			}

			// 3.- Expenses bar
			if (!expenses.isEmpty() && expenses.get(i) > 0) {
				yTop = yBottom - (int) ((long) maxHeight * getExpenses(i) / maxValue);

				drawRectangle(	xLeft + gap, 
								yTop, 
								xRight - 5, 
								yBottom, 
								colorExpense, backgroundExpense);
			}

			drawText(labels.get(i), 	(xLeft + (elementWidth / 2)), 	
					this.bottom + this.getTextHeight(), 				
					colorText, Align.CENTER);

			xLeft += elementWidth;
			xRight += elementWidth;
		}

		// Draw horizontal graduate
		graduate(false);
	}

	/**
	 * Draw Line chart to with points
	 */
	private void drawChartPoints() {
		int elementWidth = roundInteger((double) maxWidth / totalElements);

		int xLeft 		= left + (elementWidth / 2);
		int xRight 		= xLeft;
		int yPointIncome 	= 0;
		int yPointExpense 	= 0;
		int yTop 		= 0;
		int yBottom 	= screenBottom - marginBottom -3;

		for (int i = 0; i < totalElements; i++) {
			// 1.- Income Point
			if (!incomes.isEmpty()) {
				yTop = yBottom - (int) ((long) maxHeight * getIncomes(i) / maxValue);

				if (i == 0) {
					yPointIncome = yTop;
				}

				drawLine(xLeft, yPointIncome, xRight, yTop, colorIncome, lineChartPoint);
				drawCircle(xLeft, yPointIncome, radiusPoint, colorIncome, backgroundIncome);

				yPointIncome = yTop;
			}

			// 2.- Expense Point
			if (!expenses.isEmpty()) {
				yTop = yBottom - (int) ((long) maxHeight * getExpenses(i) / maxValue);

				if (i == 0) {
					yPointExpense = yTop;
				}

				drawLine(xLeft, yPointExpense, xRight, yTop, colorExpense, lineChartPoint);
				drawCircle(xLeft, yPointExpense, radiusPoint, colorExpense, backgroundExpense);

				yPointExpense = yTop;
			}

			drawText(labels.get(i), 	xRight, 										
					bottom + getTextHeight(), 				
					colorText, Align.CENTER);

			xLeft = xRight;
			xRight += elementWidth;
		}

		// If the graph is empty does not draw explicit points
		if (!incomes.isEmpty()) {
			drawCircle(xLeft, yPointIncome, radiusPoint, colorIncome, backgroundIncome);
		}

		if (!expenses.isEmpty()) {
			drawCircle(xLeft, yPointExpense, radiusPoint, colorExpense, backgroundExpense);
		}

		// Draw horizontal graduate
		graduate(vertLines);
	}

	/**
	 * Draw charts in Area
	 */
	private void drawChartArea() {
		int elementWidth 	= roundInteger((double) maxWidth / totalElements);
		int xLeft 			= left + (elementWidth / 2);
		int xRight 			= xLeft;
		int yBottom 		= screenBottom - marginBottom -3;
		int yTop;
		Paint paintBarIncome 	= new Paint();
		Paint paintBarExpense 	= new Paint();
		Paint paintLine 		= new Paint();
		Path lineIncome 	= new Path();
		Path lineExpense 	= new Path();
		Path barIncome 		= new Path();
		Path barExpense 	= new Path();

		paintBarIncome.setColor (backgroundIncome);
		paintBarExpense.setColor(backgroundExpense);

		paintLine.setStrokeWidth(3);
		paintLine.setAntiAlias(true);
		paintLine.setStrokeCap(Paint.Cap.ROUND);
		paintLine.setStyle(Paint.Style.STROKE);

		// Fill and outline paths both start at the bottom-left corner and end at the bottom-right
		// corner. The fill therefore closes against the baseline.
		barIncome.moveTo (left, this.bottom);
		lineIncome.moveTo(left, this.bottom);
		barExpense.moveTo(left, this.bottom);
		lineExpense.moveTo(left, this.bottom);

		for (int i = 0; i < totalElements; i++) {
			if (!incomes.isEmpty()) {
				yTop = yBottom - (int) ((long) maxHeight * getIncomes(i) / maxValue);
				barIncome.lineTo (xRight, yTop);
				lineIncome.lineTo(xRight, yTop);
			}

			if (!expenses.isEmpty()) {
				yTop = yBottom - (int) ((long) maxHeight * getExpenses(i) / maxValue);
				barExpense.lineTo (xRight, yTop);
				lineExpense.lineTo(xRight, yTop);
			}

			drawText(labels.get(i), 	xRight, 	
					this.bottom + getTextHeight(), 				
					colorText, Align.CENTER);
			xRight += elementWidth;
		}

		// Draw Income data
		if (!incomes.isEmpty()) {
			paintLine.setColor (colorIncome);
			barIncome.lineTo (this.right, this.bottom);
			lineIncome.lineTo(this.right, this.bottom);

			// Bars
			canvas.drawPath(barIncome, paintBarIncome);
			// Lines
			canvas.drawPath(lineIncome, paintLine);
		}

		// Draw Expense data
		if (!expenses.isEmpty()) {
			paintLine.setColor(colorExpense);
			barExpense.lineTo (this.right, this.bottom);
			lineExpense.lineTo(this.right, this.bottom);

			// Bars
			canvas.drawPath(barExpense, paintBarExpense);
			// Lines
			canvas.drawPath(lineExpense, paintLine);
		}

		// Draw horizontal graduate
		graduate(vertLines);
	}

	/** *
	 * Draw horizontal graduate and lines
	 @param horizontal true If you want to draw vertical lines
	 */
	private void graduate(boolean horizontal) {
		int elementWidth 	= roundInteger((double) maxWidth / totalElements);
		// Five gridlines are spaced evenly. With a maxValue of 1500 they are labelled 300, 600,
		// 900, 1200 and 1500.
		int lineSeparation 	= (maxHeight / 5);
		int xLeft 			= left + (elementWidth / 2);
		int xRight 			= xLeft;
		int yLeft 			= bottom - lineSeparation - 4;
		int yRight 			= yLeft;
		// Integer division, so labels are whole numbers and can fall short of maxValue when it is
		// not a multiple of 5.
		int lineNumeric 	= maxValue / 5;

		// Draw horizontal lines (graduate)
		Paint paintLineGraduate = new Paint();

		paintLineGraduate.setColor(colorLineGraduate);
		paintLineGraduate.setPathEffect(new DashPathEffect(new float[]{2, 4}, 50));
		paintLineGraduate.setStrokeWidth(1);

		for (int i = 0; i < 5; i++) {
			canvas.drawLine(left, yLeft, right, yRight, paintLineGraduate);
			// Calculation the numeric in left

			drawText(func.formatDouble((i + 1) * lineNumeric), marginLeft - graduateLeft, yRight, colorText, Align.RIGHT);

			yLeft -= lineSeparation;
			yRight -= lineSeparation;
		}

		// Draw the vertical lines
		if (horizontal) {
			for (int i = 0; i < totalElements; i++) {
				canvas.drawLine(xLeft, top, xRight, bottom, paintLineGraduate);

				xLeft += elementWidth;
				xRight += elementWidth;
			}
		}

		// Frame of graphics
		drawLine(left,top,left,bottom,colorLine,2);
		drawLine(left,bottom,right,bottom,colorLine,2);
	}

	private void drawChartPie() {
		Paint paintPie 	= new Paint();
		Paint paintLine = new Paint();
		// This equals bottom - top, so the pie's bounding box is a square as tall as the plot
		// area, starting at marginLeft.
		int diameter = screenBottom - marginBottom - marginTop;
		RectF rectf = new RectF(marginLeft, top, marginLeft + diameter, bottom);

		float startGraded	= 0, grades = 0;
		float chartValues 	= getTotal(amounts);

		paintLine.setStrokeWidth(lineChartPie);
		paintLine.setAntiAlias(true);
		paintLine.setStrokeCap(Paint.Cap.ROUND);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(gradientEnd);

		for (int i = 0; i < totalElements; i++) {
			// Each slice starts where the previous ones ended. drawArc measures angles clockwise
			// from the 3 o'clock position.
			if (i > 0) startGraded += getGrade(i - 1, chartValues);
			grades = getGrade(i, chartValues);

			// Draw the chart
			paintPie.setColor(chartColors[i]);
			canvas.drawArc(rectf, startGraded, grades, true, paintPie);
			// Outline of the slice
			canvas.drawArc(rectf, startGraded, grades, true, paintLine);
		}

		// Draw the references (right)
		// sqr is the square that will be displayed next to the value with the corresponding color
		int sqr		= getTextHeight() + 10;
		// Column offsets for the legend come from the longest label in each list, measured with
		// the current paintText settings.
		int xLabel1 = getTextWidth(getElementWider(labels1)) * 2 + 10; // X2 = Because consists of two parts label (1 = CatName, 2 = Description, Date)
		int xLabel2 = xLabel1 + getTextWidth(getElementWider(labels2)) + 20; // Longest = MaxLabel (String).Length
		int xLeft 	= marginLeft + diameter + 25;
		int	xRight 	= xLeft + sqr;
		int yTop 	= screenTop + marginTop;
		int	yBottom 	= yTop + sqr;
		int yLimit 		= screenBottom - marginBottom;


		// Define some vars that you used to calculate the "Others"
		boolean notEnough = false;
		double others = 0, percentageOthers = 0;

		int initX = xLeft + sqr + 5;
		int initY = yTop + sqr - 5;

		for (int i = 0; i < totalElements; i++) {
			double porcent = (100 * (amounts.get(i) / chartValues));

			// If you have room to display an item in the window
			if (initY < yLimit ) {
				// Define the color for this Item
				paintPie.setColor( chartColors[i]);

				// DrawQuadrate
				canvas.drawRect(xLeft, yTop, xRight, yBottom, paintPie);

				drawText(labels1.get(i), 			initX, 			initY, colorText, Align.LEFT);
				drawText(labels2.get(i), 			initX + xLabel1, 	initY, colorText, Align.RIGHT);
				drawText(func.percetDounble(porcent),	initX + xLabel2, 	initY, colorText, Align.RIGHT);

				// Update Y position
				initY  += sqr + 5;
				yTop 	+= sqr + 5;
				yBottom += sqr + 5;
			} else {
				// I will add this elements in "Others" because there is no room to display more elements
				notEnough = true;
				others += amounts.get(i);
				percentageOthers += porcent;
			}
		}

		// if there are several elements that can not be displayed are combined in the string "Others"
		if (notEnough) {
			drawText(func.getstr(R.string.others),	initX, 				initY,	colorText, Align.LEFT);
			drawText(func.formatDouble(others), 			initX + xLabel1, 	initY, 	colorText, Align.RIGHT);
			drawText(func.percetDounble(percentageOthers),	initX + xLabel2, 	initY, 	colorText, Align.RIGHT);
		}
	}

	private String getElementWider(List<String> labelElements) {
		String result = "";
		List<Integer> intElements = new ArrayList<Integer>();
		for (int i = 0; i < labelElements.size(); i++) {
			intElements.add(labelElements.get(i).length());
		}

		// An empty list gives "" (Collections.max would throw on it). Among equal lengths, the
		// first one wins.
		int longest = intElements.isEmpty() ? 0 : Collections.max(intElements);
		int pos = intElements.indexOf(longest);
		if (pos > -1) result = labelElements.get(pos);

		return result;
	}

	private float getGrade(int i, float chartValues) {
		// The amount is truncated to an int first. An amount of 250 out of a total of 1000 gives
		// 90 degrees.
		return 360 * (getAmounts(i) / chartValues);
	}

	
	/**
	 * Only the first totalElements values are summed.
	 */
	private float getTotal(List<Double> values) {                                                                     
		float result = 0;
		for (int i = 0; i < totalElements; i++) {
			result += values.get(i);
		}
		
		return result;
	} 

	private int[] getColors() { 
		// YUP
		int[] colorsPalYup = {
		Color.argb(255,	255	,251,	156),       // #FFFB9C 256
		Color.argb(255,	255	,249,	116),       // #FFF974 256
		Color.argb(255,	255	,245,	0),         // #FFF500 256
		Color.argb(255,	248	,195,	0),         // #F8C300 256
		Color.argb(255,	231	,120,	68),        // #E77844 256

		Color.argb(255,	205	,91,	39),        // #CD5B27 256
		Color.argb(255,	218	,37,	29),        // #DA251D 256
		Color.argb(255,	199	,43,	40),        // #C72B28 256
		Color.argb(255,	167	,42,	40),        // #A72A28 256
		Color.argb(255,	132	,41,	41),        // #842929 256

		Color.argb(255,	193	,41,	77),        // #C1294D 256
		Color.argb(255,	221	,19,	123),       // #DD137B 256
		Color.argb(255,	227	,85,	106),       // #E3556A 256
		Color.argb(255,	239	,155,	160),       // #EF9BA0 256
		Color.argb(255,	247	,197,	180),       // #F7C5B4 256

		Color.argb(255,	186	,143,	186),       // #BA8FBA 256
		Color.argb(255,	145	,104,	161),         // #9168A1 256
		Color.argb(255,	144	,130,	120),         // #908278 256
		Color.argb(255,	122	,64,	118),         // #7A4076 256
		Color.argb(255,	95	,58,	116),         // #5F3A74 256

		Color.argb(255,	28	,68,	97),         // #1C4461 256
		Color.argb(255,	19	,96,	138),        // #13608A 256
		Color.argb(255,	0	,125,	182),        // #007DB6 256
		Color.argb(255,	0	,147,	221),        // #0093DD 256
		Color.argb(255,	118	,175,	201),        // #76AFC9 256

		Color.argb(255,	159	,200,	218),        // #9FC8DA 256
		Color.argb(255,	115	,190,	142),        // #73BE8E 256
		Color.argb(255,	74	,168,	94),         // #4AA85E 256
		Color.argb(255,	0	,125,	65),         // #007D41 256
		Color.argb(255,	6	,101,	58),         // #06653A 256

		Color.argb(255,	255	,153	,255),         // #FF99FF
		Color.argb(255,	255	,153	,204),         // #FF99CC
		Color.argb(255,	255	,153	,153),         // #FF9999
		Color.argb(255,	255	,153	,102),         // #FF9966
		Color.argb(255,	255	,153	,0),         // #FF9900
		Color.argb(255,	204	,153	,255),         // #CC99FF
		Color.argb(255,	204	,153,	204),         // #CC99CC
		Color.argb(255,	204,	153,	153),         // #CC9999
		Color.argb(255,	204	,153,	102),         // #CC9966
		Color.argb(255,	204,	153,	0),         // #CC9900
		Color.argb(255,	204,	255,	255),         // #CCFFFF
		Color.argb(255,	204,	255,	204),         // #CCFFCC
		Color.argb(255,	204,	255,	102),         // #CCFF66
		Color.argb(255,	204,	255,	0),         // #CCFF00
		Color.argb(255,	204,	204,	255),         // #CCCCFF
		Color.argb(255,	204,	204,	204),         // #CCCCCC
		Color.argb(255,  204,	204,	153),         // #CCCC99
		Color.argb(255,	204,	204,	102),         // #CCCC66
		Color.argb(255,	255,	51,	51),         // #FF3333
		Color.argb(255,	255,	0,	255),         // #FF00FF
		Color.argb(255,	51,	255,	255),         // #33FFFF
		Color.argb(255,	51,	255,	204),         // #33FFCC
		Color.argb(255,	51,	255,	102),         // #33FF66
		Color.argb(255,	51,	204,	255),         // #33CCFF
		Color.argb(255,	51,	204,	102),         // #33CC66
		Color.argb(255,	51,	153,	255),         // #3399FF
		Color.argb(255,	51,	153,	153),         // #339999
		Color.argb(255,	51,	153,	0),         // #339900
		Color.argb(255,	51,	102,	255),         // #3366FF
		Color.argb(255,	51,	102,	204)         // #3366CC
    };

		// The start index lies in [0, palette length - totalElements), so a chart with fewer
		// slices than the palette never wraps. With as many slices or more, nextInt throws,
		// getRandomNumber returns 0, and colors repeat after wrapping.
		int init = getRandomNumber(colorsPalYup.length, totalElements); 
		int[] listColors = new int[totalElements];

		for (int i = 0; i < totalElements; i++) {
			listColors[i] = colorsPalYup[init];

			// Wrap around to the start of the palette
			if (init >= colorsPalYup.length - 1) init = 0; 
			else init++;
		}
       
		return listColors;
	}

	private int getRandomNumber(int max, int min) {
		// Random value between 0 (inclusive) and max - min (exclusive)
		Random rand = new Random();
        
		int x = 0;
		try {
			// nextInt needs a positive bound. When max <= min the exception is caught and logged,
			// and 0 is returned.
			x = rand.nextInt((max - min )) + 0;
		} catch (IllegalArgumentException e) {
			Log.e("GastosDiarios",e.getMessage()); 
		}
		
		return x;
	}
	
	private LinearGradient gradient(int start, int end) {
		// A vertical gradient from the top to the bottom of the view.
		return new LinearGradient(0, 0, 0, this.getHeight(), start, end, Shader.TileMode.MIRROR);
	}

	// Methods to centralize the calls to draw
	private void drawCircle(float cx, float cy, float radius, int outlineColor, int fillColor) {
		// Paint.Style.STROKE draw only the contour of the element
		// Paint.Style.FILL paint the interior of the element
		paint.setStrokeWidth(0);

		// First element
		paint.setColor(outlineColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// Second element
		paint.setColor(fillColor);
		canvas.drawCircle(cx, cy, radius - 2, paint);
	}

	private void drawRectangle(float left, float top, float right, float bottom, int outlineColor, int fillColor) {
		// Paint.Style.STROKE draw only the contour of the element
		// Paint.Style.FILL paint the interior of the element
		paint.setStrokeWidth(0);

		// First element
		paint.setColor(outlineColor);
		canvas.drawRect(left, top, right, bottom, paint);

		// Second element
		paint.setColor(fillColor);
		// The inner fill is inset by lineRectangle on every side, so that width of the outline
		// color shows as a border.
		canvas.drawRect(left + lineRectangle, top + lineRectangle, right - lineRectangle, bottom - lineRectangle, paint);
	}

	private void drawLine(float startX, float startY, float stopX, float stopY, int color, int widthLine) {
		paint.setColor(color);
		paint.setStrokeWidth(widthLine);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * Every call resets all paintText settings. getTextWidth and getTextHeight measure with
	 * whatever the last call left behind.
	 */
	private void drawText(String data, int x, int y, int color, Align alignText) {
		paintText.setAntiAlias(true);
		paintText.setTextAlign(alignText);  // LEFT, RIGHT, CENTER
		paintText.setTextSize(textSize);
		paintText.setTextScaleX(textScaleX);
		paintText.setStrokeWidth(0); 
		paintText.setColor(color);

		canvas.drawText(data, x, y, paintText);
	}

	private int getTextWidth(String value) {
		Rect rect = new Rect();
		paintText.getTextBounds(value, 0, value.length(), rect);

		return rect.width();
	}

	private int getTextHeight() {
		String value = "0";
		Rect rect = new Rect();
		paintText.getTextBounds(value, 0, value.length(), rect);

		// Height of a single digit plus 3 pixels of spacing, used to place axis labels below the
		// baseline.
		return rect.height() + 3;
	}

	private void drawTitle(int sized, int color) {
		Rect bounds = new Rect();
		paintTitle.setFakeBoldText(true);
		paintTitle.setTextSize(sized);
		paintTitle.setColor(color);
		paintTitle.setTextScaleX(0.6f);

		paintTitle.getTextBounds(titleGraph, 0, titleGraph.length(), bounds);
		int height, width, x, y;
		height 	= bounds.height();
		width 	= bounds.width();
		// Centered on screenWidth, which onSizeChanged keeps equal to the view width.
		x 		= (screenWidth / 2) - (width / 2);
		y 		= screenTop + height - 5;

		canvas.drawText(titleGraph, x, y, paintTitle);   

		// Load the logo of the application and draw it on the canvas
		Drawable logo = getResources().getDrawable(R.drawable.daily_expenses);
		// The logo is a square at the top-left corner, about as tall as the title text.
		logo.setBounds(5, 5, height, height);
		logo.draw(canvas);

		// Get current account Name and show to title of app
		String subTitle = func.getCurrentAccount();

		paintTitle.setTextSize(sized / 3);
		paintTitle.setTextScaleX(1.2f);
		paintTitle.getTextBounds(subTitle, 0, subTitle.length(), bounds);
		height 	= bounds.height();
		width 	= bounds.width();
		x 		= (screenWidth / 2) - (width / 2);
		// Each subtitle line is stacked below the baseline of the line above, at one third of the
		// title size.
		y 		= screenTop + y + height + 22;

		canvas.drawText(subTitle, x, y, paintTitle);

		subTitle = func.getstr(R.string.app_name);
		paintTitle.setTextSize(sized / 3);
		paintTitle.setTextScaleX(1.2f);
		paintTitle.getTextBounds(subTitle, 0, subTitle.length(), bounds);
		height 		= bounds.height();
		width 		= bounds.width();
		x 			= (screenWidth / 2) - (width / 2);
		y 			= screenTop + y + height + 7;

		canvas.drawText(subTitle, x, y, paintTitle);
	}

	/**
	 * Rounds half up using only the first digit after the decimal point of the string form. 123.45
	 * gives 123 and 123.5 gives 124.
	 */
	private int roundInteger(double value) { 
		String sValue = String.valueOf(value);
		int result = 0, pos = 0;
		
		pos = sValue.indexOf("."); 
		result = (int) value;
		
		if (pos > - 1) {
			// Only one decimal digit is read, so 0.49 rounds down even though later digits exist.
			String dec = sValue.substring(pos + 1, pos + 2);
			int number = 0;
			try
			{
				number = Integer.parseInt(dec);
			}catch(NumberFormatException e){}

			if (number >= 5 ) result += 1;
		} 
			
		return result;
	}

	/**
	 * Rounds a non-negative maximum up to a friendly axis top, keeping only the first two digits.
	 * The first digit gains 1 when the second exceeds 5, the second becomes 5 when below 5 and 0
	 * when above, and later digits become 0. So 1234 gives 1500, 1784 gives 2000, 98 gives 100
	 * (the first digit grows to "10"), and any single digit, including 0, gives 10.
	 */
	private int roundUp(int value) {
		/*
		 	Draw numerical graduate 
			1.- If in the second position has a number less than 5 is going to show 5 
			2.- If in the second position has a number higher than 5 is going to show 0 
			3.- Depend the second number could add to the first number
			4.- The rest of positions will be zero. In the graduate will show the integers
				not decimals
		*/

		int value1 = 0, value2 = 0;
		String sValue = String.valueOf(value);
		String sValueNew = "";

		for (int i = 0; i < sValue.length(); i++) {
			value1 = Integer.parseInt(sValue.substring(i, i + 1));

			if (i == 1) {		// Second position
				if (value1 < 5) 
					value1 = 5; 
				else if (value1 > 5) 
					value1 = 0; 
			} 
			else if (i == 0) {	// First position
				if (sValue.length() >= 2) {
					value2 = Integer.parseInt(sValue.substring(1, 2));

					if(value2 > 5) {		
						// If the second number is higher than 5, then the firstNumber add more 1
						value1 = value1 +1; 
					}
				} else if (sValue.length() == 1) { 
					// A one-digit value always becomes 10, so an empty chart still gets a non-zero
					// maxValue to divide by.
					value1 = 10;
				}
			} else { 			// third, four position
				value1 = 0;
			}

			sValueNew += String.valueOf(value1);
		}

		return Integer.parseInt(sValueNew);
	}
}
