/*
 * Feeds a ViewPager from a list of fragment-and-title pairs; the page count, each page's fragment
 * and each tab title come straight from the list by position. The list is assigned only by the
 * two-argument constructor, and getItem, getCount and getPageTitle all read it directly.
 */
package com.sydelor.btprint.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.Utils;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
    public FragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public FragmentAdapter(@NonNull FragmentManager fm, List<DataBean> dataList) {
        super(fm);
        mDataList = dataList;
    }


    private List<DataBean> mDataList;


    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mDataList.get(position).getFragment();
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return mDataList.get(position).getTitle();
    }

    public static class DataBean {
        private Fragment mFragment;
        private CharSequence mTitle;

        public DataBean(Fragment fragment, CharSequence title) {
            mFragment = fragment;
            mTitle = title;
        }

        /**
         * Resolves the string resource once, at construction, through the app context held by
         * Utils. The stored title therefore stays fixed afterwards.
         */
        public DataBean(Fragment fragment, @StringRes int title) {
            mFragment = fragment;
            mTitle = Utils.getApp().getString(title);
        }

        /**
         * Leaves the title null, so getPageTitle returns null for this page.
         */
        public DataBean(Fragment fragment) {
            mFragment = fragment;
        }

        public Fragment getFragment() {
            return mFragment;
        }

        public void setFragment(Fragment fragment) {
            mFragment = fragment;
        }

        public CharSequence getTitle() {
            return mTitle;
        }

        public void setTitleID(CharSequence title) {
            mTitle = title;
        }
    }
}
