/*
 * Pages through a fixed list of prebuilt views in a ViewPager. A view is added to the container
 * when its page is created and removed when the page is destroyed. Titles come from a parallel
 * list at the same index.
 */
package com.sydelor.btprint.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> viewList;// View集合
    private List<String> mPagerTitle;

    public ViewPagerAdapter(List<View> viewList, List<String> pagerTitle) {
        this.viewList = viewList;
        mPagerTitle = pagerTitle;
    }// 构造方法，参数是View集合和标题集合

    @Override
    public int getCount() {// 获取元素的个数
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it must be removed in destroyItem before the same
        // position is instantiated again.
        container.addView(viewList.get(position));// 添加页卡
        return viewList.get(position);// 返回该view对象
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除一个页卡
        container.removeView(viewList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list needs an entry for every view index, or this throws.
        return mPagerTitle.get(position).toString();
    }
}
