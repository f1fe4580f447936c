package cn.com.soltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.soltazo.home.HomeFragment;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeLeadsToMainWithHomeTab() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(welcome::isFinishing);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_center) != null);
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_center);
		assertTrue(shown instanceof HomeFragment);
		assertNotNull(main.findViewById(R.id.main_personal_center));
	}

	@Test
	public void compiledResourceIdsEqualRJava() throws Exception {
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = context().getResources().getIdentifier(f.getName(), type.getSimpleName(),
						context().getPackageName());
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					checked++;
				}
			}
		}
		assertTrue(checked > 10);
	}
}
