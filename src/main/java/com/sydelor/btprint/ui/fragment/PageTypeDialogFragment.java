/*
 * A lazily loaded fragment with a presenter and the fragment_page_type_dialog layout, whose load,
 * lazy-load and title callbacks do nothing. Its only behaviour is creating PageTypeDialogPresenter
 * in createPresenter and, when asked through the view interface, showing a short toast for a
 * string resource id.
 */
package com.sydelor.btprint.ui.fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.databinding.FragmentPageTypeDialogBinding;
import com.sydelor.btprint.ui.presenter.PageTypeDialogPresenter;
import com.sydelor.btprint.ui.view.IPageTypeDialogView;

public class PageTypeDialogFragment extends LazyBindingFragment<IPageTypeDialogView, PageTypeDialogPresenter, FragmentPageTypeDialogBinding> implements IPageTypeDialogView {

    private final String TAG = getClass().getSimpleName();
    public static final String Title = "Title";


    @Override
    public void onLoadUI() {

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public PageTypeDialogPresenter createPresenter() {
        return new PageTypeDialogPresenter();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_page_type_dialog;
    }

    @Override
    public void onTitle(CharSequence title) {

    }


}
