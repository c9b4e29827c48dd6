/*
 * Runs a four-function calculator in a dialog that edits the number held in an EditText. The
 * constructor seeds the expression from the field's text, wires each key to a private helper and
 * shows the dialog. Digits go through addNumber, operators through addOperator, and "=" or Yes
 * through setResult, which updateAmount2 feeds with the second operand. All keys share one state:
 * the typed expression in value, the pending operator in lastOperator and the two operands. Yes
 * writes the evaluated result back to the EditText; No closes the dialog and leaves the field
 * unchanged.
 */
package mic.app.gastosdiarios;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class Calculator {
	private Function func;
	private CustomDialog dialog;

	private Dialog dlg;
	
   	private TextView textOperator, textResult;
   	private Button buttonClear, buttonResult;
   	private ImageView imageDelete;
   	private Button buttonSign, buttonDivide, buttonMultiply;
   	private Button buttonAdd, buttonDeduct, buttonPoint;
   	private Button button0, button1, button2, button3, button4;
   	private Button button5, button6, button7, button8, button9;
   	private Button buttonYes, buttonNo;
   	
    /**
     * value is the expression exactly as shown, such as "12+3". lastOperator is the operator
     * awaiting its second operand, and is empty when none is pending. Every operator is one
     * character, so the code strips or skips it with a single-character offset.
     */
    private String value, lastOperator = "";
    /**
     * amount1 is the first operand, captured when an operator is pressed. amount2 is the second
     * operand, reset to 0 after each evaluation.
     */
    private double amount1 = 0, amount2 = 0;

    public Calculator(final EditText editText, Context contextParent, Activity activity) {
    	value = editText.getText().toString();
    	
		// When the activity is finishing, no dialog is built or shown and the view fields stay
		// unset.
		if (!activity.isFinishing()) {
			func = new Function(contextParent);
	    	dialog = new CustomDialog(contextParent, activity);
	    	dlg = dialog.buildDialog(R.layout.dialog_calculator);

	    	textOperator = (TextView) dlg.findViewById(R.id.textOperator);
	    	textResult = (TextView) dlg.findViewById(R.id.textResult);
			buttonClear = (Button) dlg.findViewById(R.id.buttonClear);
			buttonResult = (Button) dlg.findViewById(R.id.buttonResult);
			imageDelete = (ImageView) dlg.findViewById(R.id.imageDelete);
			
	    	buttonSign = dialog.setButtonOperator(R.id.buttonSign);
	    	buttonDivide = dialog.setButtonOperator(R.id.buttonDivide);
	    	buttonMultiply = dialog.setButtonOperator(R.id.buttonMultiply);
	    	buttonAdd = dialog.setButtonOperator(R.id.buttonAdd);
	    	buttonDeduct = dialog.setButtonOperator(R.id.buttonDeduct);
	    	buttonPoint = dialog.setButtonNumber(R.id.buttonPoint);

	    	button0 = dialog.setButtonNumber(R.id.button0);
	    	button1 = dialog.setButtonNumber(R.id.button1);
	    	button2 = dialog.setButtonNumber(R.id.button2);
	    	button3 = dialog.setButtonNumber(R.id.button3);
	    	button4 = dialog.setButtonNumber(R.id.button4);
	    	button5 = dialog.setButtonNumber(R.id.button5);
	    	button6 = dialog.setButtonNumber(R.id.button6);
	    	button7 = dialog.setButtonNumber(R.id.button7);
	    	button8 = dialog.setButtonNumber(R.id.button8);
	    	button9 = dialog.setButtonNumber(R.id.button9);

	    	buttonYes = dialog.setButtonDialog(R.id.buttonYes);
	    	buttonNo = dialog.setButtonDialog(R.id.buttonNo);

	    	textOperator.setText("");
	    	textResult.setText(value);
			
	        buttonClear.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {	            	
	            	// Returns to the empty state. amount2 must go back to 0 because setResult
	            	// re-parses the typed text only when the second operand is zero.
	            	amount1 = 0;
	            	amount2 = 0;
	            	value = "";
	            	lastOperator = "";
	            	textResult.setText(value);
		        	textOperator.setText("");
	            }
	        });
	
	        imageDelete.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Pressing delete with nothing typed does nothing.
	            	if (!value.isEmpty()) {
	            		// Deleting the pending operator itself leaves no operation pending.
	            		if (!lastOperator.isEmpty() && value.endsWith(lastOperator)) {
	            			lastOperator = "";
	            			textOperator.setText("");
	            		}
	            		value = value.substring(0, value.length()-1);
	            		textResult.setText(value);
	            	}
	            }
	        });
	
	        buttonSign.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if (!value.isEmpty()) {
	            		// Completes any pending operation, then negates the whole current value and
	            		// shows "±" as the last operation.
	            		setResult("");
	            		// lastOperator is empty after setResult, so this amount1 is replaced the
	            		// next time an operator is pressed. For example, 5+3 evaluates to 8, which
	            		// is then shown negated as -8.
	            		amount1 = func.strToDouble(value) * -1;
	            		value = func.roundDouble(amount1);
	            		textResult.setText(value);
	            		textOperator.setText("±");
	            	}
	            }
	        });
	
	        buttonDivide.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addOperator("÷");
	            }
	        });
	
	        buttonMultiply.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addOperator("x");
	            }
	        });
	
	        buttonAdd.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addOperator("+");
	            }
	        });
	
	        buttonDeduct.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addOperator("-");
	            }
	        });
	
	        buttonResult.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	setResult("");
	            }
	        });
	
	        buttonPoint.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Only one dot is allowed in the number currently being typed.
	            	if(isNotDot()) {
		            	addNumber(".");
	            	}
	            }
	        });
	
	        button0.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("0");
	            }
	        });
	
	        button1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("1");
	            }
	        });
	
	        button2.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("2");
	            }
	        });
	
	        button3.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("3");
	            }
	        });
	
	        button4.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("4");
	            }
	        });
	
	        button5.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("5");
	            }
	        });
	
	        button6.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("6");
	            }
	        });
	
	        button7.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("7");
	            }
	        });
	
	        button8.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("8");
	            }
	        });
	
	        button9.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	addNumber("9");
	            }
	        });
	
	        buttonYes.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	setResult("");
	            	// Evaluates any pending operation first, so the field receives a single number
	            	// rather than text like "5+3".
	            	editText.setText(textResult.getText().toString());
	            	dlg.dismiss();
	            }
	        });
	
	        buttonNo.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Closes without touching editText, discarding whatever was typed.
	            	dlg.dismiss();
	            }
	        });
	        
			// The dialog is shown only after every listener is attached.
			dlg.show();
		}	   	
    }

    /**
     * Returns what the display shows. It is meaningful only once the dialog has been built.
     */
    public String getResult() {
    	return textResult.getText().toString();
    }

	private void addNumber(String val) {
    	// A dot cannot start the value: the display is cleared and value stays empty.
    	if(value.isEmpty() && val.equals(".")) {
			textResult.setText("");	    		
    	}
    	else if (value.equals("0") && val.equals("0")) {
    		// no repeated leading zeros
    	}
    	else {
    		// For example, value "12" and val "3" give "123".
    		value = value + val;
    		textResult.setText(value);
    	}
	}
	
	/**
	 * The first operator records amount1 and appends itself to the text. A later operator first
	 * evaluates the pending one, so evaluation runs strictly left to right: 2+3x4 gives 20. An
	 * operator pressed right after another replaces it.
	 */
	private void addOperator(String operator) {
    	// An operator pressed with nothing typed is ignored.
    	if (!value.isEmpty()) {
        	if (lastOperator.isEmpty()) {
        		amount1 = func.strToDouble(value);
        		value = value + operator;
            	lastOperator = operator;
        		textResult.setText(value);
        		textOperator.setText(operator);
        	}
        	else if (value.endsWith(lastOperator)) {
        		// No second operand typed yet: the new operator replaces the pending one.
        		value = value.substring(0, value.length()-1) + operator;
            	lastOperator = operator;
        		textResult.setText(value);
        		textOperator.setText(operator);
        	}
        	else {
        		// Reads the typed second operand, then evaluates the pending operator and appends
        		// the new one.
        		updateAmount2();
        		setResult(operator);
        	}
    	}
	}
	
	private void setResult(String operator) {
		// Does nothing when there is no pending operator or the value is empty.
		if (!value.isEmpty() && !lastOperator.isEmpty()) {
			double result = 0;

			// "=" and Yes reach here without updateAmount2, so a zero second operand is parsed
			// again from the typed text.
			if (amount2 == 0) {
				updateAmount2();
			}
			
			if (lastOperator.equals("+")) {
				result = amount1 + amount2;
			}
			else if (lastOperator.equals("-")) {
				result = amount1 - amount2;
			}
			else if (lastOperator.equals("x")) {
				result = amount1 * amount2;
			}
			else if (lastOperator.equals("÷")) {
				result = amount1 / amount2;
			}
			Log.i("GastosDiarios", amount1+" "+operator+" "+amount2+" = "+result);

			// roundDouble turns the numeric result into the new value text, which replaces the
			// whole expression.
			value = func.roundDouble(result); 
	        textResult.setText(value);
			
			// An empty operator means a final evaluation. The state is cleared and "=" is shown,
			// so the next operator starts a new expression from the result.
			if (operator.isEmpty()) {
				amount1 = 0;
				amount2 = 0;
				lastOperator = "";
				textOperator.setText("=");
			}
			else {
				// Chained case: the result becomes the first operand and the new operator is left
				// pending. For example, 2+3 followed by x gives amount1 5 and text ending in "x".
				amount1 = result;
				amount2 = 0;
				lastOperator = operator;
				value = value + operator;
	        	textResult.setText(value);
	        	textOperator.setText(operator);
			}
		}
	}
	
	// Second operand: the text after the pending operator
	private void updateAmount2() {
    	// Takes the text after the last occurrence of lastOperator, so a negative first operand
    	// keeps its sign. Only called while an operator is pending.
    	String val = value.substring(value.lastIndexOf(lastOperator)+1, value.length());
    	amount2 = func.strToDouble(val);
    	// -0.0 compares equal to 0, so this assignment turns a negative zero into a positive zero.
    	if (amount2 == 0) {
    		amount2 = 0;
    	}
	}
	
	// True when the number being typed has no decimal point yet
	private boolean isNotDot() {
		if (!value.isEmpty()) {
			String val = "";
			// The pending operator's last occurrence, so a negative first operand is not split
			// at its sign.
			int pos = lastOperator.isEmpty() ? -1 : value.lastIndexOf(lastOperator);
			// With an operator pending, only the text after it counts: "1.5+2" gives "2", so a dot
			// is still allowed. With none pending, the whole value counts, so "1.5" blocks another
			// dot.
			if (pos > -1) {
				val = value.substring(pos+1, value.length());
			}

			if (pos > -1 && val.indexOf(".") > -1) {
				return false;					
			}
			else if (pos == -1 && value.indexOf(".") > -1) {
				return false;				
			}
		}
		return true;
	}

}
