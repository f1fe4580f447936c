package cn.com.soltazo.zz;
import android.view.LayoutInflater;
import android.widget.ListView;
import cn.com.soltazo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ScratchHomeTest {
	@Test public void t() {
		android.content.Context c = RuntimeEnvironment.getApplication();
		System.out.println("STEP1");
		LayoutInflater.from(c).inflate(R.layout.phone_item_adapter, null);
		System.out.println("STEP2");
		LayoutInflater.from(c).inflate(R.layout.phone_item_adapter, new ListView(c), false);
		System.out.println("STEP3");
		LayoutInflater.from(c).inflate(R.layout.activity_select_city, null);
		System.out.println("STEP4");
	}
}
