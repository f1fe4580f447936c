/*
 * Checks startup and resources. WelcomeActivity finishes and hands over to MainActivity, which
 * ends up with HomeFragment in its center area. Every resource id the runtime resolves by name
 * must equal the constant in R.
 */
package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.soltazo.home.HomeFragment;

import java.lang.reflect.Field;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeLeadsToMainWithHomeTab() throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		waitFor(welcome::isFinishing);
		Intent next = next(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = open(next);
		// The home fragment appears after the activity opens, so the test polls for it.
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_center) instanceof HomeFragment);
		assertNotNull(main.findViewById(R.id.main_personal_center));
	}

	@Test
	public void compiledResourceIdsEqualRJava() throws Exception {
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			// styleable holds arrays and attribute indexes that have no resource type to look up,
			// so it is skipped.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = context().getResources().getIdentifier(f.getName(), type.getSimpleName(),
						context().getPackageName());
				// Names the resources don't know give 0 and are skipped; only ids that were found
				// are compared.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					checked++;
				}
			}
		}
		// More than ten matches guards against the loop passing only because nothing resolved.
		assertTrue(checked > 10);
	}
}
