/*
 * Loads the charge options for a PayActivity off the main thread and hands the outcome back to it.
 * runInBackground calls fetchChargeList, which asks ApiClient for the list matching
 * activity.chargeStyle, and onResult passes the reply string to handleResponse. On a usable reply
 * it stores helpInfo and the filtered chargeLists on the activity and calls one of its success
 * methods; otherwise it calls fail with a message.
 */
package com.peldevik.sdk.pay;

import android.app.Activity;

import com.peldevik.sdk.core.entity.ResultResponse;
import com.peldevik.sdk.core.ui.DialogUtil;
import com.peldevik.sdk.core.util.JsonUtil;
import com.peldevik.sdk.core.util.Logger;
import com.peldevik.sdk.core.util.NetworkTask;
import com.peldevik.sdk.core.util.StringUtil;
import com.peldevik.sdk.login.net.ApiClient;
import com.peldevik.sdk.pay.common.entity.ChargeItem;
import com.peldevik.sdk.pay.common.entity.PayListResult;
import com.peldevik.sdk.utils.ResUtil;

class ChargeListCallback extends NetworkTask {
    final PayActivity activity;

    ChargeListCallback(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onResult(Object obj) {
        handleResponse((String) obj);
    }

    protected void handleResponse(String response) {
        DialogUtil.dismiss(activity.dialog);
        // When the user has cancelled the loading dialog, the reply is dropped: neither success
        // nor fail runs, though the dialog has still been dismissed above.
        if (!activity.isCancelDialog) {
            // Starts as the localized failure text; the server's msg is appended only for a parsed
            // reply with a non-zero code and a non-empty msg, e.g. code 5 with msg "busy" gives
            // "<text>, busy".
            StringBuffer buffer = new StringBuffer(
                    activity.mContext.getResources().getString(
                            ResUtil.getStringId(activity.mContext, "cmge_pay_paylist_fail")));
            if (!StringUtil.isEmpty(response)) {
                ResultResponse res = (ResultResponse) JsonUtil.parseObject(ResultResponse.class, response);
                if (res != null && res.code == 0) {
                    PayListResult payListResult = (PayListResult) JsonUtil.parseData(
                            PayListResult.class, response);
                    if (payListResult != null && !StringUtil.isEmpty(payListResult.getChargeListJson())) {
                        activity.helpInfo = payListResult.getHelpInfo();
                        Logger.log(payListResult.getChargeListJson());
                        // Items parsed from the JSON string are filtered by the activity; if none
                        // remain, control falls through to fail with the bare text, since the code
                        // was 0 and no msg is appended.
                        ChargeItem[] payLists = activity
                                .getSupportChargeLists((ChargeItem[]) JsonUtil
                                        .parseArray(ChargeItem.class, payListResult.getChargeListJson()));
                        if (payLists != null && payLists.length != 0 && activity != null) {
                            activity.chargeLists = payLists;
                            if (activity.type == 2) {
                                activity.success_fast_pay_first();
                            } else {
                                activity.success();
                            }
                            return;
                        }
                    }
                }
                if (res != null && res.code != 0 && res.msg != null
                        && res.msg.length() != 0) {
                    buffer.append(", " + res.msg);
                }
            }
            activity.fail(buffer.toString());
        }
    }

    @Override
    protected Object runInBackground() {
        return fetchChargeList();
    }

    @Override
    protected void onCancelled() {
    }

    protected String fetchChargeList() {
        Logger.logObject("获取支付列表");
        return ApiClient.getInstance(activity.mContext).requestChargeList(activity.chargeStyle);
    }
}
