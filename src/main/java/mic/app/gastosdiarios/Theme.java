/*
 * Maps the app's stored colour choice to colours and drawable resources, and applies them to
 * widgets found under one root view. The constructor reads the "color_app" preference into the
 * color field, with "gradient_black" as the default. Most getters compare that string against
 * eight gradient_ and eight solid_ names and fall back to a default when none match. The set...
 * methods look up a child by id, apply one or more getter results to it, and return the widget so
 * callers can keep using it. update() rereads the preference, so getters called after it reflect a
 * new choice, but widgets styled earlier keep their backgrounds until their setter runs again.
 */
package mic.app.gastosdiarios;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Each instance only searches the root view passed to its constructor, so a dialog or other
 * separately inflated layout needs its own instance built with that layout's root.
 */
public class Theme {
	/**
	 * Root view under which every setter looks up ids; update() also invalidates it.
	 */
	private View view;
	private Context context;
	/**
	 * Theme name that every branching getter tests with equals, so a null here would throw on the
	 * first getter call. A name none of the chains recognise, for example "solid_orange", gets
	 * each getter's first, default value.
	 */
	private String color;
	/**
	 * Kept so update() can read the preference again without rebuilding the helper.
	 */
	private SharedPreferences preferences;

	/**
	 * Opaque grey of 40,40,40 (alpha 255 from Color.rgb), used as the text colour on white themes
	 * in place of pure black.
	 */
	private int darkBlack = Color.rgb(40, 40, 40);

	/**
	 * Reads the stored choice once; if the key is absent, "gradient_black" is used. The chain
	 * after the read assigns each matched name to itself, so the string keeps exactly the value
	 * read, and solid_ or unknown names pass through unchanged.
	 */
	public Theme(Context context, View view) {
		this.view = view;
		this.context = context;
		Function func = new Function(context);
		// The shared preferences come from the Function helper, so update() reads from the same
		// store the constructor used.
		preferences = func.getSharedPreferences();
		color = preferences.getString("color_app", "gradient_black");
		if (color.equals("gradient_black")) {
			color = "gradient_black";
		} else if (color.equals("gradient_blue")) {
			color = "gradient_blue";
		} else if (color.equals("gradient_green")) {
			color = "gradient_green";
		} else if (color.equals("gradient_pink")) {
			color = "gradient_pink";
		} else if (color.equals("gradient_purple")) {
			color = "gradient_purple";
		} else if (color.equals("gradient_red")) {
			color = "gradient_red";
		} else if (color.equals("gradient_white")) {
			color = "gradient_white";
		} else if (color.equals("gradient_yellow")) {
			color = "gradient_yellow";
		}
	}

	/**
	 * Only the color field changes here; invalidate() just requests a redraw. Backgrounds and text
	 * colours already assigned by setters stay as they were until the caller runs the matching
	 * set... method again.
	 */
	public void update() {
		color = preferences.getString("color_app", "gradient_black");
		view.invalidate();
	}

	/**
	 * Like every setter without a null test, this throws NullPointerException if no view with the
	 * id exists under the root, and ClassCastException if the id belongs to another widget type.
	 */
	public TextView setToolBarTitle(int resource) {
		TextView textTitle = (TextView) view.findViewById(resource);
		textTitle.setTextColor(getHeaderTextColor());
		textTitle.setBackgroundResource(getToolBarBackground());
		return textTitle;
	}

	/**
	 * The icon comes from getImageToolBar: black on gradient_white and solid_white, white on every
	 * other name, so it can be read against the toolbar drawable set on the next line.
	 */
	public ImageButton setToolBarImage(int resource) {
		ImageButton imageButton = (ImageButton) view.findViewById(resource);
		imageButton.setImageResource(getImageToolBar());
		imageButton.setBackgroundResource(getToolBarBackground());
		return imageButton;
	}

	public TextView setHeaderText(int resource) {
		TextView textTitle = (TextView) view.findViewById(resource);
		textTitle.setTextColor(getHeaderTextColor());
		textTitle.setBackgroundResource(getHeaderBackground());
		return textTitle;
	}

	/**
	 * Uses the Sunday-cell drawable rather than the header background, the same drawable as list,
	 * operator and dialog image buttons.
	 */
	public ImageButton setHeaderImageButton(int resource) {
		int background = getCellSunday();
		ImageButton imageButton = (ImageButton) view.findViewById(resource);
		imageButton.setBackgroundResource(background);
		return imageButton;
	}

	/**
	 * Only the background is themed; the image content is left as set in the layout.
	 */
	public ImageView setHeaderImage(int resource) {
		ImageView image = (ImageView) view.findViewById(resource);
		image.setBackgroundResource(getHeaderBackground());
		return image;
	}

	/**
	 * getTextColor returns an already resolved colour int, so it can go straight to setTextColor.
	 */
	public TextView setTextNormal(int resource) {
		TextView text = (TextView) view.findViewById(resource);
		text.setTextColor(getTextColor());
		return text;
	}

