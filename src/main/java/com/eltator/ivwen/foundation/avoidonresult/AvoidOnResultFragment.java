/*
 * Starts activities for a result from a headless fragment and routes each result back by request
 * code, either to a PublishSubject (Rx path) or to a ResultCallback. Both start paths take a fresh
 * code from generateRequestCode, store the waiting receiver in one of two maps under that code,
 * and then launch. Later, onActivityResult removes the entry for the returned code and delivers
 * the result to it. The two maps are the shared state, and codes stay unique across both of them.
 */
package com.eltator.ivwen.foundation.avoidonresult;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.eltator.ivwen.mptools.R;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AvoidOnResultFragment extends Fragment {
    /**
     * Waiting receivers are keyed by request code; entries are removed on delivery, so each one
     * fires at most once.
     */
    private Map<Integer, PublishSubject<ActivityResult>> pendingSubjects = new HashMap<>();
    private Map<Integer, AvoidOnResultHelper.ResultCallback> pendingCallbacks = new HashMap<>();

    public AvoidOnResultFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在Activity重建后保留实例
        setRetainInstance(true);
    }

    /**
     * 使用rx方式处理
     */
    public Observable<ActivityResult> startForResult(final Intent intent) {
        final PublishSubject<ActivityResult> subject = PublishSubject.create();
        // The activity is launched only when the Observable is subscribed, and each subscription
        // draws its own code, so nothing starts if nobody subscribes.
        return subject.doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onSubscribe((Disposable) o);
            }

            public void onSubscribe(Disposable subscription) throws Exception {
                final int code = generateRequestCode();
                pendingSubjects.put(code, subject);
                // With the boolean extra "newanim" set, the start carries a custom enter/exit
                // animation as ActivityOptions.
                if (AvoidOnResultFragment.this.getActivity() != null && intent.getBooleanExtra("newanim", false)) {
                    final ActivityOptions options = ActivityOptions.makeCustomAnimation(AvoidOnResultFragment.this.getActivity(),
                            com.eltator.ivwen.mptools.R.anim.popwindow_bottom_enter_tools, com.eltator.ivwen.mptools.R.anim.selectposition_alpha_tools);
                    AvoidOnResultFragment.this.startActivityForResult(intent, code, options.toBundle());
                } else {
                    startActivityForResult(intent, code);
                }
            }
        });
    }

    /**
     * 使用普通方式处理
     */
    public void startForResult(final Intent intent, AvoidOnResultHelper.ResultCallback callback) {
        int code = generateRequestCode();
        try {
            // The callback is stored before launching so that, if startActivityForResult throws
            // (for example when no activity matches), the catch block can remove it and report
            // RESULT_CANCELED with null data.
            if (callback != null) {
                pendingCallbacks.put(code, callback);
            }
            startActivityForResult(intent, code);
            if (AvoidOnResultFragment.this.getActivity() != null && intent.getBooleanExtra("newanim", false)) {
                AvoidOnResultFragment.this.getActivity().overridePendingTransition(com.eltator.ivwen.mptools.R.anim.popwindow_bottom_enter_tools, com.eltator.ivwen.mptools.R.anim.selectposition_alpha_tools);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AvoidOnResultHelper.ResultCallback pending = pendingCallbacks.remove(code);
            if (pending != null) {
                pending.onResult(Activity.RESULT_CANCELED, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PublishSubject<ActivityResult> subject = pendingSubjects.remove(requestCode);
        if (subject != null) {
            // The result is emitted once and the subject is then completed, which ends the
            // subscriber's stream.
            subject.onNext(new ActivityResult(resultCode, data));
            subject.onComplete();
        }
        AvoidOnResultHelper.ResultCallback callback = pendingCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    private int generateRequestCode() {
        Random random = new Random();
        int code;
        do {
            // Codes range from 0 to 65535; the loop draws again while the value is still waiting
            // in either map, so a result can't reach the wrong receiver.
            code = random.nextInt(1 << 16);
        } while (pendingSubjects.containsKey(code) || pendingCallbacks.containsKey(code));
        return code;
    }
}
