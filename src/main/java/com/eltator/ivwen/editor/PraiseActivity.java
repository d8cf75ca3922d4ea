/*
 * Shows the users who praised an article in a list with pull-to-refresh and paging. onCreate reads
 * the article id, a starting count and an optional praiser id from intent extras, wires the views
 * and starts the first load. getSelectedItems fetches the first page with max_id 0 and replaces
 * the list. resetConfiguration fetches the next page after the last loaded praise id and appends
 * it. The loadingMore and noMoreData flags gate paging triggered by scrolling. Tapping a row opens
 * that user's column page unless the user id is "0".
 */
package com.eltator.ivwen.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.mpcommon.bean.other.Praise;
import com.eltator.ivwen.mpcommon.bean.other.PraiseList;
import com.eltator.ivwen.mptools.KeyboardUtils;
import com.eltator.ivwen.service.ServiceLocator;
import com.eltator.mpfoundation.net.ApiResponseTransformer;
import com.eltator.mpui.retryview.RetryView;
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener;
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener;
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.PraiserNameAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PraiseActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener {

    private TextView titleView;
    RelativeLayout backButtonLayout;
    RelativeLayout leftButtonLayout;
    ImageView backIcon;

    RetryView emptyView;

    private PraiserNameAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    private ListView listView;

    private String articleId;
    /**
     * Shown as the page title. It starts from the intent extra, defaulting to 0, and is replaced
     * by the server total after each refresh.
     */
    private int praiseCount;

    /**
     * loadingMore is true while a page request is running. noMoreData becomes true when a page
     * comes back empty and is reset by a refresh that returns rows.
     */
    private boolean loadingMore = false;
    private boolean noMoreData = false;

    private ArrayList<Praise> praisers = new ArrayList<>();
    /**
     * Praise id of the last row in praisers, sent as max_id to fetch the next page; it is 0 before
     * any rows load.
     */
    private int maxId = 0;
    /**
     * Sent only with refresh requests, and cleared after the first successful refresh so later
     * refreshes send an empty value.
     */
    private String praiserId="";

    @Override
    protected int getContentViewID2() {
        return R.layout.editor_activity_praise;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        emptyView = (RetryView) findViewById(R.id.rtv_praise);
        praiseCount = getIntent().getIntExtra("praiseCount", 0);
        articleId = getIntent().getStringExtra("articleID");
        praiserId = getIntent().getStringExtra("praiser_id");
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(praiseCount + "");
        backButtonLayout = (RelativeLayout) findViewById(R.id.button_back_iv_text);
        leftButtonLayout= (RelativeLayout) findViewById(R.id.button_left_text);
        backIcon = (ImageView) findViewById(R.id.iv_actionbar_back_icon);
        backButtonLayout.setVisibility(View.VISIBLE);
        leftButtonLayout.setVisibility(View.INVISIBLE);
        backIcon.setImageResource(R.drawable.action_back_new);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboardForView(PraiseActivity.this,v);
                onBackPressed();
            }
        });
        backButtonLayout.setEnabled(true);
        // The adapter wraps the same praisers list, so changing the list and then calling
        // notifyDataSetChanged is what updates the rows.
        adapter = new PraiserNameAdapter(this, praisers);
        listView = (ListView) findViewById(R.id.swipe_target);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView.setVisibility(View.GONE);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_main);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging starts only when more than 10 rows exist, the last visible row is within
                // the final two, no load is running, more data may exist and scrolling has
                // stopped. With 20 rows, a last visible position of 18 meets the 18 threshold.
                if (adapter.getCount() > 10) {
                    if (listView.getLastVisiblePosition() >= adapter.getCount() - 2) {
                        if (!loadingMore && !noMoreData) {
                            if (scrollState == SCROLL_STATE_IDLE && swipeLayout != null) {
                                swipeLayout.setLoadingMore(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        if (swipeLayout != null) {
            // Shows the refresh spinner, while getSelectedItems below starts the actual first
            // request.
            swipeLayout.setRefreshing(true);
        }
        getSelectedItems();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onCreate", false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes praisers directly, which the adapter also displays. A user id of
        // "0" has no column page, so it is not opened.
        Praise praise = praisers.get(position);
        if (!praise.getUserID().equals("0")) {
            ARouter.getInstance().build("/user/column")
                    .withString("author_id",praise.getUserID())
                    .navigation();
        }
    }

    private void getSelectedItems() {
        Map<String, Object> data = new HashMap<>();
        data.put("article_id", articleId);
        data.put("praiser_id", praiserId);
        // max_id 0 asks for the first page, so a refresh always starts over.
        data.put("max_id", 0);
        ServiceLocator.getInstance().getApi().getPraises(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResponseTransformer<PraiseList>(true))
                .subscribe(new Observer<PraiseList>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering the subscription with the activity's composite disposable
                        // ties the request to that container.
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(PraiseList praises) {
                        onRefreshed(praises);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("PraiseActivity", e.getMessage());
                        if (swipeLayout != null) {
                            // The spinner is hidden after a 500 ms delay. swipeLayout is checked
                            // again inside the runnable because it runs later.
                            swipeLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeLayout != null) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                }
                            }, 500);
                        }

                        // The error view only covers an empty list, so a failed refresh keeps rows
                        // that are already shown; retry simply reruns the first-page load.
                        if (adapter.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showError(R.drawable.default_network_error,
                                    getString(R.string.editor_empty_net_error),
                                    getString(R.string.empty_retry),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getSelectedItems();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onComplete() {

                    }


                    public void onRefreshed(PraiseList t) {
                        praiserId = "";
                        if (swipeLayout != null) {
                            swipeLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeLayout != null) {
                                        swipeLayout.setRefreshing(false);
                                    }
                                }
                            }, 500);
                        }
                        // An empty response shows the empty message. A non-empty one replaces all
                        // rows, records the last praise id for paging and re-enables paging.
                        if (t.praises.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showEmpty(R.drawable.default_operation_empty,
                                    "没人赞你，你可以去赞别人呀");
                        } else {
                            praisers.clear();
                            praisers.addAll(t.praises);
                            maxId = praisers.get(praisers.size() - 1).praiseID;
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.INVISIBLE);
                            noMoreData = false;
                        }
                        // The title always takes the server total, even when the page is empty.
                        praiseCount = t.total;
                        titleView.setText(praiseCount + "");
                    }
                });

    }

    /**
     * Sets loadingMore before the request so the scroll listener cannot start a second page load;
     * both the success and error paths clear it. No praiser_id is sent here.
     */
    private void resetConfiguration() {
        loadingMore = true;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("article_id", articleId);
        data.put("max_id", maxId);
        ServiceLocator.getInstance().getApi().getPraises(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResponseTransformer<PraiseList>(true))
                .subscribe(new Observer<PraiseList>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(PraiseList praises) {
                        onLoadedMore(praises);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("PraiseActivity", e.getMessage());
                        if (swipeLayout != null) {
                            swipeLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeLayout != null) {
                                        swipeLayout.setLoadingMore(false);
                                    }
                                }
                            }, 500);
                        }
                        loadingMore = false;
                    }

                    @Override
                    public void onComplete() {

                    }


                    public void onLoadedMore(PraiseList praiseList) {
                        if (swipeLayout != null) {
                            swipeLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (swipeLayout != null) {
                                        swipeLayout.setLoadingMore(false);
                                    }
                                }
                            }, 500);
                        }
                        loadingMore = false;
                        // An empty page sets noMoreData, which stops scroll-triggered loads until
                        // a refresh with rows resets it.
                        if (!praiseList.praises.isEmpty()) {
                            praisers.addAll(praiseList.praises);
                            maxId = praisers.get(praisers.size() - 1).getPraiseID();
                            adapter.notifyDataSetChanged();
                        } else {
                            noMoreData = true;
                        }
                    }
                });
    }

    /**
     * Called by the swipe layout on pull-down; it reloads the first page.
     */
    @Override
    public void onRefresh() {
        getSelectedItems();
    }

    @Override
    public void onLoadMore() {
        resetConfiguration();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onRestart() {
        // Same start and end tracing around the super call as the other lifecycle overrides.
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PraiseActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
