/*
 * Bundles the views of one calendar cell with the date it shows, so a calendar grid can be filled
 * through one object per cell. The amount setters show text only for positive amounts and clear it
 * for zero or negative ones. The income and expense setters also colour their text, while the
 * other two amounts are coloured separately. The background and visibility setters act on either
 * the inner layout or the outer group view.
 */
package mic.app.gastosdiarios.rows;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mic.app.gastosdiarios.R;

public class RowViewCalendar {
    private Context context;
    private String date;
    private TextView textAlarm;
    private TextView textDay;
    private TextView textIncome;
    private TextView textExpense;
    private TextView textAmount1;
    private TextView textAmount2;
    private TextView textBalance;
    private LinearLayout layoutCell;
    private ViewGroup groupView;

    public RowViewCalendar(final Context context, final String date, TextView textAlarm, TextView textDay, TextView textIncome, TextView textExpense, TextView textAmount1, TextView textAmount2, TextView textBalance, LinearLayout cell, ViewGroup groupView) {
        this.context = context;
        this.date = date;
        this.textAlarm = textAlarm;
        this.textDay = textDay;
        this.textIncome = textIncome;
        this.textExpense = textExpense;
        this.textAmount1 = textAmount1;
        this.textAmount2 = textAmount2;
        this.textBalance = textBalance;
        this.layoutCell = cell;
        this.groupView = groupView;
    }

    public String getDate() {
        return date;
    }

    public TextView getTextAlarm() {
        return textAlarm;
    }

    public TextView getTextDay() {
        return textDay;
    }

    public TextView getTextIncome() {
        return textIncome;
    }

    public TextView getTextExpense() {
        return textExpense;
    }

    public TextView getTextAmount1() {
        return textAmount1;
    }

    public TextView getTextAmount2() {
        return textAmount2;
    }

    public TextView getTextBalance() {
        return textBalance;
    }

    /**
     * Changes only the stored date; the views keep their text until their own setters run.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setTextAlarm(String text) { this.textAlarm.setText(text); }

    public void setTextDay(String text) {
        this.textDay.setText(text);
    }

    /**
     * Green is applied only when text is shown; a cleared field keeps its earlier colour, which is
     * not visible while it is empty.
     */
    public void setTextIncome(String text, double amount) {
        if (amount > 0) {
            this.textIncome.setText(text);
            this.textIncome.setTextColor(context.getResources().getColor(R.color.lightGreen));
        } else {
            this.textIncome.setText("");
        }
    }

    /**
     * Same rule as setTextIncome, with red for shown expenses.
     */
    public void setTextExpense(String text, double amount) {
        if (amount > 0) {
            this.textExpense.setText(text);
            this.textExpense.setTextColor(context.getResources().getColor(R.color.lightRed));
        } else {
            this.textExpense.setText("");
        }
    }

    /**
     * The only way these two amounts get a colour, since their text setters leave colour alone.
     */
    public void setTextColorAmount1(int color) { this.textAmount1.setTextColor(color); }
    public void setTextColorAmount2(int color) { this.textAmount2.setTextColor(color); }

    /**
     * Text appears only for a positive amount; zero or negative clears the field.
     */
    public void setTextAmount1(String text, double amount) {
        if (amount > 0) {
            this.textAmount1.setText(text);
        } else {
            this.textAmount1.setText("");
        }
    }

    public void setTextAmount2(String text, double amount) {
        if (amount > 0) {
            this.textAmount2.setText(text);
        } else {
            this.textAmount2.setText("");
        }
    }

    /**
     * id is a resource id set as the balance field's background, replacing any earlier one, and
     * the text is shown whatever its value.
     */
    public void setTextBalance(String text, int id) {
        this.textBalance.setText(text);
        this.textBalance.setBackgroundResource(id);
    }

    /**
     * Affects only the inner LinearLayout, while setCellBackground and setCellVisibility act on
     * the enclosing group view.
     */
    public void setLayoutBackground(int id) {
        this.layoutCell.setBackgroundResource(id);
    }

    public void setCellBackground(int id) {
        this.groupView.setBackgroundResource(id);
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE, which setVisibility expects.
     */
    public void setCellVisibility(int visibility) {
        this.groupView.setVisibility(visibility);
    }
}