	/**
	 * Dialog text is black on the two white themes and white on all others, including unknown
	 * names.
	 */
	public TextView setTextDialog(int resource) {
		TextView textTitle = (TextView) view.findViewById(resource);
		textTitle.setTextColor(getDialogTextColor());
		return textTitle;
	}

	/**
	 * Same colour rule as setTextDialog, applied to the radio button's label.
	 */
	public RadioButton setRadioButtonDialog(int resource) {
		RadioButton radio = (RadioButton) view.findViewById(resource);
		radio.setTextColor(getDialogTextColor());
		return radio;
	}

	public CheckBox setCheckBoxDialog(int resource) {
		CheckBox check = (CheckBox) view.findViewById(resource);
		check.setTextColor(getDialogTextColor());
		return check;
	}

	/**
	 * Uses the screen text colour, not the dialog one, so on gradient_yellow the label becomes
	 * brown rather than white.
	 */
	public CheckBox setCheckBoxNormal(int resource) {
		CheckBox check = (CheckBox) view.findViewById(resource);
		check.setTextColor(getTextColor());
		return check;
	}

	/**
	 * Normal cells get the pale cell drawable plus the theme text colour; the Sunday variant below
	 * uses the stronger drawable and its own text colour.
	 */
	public TextView setCellNormal(int resource) {
		TextView textCell = (TextView) view.findViewById(resource);
		textCell.setTextColor(getTextColor());
		textCell.setBackgroundResource(getCellNormal());
		return textCell;
	}

	/**
	 * On the purple themes the text turns magenta; on the white themes it becomes darkBlack;
	 * otherwise it is white.
	 */
	public TextView setCellSunday(int resource) {
		TextView textCell = (TextView) view.findViewById(resource);

		textCell.setTextColor(getCellSundayTextColor());
		textCell.setBackgroundResource(getCellSunday());
		return textCell;
	}

	/**
	 * Image cells share the Sunday-cell drawable rather than the normal cell one.
	 */
	public ImageView setCellImage(int resource) {
		ImageView image = (ImageView) view.findViewById(resource);
		image.setBackgroundResource(getCellSunday());
		return image;
	}

	/**
	 * Returns null when the id is absent, so callers must test the result before using it.
	 */
	public FrameLayout setCellFrameLayout(int resource) {
		FrameLayout framelayout = null;
		// The first lookup only tests presence; the cast and styling happen on the second lookup,
		// so a missing id gives null instead of an exception.
		if (view.findViewById(resource) != null) {
			framelayout = (FrameLayout) view.findViewById(resource);
			framelayout.setBackgroundResource(getCellNormal());
		}
		return framelayout;
	}

	/**
	 * Rows pair getRowTextColor with getRowBackground; on gradient_green, for example, that is
	 * black text on row_gradient_yellow.
	 */
	public TextView setRowText(int resource) {
		TextView textRow = (TextView) view.findViewById(resource);
		textRow.setTextColor(getRowTextColor());
		textRow.setBackgroundResource(getRowBackground());
		return textRow;
	}

	public ImageView setRowImage(int resource) {
		ImageView image = (ImageView) view.findViewById(resource);
		image.setBackgroundResource(getRowBackground());
		return image;
	}

	/**
	 * Returns null when the id is missing, as with setCellFrameLayout.
	 */
	public FrameLayout setRowFrameLayout(int resource) {
		FrameLayout framelayout = null;
		if (view.findViewById(resource) != null) {
			framelayout = (FrameLayout) view.findViewById(resource);
			framelayout.setBackgroundResource(getRowBackground());
		}
		return framelayout;
	}

	/**
	 * Gives the main screen a drawable: a texture_ drawable for gradient themes or a
	 * background_solid_ one for solid themes.
	 */
	public LinearLayout setLayoutMainScreen(int resource) {
		LinearLayout layoutMain = null;
		if (view.findViewById(resource) != null) {
			layoutMain = (LinearLayout) view.findViewById(resource);
			layoutMain.setBackgroundResource(getBackgroundMain());
		}
		return layoutMain;
	}

	/**
	 * Unlike setLayoutMainScreen, this applies a plain colour resource from getColorBackground.
	 */
	public LinearLayout setLayoutMain(int resource) {
		LinearLayout layoutMain = null;
		if (view.findViewById(resource) != null) {
			layoutMain = (LinearLayout) view.findViewById(resource);
			// getColorBackground returns a colour resource id, which setBackgroundResource accepts
			// like a drawable id.
			layoutMain.setBackgroundResource(getColorBackground());
		}
		return layoutMain;
	}

	/**
	 * Same colour rule and null handling as setLayoutMain, for a RelativeLayout.
	 */
	public RelativeLayout setRelativeLayout(int resource) {
		RelativeLayout layoutMain = null;
		if (view.findViewById(resource) != null) {
			layoutMain = (RelativeLayout) view.findViewById(resource);
			layoutMain.setBackgroundResource(getColorBackground());
		}
		return layoutMain;
	}

