package com.chinamobile.precall.ringbackshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A page of the show preview pager that loads its content only when it is the page on screen
 * (lazyLoad), stops when it leaves (stopLoad), and fills its views each time it resumes
 * (loadResume).
 */
public abstract class LazyLoadFragment extends Fragment {

    /** True once the page's view exists. */
    protected boolean isInit = false;
    private boolean isLoaded = false;
    private View view;

    /** The page's layout. */
    public abstract int setContentView();

    protected abstract void lazyLoad();

    protected abstract void stopLoad();

    protected abstract void loadResume();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        checkVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadResume();
    }

    private void checkVisible() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoaded = true;
        } else if (isLoaded) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoaded = false;
    }

    protected View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }
}
