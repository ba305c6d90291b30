/*
 * Shows the category tab: it only sets its layout and its title text.
 */
package com.garteno.readeveyrday.ui.fragment;

import com.garteno.readeveyrday.R;
import com.garteno.readeveyrday.base.BaseFragment;

/**
 * 分类
 */

public class ResourcesFragment extends BaseFragment {

    @Override
    protected void Init() {
        mContext = getActivity();
        setLayTopTitle("分类");

    }

    @Override
    protected int InitLayer() {
        return R.layout.fragement_resources;
    }

}
