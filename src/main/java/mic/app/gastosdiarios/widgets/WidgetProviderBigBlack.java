/*
 * Redraws every placed copy of the large black balance widget from totals that other code saved as
 * strings in shared preferences. onUpdate reads the balance mode and the stored income, remaining
 * and expense once, derives the title and balance, then pushes the same RemoteViews to each widget
 * id. Tapping the widget opens ActivityPassword.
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

public class WidgetProviderBigBlack extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		ComponentName thisWidget = new ComponentName(context, WidgetProviderBigBlack.class);
		// Asks the manager for every id bound to this provider instead of looping over
		// appWidgetIds, so one update refreshes all copies at once.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		Function func = new Function(context);
		SharedPreferences prefs = func.getSharedPreferences();

		// recuperar valores
		// In balance mode 3 income and expense already hold every record, so nothing is carried
		// over from earlier months.
		boolean allRecords = prefs.getInt("balance_mode", 1) == 3;
		String title = allRecords ? func.getstr(R.string.balance_text_3)
				: func.getStringMonth(func.getDate()) + " + " + func.getstr(R.string.remainings);
		double income = func.strToDouble(prefs.getString("widget_income", "0"));
		double remaining = allRecords ? 0 : func.strToDouble(prefs.getString("widget_remaining", "0"));
		double expense = func.strToDouble(prefs.getString("widget_expense", "0"));
		// Example: income 1000, remaining 200 and expense 450 give 750; in mode 3 remaining is
		// forced to 0, so the same stored values give 550.
		double balance = income + remaining - expense;

		// actualizar widgets
		for (int widgetId : allWidgetIds)
		{
			Intent intent = new Intent(context, ActivityPassword.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			// A widget tap starts the activity from outside any activity task, which requires a
			// new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// Setting the data to the intent's own URI, extras included, makes intents with
			// different extras count as different PendingIntents. Without it, matching ignores
			// extras, and FLAG_UPDATE_CURRENT with request code 0 would overwrite one shared
			// PendingIntent.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_balance_big_black);
			widgetView.setTextViewText(R.id.textTitle, title);
			widgetView.setTextViewText(R.id.textIncome, func.formatDouble(income));
			widgetView.setTextViewText(R.id.textRemaining, func.formatDouble(remaining));
			widgetView.setTextViewText(R.id.textExpense, func.formatDouble(expense));
			widgetView.setTextViewText(R.id.textBalance, func.formatDouble(balance));
			widgetView.setOnClickPendingIntent(R.id.myWidget, pendingIntent);
			appWidgetManager.updateAppWidget(widgetId, widgetView);
		}
	}
}