	/**
	 * Returns null when absent; otherwise the scroll area gets the same colour as setLayoutMain.
	 */
	public ScrollView setScrollMain(int resource) {
		ScrollView scrollMain = null;
		if (view.findViewById(resource) != null) {
			scrollMain = (ScrollView) view.findViewById(resource);
			scrollMain.setBackgroundResource(getColorBackground());
		}
		return scrollMain;
	}

	/**
	 * No theme is applied; only the lookup and cast are done.
	 */
	public EditText setEditText(int resource) {
		return (EditText) view.findViewById(resource);
	}

	/**
	 * Padding is set after the background, since assigning a background drawable that carries its
	 * own padding replaces the view's padding.
	 */
	public Button setButtonNormal(int resource) {
		Button button = (Button) view.findViewById(resource);
		button.setTextColor(getButtonTextColor());
		button.setBackgroundResource(getButtonBackground());
		// Each side gets 5 dp in pixels; at a density of 2.0 that is 10 px.
		button.setPadding(getDP(5), getDP(5), getDP(5), getDP(5));

		return button;
	}

	public Button setButtonDialog(int resource) {
		Button button = (Button) view.findViewById(resource);
		button.setTextColor(getButtonTextColor());
		button.setBackgroundResource(getButtonBackground());
		// Dialog buttons are wider: 20 dp left and right, 5 dp top and bottom, so at density 3.0
		// that is 60 px and 15 px.
		button.setPadding(getDP(20), getDP(5), getDP(20), getDP(5));
		return button;
	}

	public Button setButtonList(int resource) {
		Button button = (Button) view.findViewById(resource);
		button.setTextColor(getCellSundayTextColor());
		button.setBackgroundResource(getCellSunday());
		// List buttons are taller: 5 dp sideways and 10 dp vertically, with the Sunday-cell look.
		button.setPadding(getDP(5), getDP(10), getDP(5), getDP(10));

		return button;
	}

	/**
	 * A Button made to look like a spinner; its text is darkBlack on white themes and black
	 * otherwise.
	 */
	public Button setSpinner(int resource) {
		Button button = (Button) view.findViewById(resource);
		button.setTextColor(getSpinnerTextColor());
		button.setBackgroundResource(getSpinnerBackground());
		return button;
	}

	/**
	 * Date-time fields use the row text colour on the light button drawable from getDateTime.
	 */
	public TextView setDateTime(int resource) {
		TextView textView = (TextView) view.findViewById(resource);
		textView.setTextColor(getRowTextColor());
		textView.setBackgroundResource(getDateTime());
		return textView;
	}

	/**
	 * Total text uses darkBlack on white themes and black otherwise, on the drawable from
	 * getTotalBackground.
	 */
	public TextView setTotalText(int resource) {
		TextView textTotal = (TextView) view.findViewById(resource);
		textTotal.setTextColor(getTotalTextColor());
		textTotal.setBackgroundResource(getTotalBackground());
		return textTotal;
	}

	/**
	 * Returns null when absent; the title background is a colour resource from getBackgroundColor,
	 * not a drawable.
	 */
	public TextView setTitleDialog(int resource) {
		TextView textTitle = null;
		if (view.findViewById(resource) != null) {
			textTitle = (TextView) view.findViewById(resource);
			textTitle.setTextColor(getHeaderTextColor());
			textTitle.setBackgroundResource(getBackgroundColor());
		}
		return textTitle;
	}

	/**
	 * getBackgroundDialog is private, so dialog drawables reach views only through this method and
	 * setRelativeLayoutDialog.
	 */
	public LinearLayout setLayoutDialog(int resource) {
		LinearLayout layoutMain = null;
		if (view.findViewById(resource) != null) {
			layoutMain = (LinearLayout) view.findViewById(resource);
			layoutMain.setBackgroundResource(getBackgroundDialog());
		}
		return layoutMain;
	}

	public RelativeLayout setRelativeLayoutDialog(int resource) {
		RelativeLayout layoutMain = null;
		if (view.findViewById(resource) != null) {
			layoutMain = (RelativeLayout) view.findViewById(resource);
			layoutMain.setBackgroundResource(getBackgroundDialog());
		}
		return layoutMain;
	}

	/**
	 * Returns null when absent; the image background matches the dialog title colour from
	 * getBackgroundColor.
	 */
	public ImageView setImageDialog(int resource) {
		ImageView imageTitle = null;
		if (view.findViewById(resource) != null) {
			imageTitle = (ImageView) view.findViewById(resource);
			imageTitle.setBackgroundResource(getBackgroundColor());
		}
		return imageTitle;
	}

	/**
	 * Returns null when absent; otherwise the Sunday-cell drawable is applied, as for operator
	 * buttons.
	 */
	public ImageButton setImageButtonDialog(int resource) {
		ImageButton imageButton = null;
		if (view.findViewById(resource) != null) {
			imageButton = (ImageButton) view.findViewById(resource);
			imageButton.setBackgroundResource(getCellSunday());
		}
		return imageButton;
	}

