/*
 * Inflates the fragment_car_help layout as this fragment's view and adds no other behaviour.
 */
package cn.com.soltazo.carhelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.soltazo.R;

public class CarHelpFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_help, null);
	}
}
