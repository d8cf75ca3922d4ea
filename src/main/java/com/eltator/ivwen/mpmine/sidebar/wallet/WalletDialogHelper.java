/*
 * Shows two wallet dialogs built with CommonDialog. One explains a balance change and has a
 * tappable detail line that routes elsewhere. The other shows an incoming-amount text with a
 * tappable line that only closes it. Both fill their text views in the show listener and both are
 * cancelable. The helper keeps no per-dialog state, so its single lazily created instance serves
 * only as a shared entry point.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.eltator.ivwen.mpmine.R;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.mpui.video.CommonDialog;

public class WalletDialogHelper {

    private static WalletDialogHelper instance;

    /**
     * synchronized keeps two concurrent first calls from creating two instances.
     */
    public synchronized static WalletDialogHelper getInstance() {
        if (instance == null) {
            instance = new WalletDialogHelper();
        }
        return instance;
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; change becomes the
     * title, tips the body line and detail the tappable line that opens route.
     */
    public void showChangeTipsDialog(final String route, String change, String tips, String detail, Context context) {

        new CommonDialog.DialogBuilder((Activity) context)
                .setCancelable(true)
                .setContentView(R.layout.mine_dialog_advise_wallet_change_tips)
                .setOnShowListener(new CommonDialog.DialogShowListener() {
                    @Override
                    public void onShow(final Dialog dialog) {
                        // The views belong to the dialog's content, so they are found through the
                        // dialog passed to onShow.
                        TextView detailTV = (TextView) dialog.findViewById(R.id.wallet_change_detail_tips_tv);
                        detailTV.setText(detail);
                        detailTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(route);
                                if (postcard != null) {
                                    postcard.navigation();
                                }
                                // The dialog is dismissed even when the router returns no postcard
                                // for route.
                                dialog.dismiss();
                            }
                        });
                        TextView tipsTV = (TextView) dialog.findViewById(R.id.wallet_blance_change_detail_tv);
                        tipsTV.setText(tips);

                        TextView titleTV = (TextView) dialog.findViewById(R.id.wallet_blance_change_title_tv);
                        titleTV.setText(change);
                    }
                }).setOnDismissListener(new CommonDialog.DialogDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {

            }
        }).build().show();
    }


    /**
     * context must likewise be an Activity; here the detail line only closes the dialog.
     */
    public void showIncomingDetailDialog(final String incomingText,Context context) {
        new CommonDialog.DialogBuilder((Activity) context)
                .setCancelable(true)
                .setContentView(R.layout.mine_dialog_advise_incoming_detail)
                .setOnShowListener(new CommonDialog.DialogShowListener() {
                    @Override
                    public void onShow(final Dialog dialog) {
                        TextView incomingTV = (TextView) dialog.findViewById(R.id.wallet_incoming_tv);
                        incomingTV.setText(incomingText);
                        TextView detailTV = (TextView) dialog.findViewById(R.id.incoming_detail_tv);
                        detailTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setOnDismissListener(new CommonDialog.DialogDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {

            }
        }).build().show();
    }

}
