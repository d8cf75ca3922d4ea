/*
 * Shows a centered dialog that cannot be cancelled, asking the user to allow contacts access, and
 * runs the READ_CONTACTS request when they agree. showLevelDialog sets the showing flag and logs a
 * show event. The grant button starts the request through the activity cached in onAttach and then
 * dismisses, so the permission callbacks rely only on that cached activity. Each outcome is passed
 * to ConfigStore.a().b and then reported to GrowthEventTracker, and a permanent denial also offers
 * a dialog that leads to the app settings.
 */
package com.eltator.ivwen.mpmine.friend.search.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.eltator.ivwen.leveldialog.MpLevelDialogBaseFragment;
import com.eltator.ivwen.mpmine.R;
import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.mpfoundation.utils.PermissionUtils;
import com.eltator.mpui.meipianDialog.CertainPermissionDialogKt;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.ConfigStore;

import java.util.List;

import kotlin.Unit;

public class ContactsGrantFragment extends MpLevelDialogBaseFragment {


    /**
     * Cached in onAttach and used by the permission request and its callbacks, which run after
     * this dialog has been dismissed.
     */
    private Activity activity;
    private boolean showing = false;
    /**
     * Set from the isDiscoveryShow argument, false when that argument is absent, and returned by
     * isDiscoveryShow.
     */
    private boolean discoveryShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_style);
        Bundle arguments = getArguments();
        if (arguments != null) {
            discoveryShow = arguments.getBoolean("isDiscoveryShow", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_contacts_grant, container, false);
        view.findViewById(R.id.closeButton).setOnClickListener(clickListener);
        view.findViewById(R.id.grantButton).setOnClickListener(clickListener);
        // Back presses and outside taps cannot close the dialog; only the two buttons dismiss it.
        setCancelable(false);

        Window window = getDialog().getWindow();
        if (window != null) {
            // The transparent background and zero decor padding let the layout span the full
            // window width, centered, at its own height.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // Runs each time the view is created, not only on the first show.
        PermissionUtils.AppSettingsNavigator.markPermissionPrompted();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    private void requestContactsPermission() {
        // Before onAttach nothing is requested and no event is sent.
        if(activity == null){
            return;
        }
        PermissionRequest.with(activity)
                .permission(Manifest.permission.READ_CONTACTS)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        PermissionUtils.AppSettingsNavigator.refreshContactsState();
                        ConfigStore.a().b(true);
                        // The event label depends on ConfigStore.a().t() after b(true) has been
                        // called, not on the grant itself.
                        GrowthEventTracker.a().a("ad_list", "ad_state", ConfigStore.a().t() ? "成功" : "失败");

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Only a permanent denial shows the dialog leading to app settings; both
                        // branches then pass false to ConfigStore.a().b.
                        if (doNotAskAgain) {
                            CertainPermissionDialogKt.showCertainPermissionDialog(activity, Manifest.permission.READ_CONTACTS, this::goToSettings);
                            ConfigStore.a().b(false);
                        } else {
                            ConfigStore.a().b(false);
                        }
                        GrowthEventTracker.a().a("ad_list", "ad_state", ConfigStore.a().t() ? "成功" : "失败");
                    }
                    // Run by the settings dialog as its action; opens the app settings for the
                    // cached activity.
                    private Unit goToSettings() {
                        PermissionUtils.AppSettingsNavigator.openAppSettings(activity);
                        return null;
                    }
                });
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.closeButton) {
                GrowthEventTracker.a().a("ad_list", "ad_list_qx");
                dismiss();
            } else if (id == R.id.grantButton) {
                // The request is started before dismiss and uses only the cached activity, so its
                // callbacks do not need this fragment.
                requestContactsPermission();
                dismiss();
                GrowthEventTracker.a().a("address_popup", "synchro");
                ConfigStore.a().a("contact_permission_back", true);
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void showLevelDialog(FragmentManager manager, String tag) {
        super.showLevelDialog(manager, tag);
        // showing is set only after the base class has shown the dialog, and it is cleared again
        // in dismiss.
        showing = true;
        GrowthEventTracker.a().a("address_popup", "show");

    }


    @Override
    public boolean isDiscoveryShow() {
        return discoveryShow;
    }

}