	/**
	 * Number keys look like normal cells: theme text colour on the pale cell drawable.
	 */
	public Button setButtonNumber(int resource) {
		Button button = (Button) view.findViewById(resource);
		button.setTextColor(getTextColor());
		button.setBackgroundResource(getCellNormal());
		return button;
	}

	/**
	 * Operator keys look like Sunday cells, which sets them apart from number keys.
	 */
	public Button setButtonOperator(int resource) {
		Button button = (Button) view.findViewById(resource);
		button.setTextColor(getCellSundayTextColor());
		button.setBackgroundResource(getCellSunday());
		return button;
	}

	public ImageButton setImageButtonOperator(int resource) {
		ImageButton button = (ImageButton) view.findViewById(resource);
		button.setBackgroundResource(getCellSunday());
		return button;
	}

	/**
	 * Converts density-independent units to pixels by multiplying by the screen density and
	 * truncating. For example, 5 dp at density 2.75 gives 13.75, which becomes 13 px.
	 */
	private int getDP(int dp) {
		Resources r = context.getResources();
		float px = (dp * r.getDisplayMetrics().density);
		return (int) px;
	}

	/**
	 * Only gradient_white and solid_white get the black back arrow; every other name, including
	 * unknown ones, gets the white arrow.
	 */
	public int getImageToolBar() {
		int resource = R.drawable.image_white_back;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.image_black_back;
		}
		return resource;
	}

	/**
	 * Enabled icons are the same for every theme; only the disabled variants below switch to black
	 * on white themes.
	 */
	public int getIncomeEnabled() {
		return R.drawable.simple_income_enabled;
	}

	public int getExpenseEnabled() {
		return R.drawable.simple_expense_enabled;
	}

	/**
	 * The black variant is used on the two white themes and the plain one elsewhere; the next
	 * eight icon getters follow the same rule.
	 */
	public int getIncomeDisabled() {
		int resource = R.drawable.simple_income;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_income_black;
		}
		return resource;
	}

	public int getExpenseDisabled() {
		int resource = R.drawable.simple_expense;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_expense_black;
		}
		return resource;
	}

	public int getSearch() {
		int resource = R.drawable.simple_search;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_search_black;
		}
		return resource;
	}

	public int getShare() {
		int resource = R.drawable.simple_share;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_share_black;
		}
		return resource;
	}

	public int getOrder1() {
		int resource = R.drawable.simple_order_1;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_order_1_black;
		}
		return resource;
	}

	public int getOrder2() {
		int resource = R.drawable.simple_order_2;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_order_2_black;
		}
		return resource;
	}

	public int getAgenda() {
		int resource = R.drawable.simple_agenda;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_agenda_black;
		}
		return resource;
	}

	public int getAgendaList() {
		int resource = R.drawable.simple_agenda_list;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_agenda_list_black;
		}
		return resource;
	}

	/**
	 * Like the other enabled icons, this does not depend on the theme.
	 */
	public int getSheduleEnabled() {
		return R.drawable.simple_shedule_enabled;
	}

	public int getSheduleDisabled() {
		int resource = R.drawable.simple_shedule;
		if (color.equals("gradient_white") || color.equals("solid_white")) {
			resource = R.drawable.simple_shedule_black;
		}
		return resource;
	}

	/**
	 * Only the white themes change the result to black. The purple branches assign the same white
	 * as the default, so every other name gives white.
	 */
	public int getDialogTextColor() {
		int textColor = Color.WHITE;
		if (color.equals("gradient_white")) {
			textColor = Color.BLACK;
		} else if (color.equals("gradient_purple")) {
			textColor = Color.WHITE;
		} else if (color.equals("solid_white")) {
			textColor = Color.BLACK;
		} else if (color.equals("solid_purple")) {
			textColor = Color.WHITE;
		}
		return textColor;
	}

	/**
	 * Same mapping as getDialogTextColor but kept separate, so changing one leaves the other as it
	 * is.
	 */
	public int getHeaderTextColor() {
		int textColor = Color.WHITE;
		if (color.equals("gradient_white")) {
			textColor = Color.BLACK;
		} else if (color.equals("gradient_purple")) {
			textColor = Color.WHITE;
		} else if (color.equals("solid_white")) {
			textColor = Color.BLACK;
		} else if (color.equals("solid_purple")) {
			textColor = Color.WHITE;
		}
		return textColor;
	}

	/**
	 * Returns a colour int: darkBlack on the white themes and plain black on all others.
	 */
	public int getRowTextColor() {
		int textColor = Color.BLACK;
		if (color.equals("gradient_white")) {
			textColor = darkBlack;
		} else if (color.equals("solid_white")) {
			textColor = darkBlack;
		}
		return textColor;
	}

	/**
	 * Button text is the reverse of row text: white by default and black on the two white themes.
	 */
	public int getButtonTextColor() {
		int textColor = Color.WHITE;
		if (color.equals("gradient_white")) {
			textColor = Color.BLACK;
		} else if (color.equals("solid_white")) {
			textColor = Color.BLACK;
		}
		return textColor;
	}

	public int getSpinnerTextColor() {
		int textColor = Color.BLACK;
		if (color.equals("gradient_white")) {
			textColor = darkBlack;
		} else if (color.equals("solid_white")) {
			textColor = darkBlack;
		}
		return textColor;
	}

	public int getTotalTextColor() {
		int textColor = Color.BLACK;
		if (color.equals("gradient_white")) {
			textColor = darkBlack;
		} else if (color.equals("solid_white")) {
			textColor = darkBlack;
		}
		return textColor;
	}

	/**
	 * Four cases change the white default: both white themes give darkBlack, and both purple
	 * themes give Color.MAGENTA.
	 */
	public int getCellSundayTextColor() {
		int textColor = Color.WHITE;
		if (color.equals("gradient_white")) {
			textColor = darkBlack;
		} else if (color.equals("gradient_purple")) {
			textColor = Color.MAGENTA;
		} else if (color.equals("solid_white")) {
			textColor = darkBlack;
		} else if (color.equals("solid_purple")) {
			textColor = Color.MAGENTA;
		}
		return textColor;
	}

	/**
	 * Chooses a colour resource and resolves it at the end, so unlike the background getters the
	 * result is an ARGB int. Gradient and solid variants mostly agree; yellow differs:
	 * gradient_yellow gives brown text, solid_yellow gives white.
	 */
	public int getTextColor() {
		int resource = R.color.white;
		if (color.equals("gradient_black")) {
			resource = R.color.white;
		} else if (color.equals("gradient_blue")) {
			resource = R.color.light_blue;
		} else if (color.equals("gradient_green")) {
			resource = R.color.end_green;
		} else if (color.equals("gradient_pink")) {
			resource = R.color.end_purple;
		} else if (color.equals("gradient_purple")) {
			resource = R.color.white;
		} else if (color.equals("gradient_red")) {
			resource = R.color.white;
		} else if (color.equals("gradient_white")) {
			resource = R.color.darkBlack;
		} else if (color.equals("gradient_yellow")) {
			resource = R.color.brown;
		} else if (color.equals("solid_black")) {
			resource = R.color.white;
		} else if (color.equals("solid_blue")) {
			resource = R.color.light_blue;
		} else if (color.equals("solid_green")) {
			resource = R.color.end_green;
		} else if (color.equals("solid_pink")) {
			resource = R.color.end_purple;
		} else if (color.equals("solid_purple")) {
			resource = R.color.white;
		} else if (color.equals("solid_red")) {
			resource = R.color.white;
		} else if (color.equals("solid_white")) {
			resource = R.color.darkBlack;
		} else if (color.equals("solid_yellow")) {
			resource = R.color.white;
		}
		// getResources().getColor turns the resource id into the actual colour value that
		// setTextColor expects.
		return context.getResources().getColor(resource);
	}

	/**
	 * Returns a colour resource id, not a colour int; a caller that needs the colour value must
	 * resolve it through Resources. Yellow differs here too: gradient_yellow maps to start_yellow,
	 * solid_yellow to end_yellow.
	 */
	public int getColorBackground() {
		int background = R.color.end_black;
		if (color.equals("gradient_black")) {
			background = R.color.end_black;
		} else if (color.equals("gradient_blue")) {
			background = R.color.end_blue;
		} else if (color.equals("gradient_green")) {
			background = R.color.light_green;
		} else if (color.equals("gradient_pink")) {
			background = R.color.start_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.color.end_purple;
		} else if (color.equals("gradient_red")) {
			background = R.color.end_red;
		} else if (color.equals("gradient_white")) {
			background = R.color.end_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.color.start_yellow;
		} else if (color.equals("solid_black")) {
			background = R.color.end_black;
		} else if (color.equals("solid_blue")) {
			background = R.color.end_blue;
		} else if (color.equals("solid_green")) {
			background = R.color.light_green;
		} else if (color.equals("solid_pink")) {
			background = R.color.start_pink;
		} else if (color.equals("solid_purple")) {
			background = R.color.end_purple;
		} else if (color.equals("solid_red")) {
			background = R.color.end_red;
		} else if (color.equals("solid_white")) {
			background = R.color.end_white;
		} else if (color.equals("solid_yellow")) {
			background = R.color.end_yellow;
		}
		return background;
	}

	/**
	 * Returns a colour int directly, with alpha 100 of 255 (about 39 % opaque), and gradient and
	 * solid variants share one colour. For example, gradient_blue and solid_blue both give
	 * argb(100, 0, 37, 86), which is 0x64002556.
	 */
	public int getColorBalance() {
		int background = Color.argb(100, 45, 45, 45);
		if (color.equals("gradient_black") || color.equals("solid_black")) {
			background = Color.argb(100, 45, 45, 45);
		} else if (color.equals("gradient_blue") || color.equals("solid_blue")) {
			background = Color.argb(100, 0, 37, 86);
		} else if (color.equals("gradient_green")
				|| color.equals("solid_green")) {
			background = Color.argb(100, 162, 224, 143);
		} else if (color.equals("gradient_pink") || color.equals("solid_pink")) {
			background = Color.argb(100, 255, 206, 249);
		} else if (color.equals("gradient_purple") || color.equals("solid_purple")) {
			background = Color.argb(100, 42, 3, 66);
		} else if (color.equals("gradient_red") || color.equals("solid_red")) {
			background = Color.argb(100, 73, 0, 0);
		} else if (color.equals("gradient_white") || color.equals("solid_white")) {
			background = Color.argb(100, 216, 216, 216);
		} else if (color.equals("gradient_yellow") || color.equals("solid_yellow")) {
			background = Color.argb(100, 242, 182, 62);
		}
		return background;
	}

	/**
	 * Returns a colour resource id. Here gradient and solid themes differ: gradient_blue gives
	 * navyBlue, while solid_blue gives light_blue.
	 */
	public int getColorLine() {
		int background = R.color.lightGrey;
		if (color.equals("gradient_black")) {
			background = R.color.lightGrey;
		} else if (color.equals("gradient_blue")) {
			background = R.color.navyBlue;
		} else if (color.equals("gradient_green")) {
			background = R.color.green;
		} else if (color.equals("gradient_pink")) {
			background = R.color.pink;
		} else if (color.equals("gradient_purple")) {
			background = R.color.purple;
		} else if (color.equals("gradient_red")) {
			background = R.color.red;
		} else if (color.equals("gradient_white")) {
			background = R.color.white;
		} else if (color.equals("gradient_yellow")) {
			background = R.color.brown;
		} else if (color.equals("solid_black")) {
			background = R.color.black;
		} else if (color.equals("solid_blue")) {
			background = R.color.light_blue;
		} else if (color.equals("solid_green")) {
			background = R.color.light_green;
		} else if (color.equals("solid_pink")) {
			background = R.color.light_pink;
		} else if (color.equals("solid_purple")) {
			background = R.color.light_purple;
		} else if (color.equals("solid_red")) {
			background = R.color.light_red;
		} else if (color.equals("solid_white")) {
			background = R.color.light_white;
		} else if (color.equals("solid_yellow")) {
			background = R.color.light_yellow;
		}
		return background;
	}

	/**
	 * Gradient themes get a button_gradient_light_ drawable and solid themes the matching
	 * button_solid_light_ one. The colour is not always the theme's own: gradient_blue maps to
	 * light_black and gradient_red to light_yellow.
	 */
	public int getDateTime() {
		int background = R.drawable.button_gradient_light_blue;
		if (color.equals("gradient_black")) {
			background = R.drawable.button_gradient_light_blue;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.button_gradient_light_black;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.button_gradient_light_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.button_gradient_light_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.button_gradient_light_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.button_gradient_light_yellow;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.button_gradient_light_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.button_solid_light_blue;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.button_solid_light_black;
		} else if (color.equals("solid_green")) {
			background = R.drawable.button_solid_light_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.button_solid_light_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.button_solid_light_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.button_solid_light_yellow;
		} else if (color.equals("solid_white")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.button_solid_light_yellow;
		}
		return background;
	}

	/**
	 * Spinner drawables: gradient_green gives light_yellow, gradient_yellow gives light_green, and
	 * the black, blue, red and white themes give light_white.
	 */
	public int getSpinnerBackground() {
		int background = R.drawable.button_gradient_light_white;
		if (color.equals("gradient_black")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.button_gradient_light_yellow;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.button_gradient_light_purple;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.button_gradient_light_pink;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.button_gradient_light_green;
		} else if (color.equals("solid_black")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_green")) {
			background = R.drawable.button_solid_light_yellow;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.button_solid_light_purple;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.button_solid_light_pink;
		} else if (color.equals("solid_red")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_white")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.button_solid_light_white;
		}
		return background;
	}

	/**
	 * Matches getSpinnerBackground except for three names: both white themes give light_blue, and
	 * solid_yellow gives light_green instead of light_white.
	 */
	public int getTotalBackground() {
		int background = R.drawable.button_gradient_light_white;
		if (color.equals("gradient_black")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.button_gradient_light_yellow;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.button_gradient_light_purple;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.button_gradient_light_pink;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.button_gradient_light_white;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.button_gradient_light_blue;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.button_gradient_light_green;
		} else if (color.equals("solid_black")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_green")) {
			background = R.drawable.button_solid_light_yellow;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.button_solid_light_purple;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.button_solid_light_pink;
		} else if (color.equals("solid_red")) {
			background = R.drawable.button_solid_light_white;
		} else if (color.equals("solid_white")) {
			background = R.drawable.button_solid_light_blue;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.button_solid_light_green;
		}
		return background;
	}

	/**
	 * Pale cell drawables; unknown names get cell_gradient_grey, the same as gradient_black.
	 */
	public int getCellNormal() {
		int background = R.drawable.cell_gradient_grey;
		if (color.equals("gradient_black")) {
			background = R.drawable.cell_gradient_grey;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.cell_gradient_light_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.cell_gradient_light_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.cell_gradient_light_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.cell_gradient_light_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.cell_gradient_light_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.cell_gradient_light_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.cell_gradient_light_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.cell_solid_grey;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.cell_solid_light_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.cell_solid_light_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.cell_solid_purple;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.cell_solid_pink;
		} else if (color.equals("solid_red")) {
			background = R.drawable.cell_solid_light_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.cell_solid_light_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.cell_solid_light_yellow;
		}
		return background;
	}

	/**
	 * Strong cell drawable in the theme's own colour. Besides Sunday cells it backs header image
	 * buttons, cell images, list buttons, operator buttons and dialog image buttons.
	 */
	public int getCellSunday() {
		int background = R.drawable.cell_gradient_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.cell_gradient_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.cell_gradient_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.cell_gradient_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.cell_gradient_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.cell_gradient_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.cell_gradient_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.cell_gradient_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.cell_gradient_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.cell_solid_black;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.cell_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.cell_solid_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.cell_solid_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.cell_solid_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.cell_solid_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.cell_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.cell_solid_yellow;
		}
		return background;
	}

	/**
	 * Each gradient theme has its own focused drawable, while all eight solid themes share
	 * cell_focused. No setter here uses it, so callers apply it themselves.
	 */
	public int getCellFocused() {
		int background = R.drawable.cell_focused_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.cell_focused_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.cell_focused_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.cell_focused_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.cell_focused_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.cell_focused_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.cell_focused_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.cell_focused_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.cell_focused_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_green")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_red")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_white")) {
			background = R.drawable.cell_focused;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.cell_focused;
		}
		return background;
	}

	/**
	 * Row drawables often use a contrasting colour: gradient_green and gradient_red give
	 * row_gradient_yellow, while solid_yellow gives row_solid_white.
	 */
	public int getRowBackground() {
		int background = R.drawable.row_gradient_blue;
		if (color.equals("gradient_black")) {
			background = R.drawable.row_gradient_blue;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.row_gradient_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.row_gradient_yellow;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.row_gradient_purple;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.row_gradient_pink;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.row_gradient_yellow;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.row_gradient_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.row_gradient_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.row_solid_blue;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.row_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.row_solid_yellow;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.row_solid_purple;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.row_solid_pink;
		} else if (color.equals("solid_red")) {
			background = R.drawable.row_solid_yellow;
		} else if (color.equals("solid_white")) {
			background = R.drawable.row_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.row_solid_white;
		}
		return background;
	}

	/**
	 * Returns a colour resource id, used as the background of dialog titles and title images.
	 * solid_white gives grey, while gradient_white gives end_white.
	 */
	public int getBackgroundColor() {
		int background = R.color.black;
		if (color.equals("gradient_black")) {
			background = R.color.black;
		} else if (color.equals("gradient_blue")) {
			background = R.color.navyBlue;
		} else if (color.equals("gradient_green")) {
			background = R.color.green;
		} else if (color.equals("gradient_pink")) {
			background = R.color.pink;
		} else if (color.equals("gradient_purple")) {
			background = R.color.purple;
		} else if (color.equals("gradient_red")) {
			background = R.color.red;
		} else if (color.equals("gradient_white")) {
			background = R.color.end_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.color.end_yellow;
		} else if (color.equals("solid_black")) {
			background = R.color.black;
		} else if (color.equals("solid_blue")) {
			background = R.color.navyBlue;
		} else if (color.equals("solid_green")) {
			background = R.color.green;
		} else if (color.equals("solid_pink")) {
			background = R.color.pink;
		} else if (color.equals("solid_purple")) {
			background = R.color.purple;
		} else if (color.equals("solid_red")) {
			background = R.color.red;
		} else if (color.equals("solid_white")) {
			background = R.color.grey;
		} else if (color.equals("solid_yellow")) {
			background = R.color.middle_yellow;
		}
		return background;
	}

	/**
	 * Dialog drawables follow the theme name one-to-one, in gradient_ and solid_ forms.
	 */
	private int getBackgroundDialog() {
		int background = R.drawable.dialog_gradient_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.dialog_gradient_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.dialog_gradient_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.dialog_gradient_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.dialog_gradient_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.dialog_gradient_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.dialog_gradient_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.dialog_gradient_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.dialog_gradient_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.dialog_solid_black;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.dialog_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.dialog_solid_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.dialog_solid_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.dialog_solid_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.dialog_solid_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.dialog_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.dialog_solid_yellow;
		}
		return background;
	}

	/**
	 * Gradient themes get textured drawables and solid themes flat background_solid_ drawables;
	 * unknown names get texture_black.
	 */
	public int getBackgroundMain() {
		int background = R.drawable.texture_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.texture_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.texture_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.texture_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.texture_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.texture_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.texture_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.texture_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.texture_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.background_solid_black;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.background_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.background_solid_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.background_solid_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.background_solid_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.background_solid_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.background_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.background_solid_yellow;
		}
		return background;
	}

	/**
	 * Returns a colour resource id. Among gradient themes only pink and white give white, and the
	 * rest give black. Solid themes give their end_ shade, for example solid_red gives end_red.
	 */
	public int getScreenColor() {
		int screenColor = R.color.black;
		if (color.equals("gradient_black")) {
			screenColor = R.color.black;
		} else if (color.equals("gradient_blue")) {
			screenColor = R.color.black;
		} else if (color.equals("gradient_green")) {
			screenColor = R.color.black;
		} else if (color.equals("gradient_pink")) {
			screenColor = R.color.white;
		} else if (color.equals("gradient_purple")) {
			screenColor = R.color.black;
		} else if (color.equals("gradient_red")) {
			screenColor = R.color.black;
		} else if (color.equals("gradient_white")) {
			screenColor = R.color.white;
		} else if (color.equals("gradient_yellow")) {
			screenColor = R.color.black;
		} else if (color.equals("solid_black")) {
			screenColor = R.color.end_black;
		} else if (color.equals("solid_blue")) {
			screenColor = R.color.end_blue;
		} else if (color.equals("solid_green")) {
			screenColor = R.color.end_green;
		} else if (color.equals("solid_pink")) {
			screenColor = R.color.end_pink;
		} else if (color.equals("solid_purple")) {
			screenColor = R.color.end_purple;
		} else if (color.equals("solid_red")) {
			screenColor = R.color.end_red;
		} else if (color.equals("solid_white")) {
			screenColor = R.color.end_white;
		} else if (color.equals("solid_yellow")) {
			screenColor = R.color.end_yellow;
		}
		return screenColor;
	}

	/**
	 * Button drawables follow the theme name one-to-one; unknown names get button_gradient_black.
	 */
	public int getButtonBackground() {
		int background = R.drawable.button_gradient_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.button_gradient_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.button_gradient_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.button_gradient_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.button_gradient_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.button_gradient_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.button_gradient_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.button_gradient_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.button_gradient_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.button_solid_black;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.button_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.button_solid_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.button_solid_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.button_solid_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.button_solid_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.button_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.button_solid_yellow;
		}
		return background;
	}

	/**
	 * Header drawables follow the theme name one-to-one, in gradient_ and solid_ forms.
	 */
	public int getHeaderBackground() {
		int background = R.drawable.header_gradient_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.header_gradient_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.header_gradient_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.header_gradient_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.header_gradient_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.header_gradient_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.header_gradient_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.header_gradient_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.header_gradient_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.header_solid_black;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.header_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.header_solid_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.header_solid_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.header_solid_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.header_solid_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.header_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.header_solid_yellow;
		}
		return background;
	}

	/**
	 * The header_gradient_black default is reached only for unrecognised names; gradient_black
	 * itself maps to toolbar_gradient_black.
	 */
	public int getToolBarBackground() {
		int background = R.drawable.header_gradient_black;
		if (color.equals("gradient_black")) {
			background = R.drawable.toolbar_gradient_black;
		} else if (color.equals("gradient_blue")) {
			background = R.drawable.toolbar_gradient_blue;
		} else if (color.equals("gradient_green")) {
			background = R.drawable.toolbar_gradient_green;
		} else if (color.equals("gradient_pink")) {
			background = R.drawable.toolbar_gradient_pink;
		} else if (color.equals("gradient_purple")) {
			background = R.drawable.toolbar_gradient_purple;
		} else if (color.equals("gradient_red")) {
			background = R.drawable.toolbar_gradient_red;
		} else if (color.equals("gradient_white")) {
			background = R.drawable.toolbar_gradient_white;
		} else if (color.equals("gradient_yellow")) {
			background = R.drawable.toolbar_gradient_yellow;
		} else if (color.equals("solid_black")) {
			background = R.drawable.toolbar_solid_black;
		} else if (color.equals("solid_blue")) {
			background = R.drawable.toolbar_solid_blue;
		} else if (color.equals("solid_green")) {
			background = R.drawable.toolbar_solid_green;
		} else if (color.equals("solid_pink")) {
			background = R.drawable.toolbar_solid_pink;
		} else if (color.equals("solid_purple")) {
			background = R.drawable.toolbar_solid_purple;
		} else if (color.equals("solid_red")) {
			background = R.drawable.toolbar_solid_red;
		} else if (color.equals("solid_white")) {
			background = R.drawable.toolbar_solid_white;
		} else if (color.equals("solid_yellow")) {
			background = R.drawable.toolbar_solid_yellow;
		}
		return background;
	}

}
