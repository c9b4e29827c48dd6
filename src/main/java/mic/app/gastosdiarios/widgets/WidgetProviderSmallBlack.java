/*
 * Redraws every placed copy of the small black balance widget from income and expense totals saved
 * as strings in shared preferences. onUpdate picks a title from the balance mode, computes the
 * balance once, then sends identical RemoteViews to each widget id, with a tap that opens
 * ActivityPassword. No remaining amount is shown or added here.
 */
package mic.app.gastosdiarios.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import mic.app.gastosdiarios.Function;
import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.activities.ActivityPassword;

public class WidgetProviderSmallBlack extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		ComponentName thisWidget = new ComponentName(context, WidgetProviderSmallBlack.class);
		// Takes every id bound to this provider rather than appWidgetIds, so every copy is
		// refreshed.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		Function func = new Function(context);
		SharedPreferences prefs = func.getSharedPreferences();

		// recuperar valores
		int balance_mode = prefs.getInt("balance_mode", 1);
		String title;
		// Modes 1 and 2 show the current month; 3, or any other stored value, falls to the default
		// and gets the all-records title.
		switch (balance_mode)
		{
			case 1:
			case 2:
				title = func.getStringMonth(func.getDate());
				break;
			default:
				title = func.getstr(R.string.balance_text_3);
				break;
		}
		double income = func.strToDouble(prefs.getString("widget_income", "0"));
		double expense = func.strToDouble(prefs.getString("widget_expense", "0"));
		// Example: income 1000 and expense 450 give 550; a missing key reads as "0".
		double balance = income - expense;

		// actualizar widgets
		for (int widgetId : allWidgetIds)
		{
			Intent intent = new Intent(context, ActivityPassword.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// The intent's own URI, extras included, becomes its data, so intents with different
			// extras no longer match as one PendingIntent under request code 0.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_balance_small_black);
			widgetView.setTextViewText(R.id.textTitle, title);
			widgetView.setTextViewText(R.id.textIncome, func.formatDouble(income));
			widgetView.setTextViewText(R.id.textExpense, func.formatDouble(expense));
			widgetView.setTextViewText(R.id.textBalance, func.formatDouble(balance));
			widgetView.setOnClickPendingIntent(R.id.myWidget, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, widgetView);
		}
	}
}
