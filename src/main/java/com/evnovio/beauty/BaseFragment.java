/*
 * Adds a typed view lookup that searches the host activity's layout.
 */
package com.evnovio.beauty;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	protected <T> T findView(int id) {
		return (T) getActivity().findViewById(id);
	}

}
