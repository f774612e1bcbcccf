/*
 * Drives the pay screen. onCreate reads the game's extras, shows a cancelable progress dialog and
 * starts ChargeListCallback. The public methods success, success_fast_pay_first and fail are the
 * entry points for that outcome. The success paths build an SmsPayController and make its list the
 * content view. callback returns the result to the game through setResult and closes the screen.
 * Cancelling the progress dialog sets isCancelDialog and finishes the activity.
 */
package com.peldevik.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.peldevik.sdk.core.constants.PayConstants;
import com.peldevik.sdk.core.ui.DialogUtil;
import com.peldevik.sdk.pay.common.entity.ChargeItem;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.peldevik.sdk.pay.common.entity.PayParams;
import com.peldevik.sdk.pay.flow.SmsPayController;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面. 游戏以Intent启动: EXTRA_PAY_PARAMS(PayParams), EXTRA_TYPE(2为直接用第一项支付),
 * EXTRA_CHARGE_STYLE; 支付结果以activity result返回: statusCode, money, desc
 */
public class PayActivity extends Activity {
    public static final String EXTRA_PAY_PARAMS = "payParams";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CHARGE_STYLE = "chargeStyle";

    public Context mContext;
    public Dialog dialog;
    /**
     * Set when the user cancels the progress dialog. finish does not stop the task already
     * started, so this flag is what records that the user cancelled.
     */
    public boolean isCancelDialog;
    public String helpInfo;
    /**
     * PayView's constructor reads this array, so it must be set before success or
     * success_fast_pay_first builds the controller.
     */
    public ChargeItem[] chargeLists;
    public int type;
    public int chargeStyle;
    public PayParams payParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        // This is null if the game sent no such extra; PayView then copies null as well.
        payParams = (PayParams) intent.getSerializableExtra(EXTRA_PAY_PARAMS);
        // type and chargeStyle default to 1 when the extras are missing; type 2 is the documented
        // value for paying with the first item directly.
        type = intent.getIntExtra(EXTRA_TYPE, 1);
        chargeStyle = intent.getIntExtra(EXTRA_CHARGE_STYLE, 1);
        dialog = DialogUtil.showProgress(this);
        // The listener only sees cancels (back key or outside touch), not plain dismiss calls.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                isCancelDialog = true;
                finish();
            }
        });
        // Started last, so the dialog and its cancel listener exist before any result can arrive.
        new ChargeListCallback(this).execute();
    }

    /**
     * @return 本SDK能支付的项(短信支付)
     */
    public ChargeItem[] getSupportChargeLists(ChargeItem[] items) {
        // Null input gives null; a non-null input with no SMS items gives an empty array.
        if (items == null) {
            return null;
        }
        List<ChargeItem> supported = new ArrayList<ChargeItem>();
        for (ChargeItem item : items) {
            // Example: items with payType 1, 3, 1 give a two-element array holding the first and
            // third items.
            if (item.payType == PayConstants.PAY_TYPE_SMS) {
                supported.add(item);
            }
        }
        return supported.toArray(new ChargeItem[0]);
    }

    private SmsPayController showSmsPay() {
        // type is passed on, so the controller also knows the launch mode the game requested.
        SmsPayController controller = new SmsPayController(PayConstants.PAY_TYPE_SMS, this, payParams, type);
        controller.initView();
        setContentView(controller.listView);
        return controller;
    }

    public void success() {
        showSmsPay();
    }

    public void success_fast_pay_first() {
        // Needs at least one item in the list, since pay(0) reads the first entry.
        showSmsPay().chargeListAdapter.pay(0);
    }

    public void fail(String msg) {
        // The toast is created before finish, so it still shows after the activity closes.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    public void callback(PayCallbackInfo info) {
        // The result code is always RESULT_OK; success or failure is carried only in the
        // statusCode extra.
        setResult(RESULT_OK, new Intent()
                .putExtra("statusCode", info.statusCode)
                .putExtra("money", info.money)
                .putExtra("desc", info.desc));
        finish();
    }
}
