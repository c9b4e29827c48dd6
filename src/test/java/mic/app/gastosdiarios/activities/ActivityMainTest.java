package mic.app.gastosdiarios.activities;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mic.app.gastosdiarios.R;
import mic.app.gastosdiarios.files.Database;

import static mic.app.gastosdiarios.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	@Test
	public void freshStartCreatesDefaultsAndShowsTheBalance() {
		ActivityMain main = startMain();

		Database database = database();
		assertFalse(database.isEmpty("categorias"));
		assertTrue(database.getAccounts().contains(string(R.string.cash)));
		assertEquals(string(R.string.message_toast_03), ShadowToast.getTextOfLatestToast());
		assertTrue(texts(main.findViewById(R.id.frameBalanceBottom)).contains(string(R.string.incomes)));
	}

	@Test
	public void licenceTurnsProOn() {
		startMainPro();
		assertTrue(new mic.app.gastosdiarios.Function(org.robolectric.RuntimeEnvironment.getApplication()).isPRO());
	}
}
