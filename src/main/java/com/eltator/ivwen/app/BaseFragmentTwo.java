/*
 * Fragment base that calls loadData at most once: when the view exists and the fragment is
 * visible, or, for a fragment without lazy loading and with no parent fragment, as soon as the
 * view exists. onViewCreated and setUserVisibleHint update the flags, and setUserVisibleHint,
 * onHiddenChanged and onActivityCreated retry through loadIfReady.
 */
package com.eltator.ivwen.app;

import android.os.Bundle;
import android.view.View;

import com.umeng.apm.monitor.AppLog;

public abstract class BaseFragmentTwo extends AbstractBaseFragment {
    /**
     * Set once loadData has run and never cleared here, which limits loading to one call per
     * instance.
     */
    public Boolean isLoaded = false;
    public Boolean isVisibleToUser = false;
    public Boolean isViewCreated = false;

    public abstract void loadData();

    public abstract boolean needsLazyLoad();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    public void loadIfReady() {
        if(needsLazyLoad()){
            if(!isLoaded && isVisibleToUser && isViewCreated){
                loadData();
                isLoaded = true;
            }
        }else{
            if(!isLoaded && isVisibleToUser && isViewCreated){
                loadData();
                isLoaded = true;
            }else if(!isLoaded && this.getParentFragment() == null && isViewCreated){
                loadData();
                isLoaded = true;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadIfReady();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; the flag is kept and onActivityCreated
        // retries the load.
        this.isVisibleToUser = isVisibleToUser;
        AppLog.d("tag", "fragment setUserVisibleHint is: " + isVisibleToUser);
        loadIfReady();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIfReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
