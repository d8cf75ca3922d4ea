/*
 * Finds or adds one retained AvoidOnResultFragment, tagged "AvoidOnResult", in a host activity's
 * platform FragmentManager and forwards both startForResult forms to it. Construct the helper,
 * then call startForResult; results come back through that fragment.
 */
package com.eltator.ivwen.foundation.avoidonresult;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

public class AvoidOnResultHelper {
    private AvoidOnResultFragment fragment;

    public AvoidOnResultHelper(Activity activity) {
        fragment = getOrCreateFragment(activity);
    }

    /**
     * An androidx Fragment is served through its host activity, so it shares that activity's
     * helper fragment.
     */
    public AvoidOnResultHelper(Fragment fragment) {
        this(fragment.getActivity());
    }

    private AvoidOnResultFragment getOrCreateFragment(Activity activity) {
        AvoidOnResultFragment fragment = findFragment(activity);
        boolean isNewInstance = fragment == null;
        // Reusing the tagged fragment keeps a single instance per activity, together with its
        // waiting maps.
        if (isNewInstance) {
            fragment = new AvoidOnResultFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            try {
                // executePendingTransactions attaches the fragment at once, so startForResult can
                // run right after construction; commitAllowingStateLoss lets the add go through
                // even after state has been saved. If adding throws, the exception is only printed
                // and the new instance is still returned.
                fragmentManager.beginTransaction()
                            .add(fragment, "AvoidOnResult")
                            .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    private AvoidOnResultFragment findFragment(Activity activity) {
        return (AvoidOnResultFragment) activity.getFragmentManager().findFragmentByTag("AvoidOnResult");
    }

    // rx方式
    public Observable<ActivityResult> startForResult(Intent intent) {
        return fragment.startForResult(intent);
    }

    // 非rx方式
    public void startForResult(Intent intent, ResultCallback callback) {
        fragment.startForResult(intent, callback);
    }

    /**
     * 普通方式处理时的回调
     */
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }
}
