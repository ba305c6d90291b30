/*
 * Drives a bottom tab bar. The constructor adds only the starting fragment; each later tab check
 * adds the chosen fragment on first use, then shows it and hides the rest. Fragments and radio
 * buttons are matched by position, so the fragment list must follow the group's child order.
 * currentTab tracks the visible index so the outgoing page can be paused on the next switch.
 */
package com.garteno.readeveyrday.ui.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.garteno.readeveyrday.view.MyRadioGroup;

import java.util.List;

/**
 * 底部标签切换Fragment：选中第i个按钮时显示第i个Fragment，隐藏其他
 */
public class FragTabAdp implements RadioGroup.OnCheckedChangeListener {

    private List<Fragment> fragments;

    private MyRadioGroup rgs;

    private FragmentActivity fragmentActivity;

    private int fragmentContentId;

    /**
     * Index of the fragment shown last; the constructor sets it to the starting index before any
     * switch.
     */
    private int currentTab;

    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragTabAdp(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, MyRadioGroup rgs, int index) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Only the starting page is added here; for example, with four tabs and index 0, tabs 1 to
        // 3 are added when first chosen.
        ft.add(fragmentContentId, fragments.get(index));
        ft.commit();
        currentTab = index;
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The child index is used as the fragment index, so any extra child in the group shifts
        // the mapping.
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                Fragment fragment = fragments.get(i);
                // 切换时暂停当前页，已添加的目标页重新onResume刷新数据
                fragments.get(currentTab).onPause();
                // A newly added page gets its lifecycle callbacks from the commit, so onResume is
                // called by hand only for pages that are already added.
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
                    ft.add(fragmentContentId, fragment);
                    ft.commit();
                }
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(rgs, checkedId, i);
                }
            }
        }
    }

    /**
     * 显示第idx个Fragment，隐藏其他
     */
    public void showTab(int idx) {
        // Hides rather than removes, so added pages keep their views and state across switches.
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == idx) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commit();
        currentTab = idx;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换标签后的额外处理
     */
    public static class OnRgsExtraCheckedChangedListener {

        /**
         * Does nothing by default. Subclass it and override this to react after a switch; index is
         * the tab's position.
         */
        public void OnRgsExtraCheckedChanged(MyRadioGroup radioGroup, int checkedId, int index) {
        }
    }
}
