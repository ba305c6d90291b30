/*
 * Supplies the forum layout to BaseFragment and, in Init, stores the activity and sets the top-bar
 * title.
 */
package com.garteno.readeveyrday.ui.fragment;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseFragment;

public class ForumFragment extends BaseFragment{

	@Override
	protected int InitLayer() {
		return R.layout.fragement_forum;
	}

	@Override
	public void Init() {
		mContext=getActivity();
		setLayTopTitle("现货供应");
	}
}
