/*
 * Shows the share page by inflating one fixed layout; the fragment keeps no state and sets no
 * listeners.
 */
package cn.com.soltazo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分享页（MainActivity只创建它，还没有显示它的入口）
 */
public class ShareFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// false lets the fragment system attach the returned view itself; container only supplies
		// layout parameters.
		return inflater.inflate(R.layout.fragment_share, container, false);
	}
}
