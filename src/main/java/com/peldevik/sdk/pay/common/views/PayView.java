/*
 * Base for one pay method's screen: the constructor copies payParams and chargeLists from the
 * activity and creates an empty ListView, and subclasses fill it in initView.
 */
package com.peldevik.sdk.pay.common.views;

import android.app.Dialog;
import android.widget.ListView;

import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.ChargeItem;
import com.peldevik.sdk.pay.common.entity.PayParams;

/**
 * 一种支付方式的界面: 支付列表items显示在listView中
 */
public abstract class PayView {
    public PayActivity activity;
    public PayParams payParams;
    public ListView listView;
    public ChargeItem[] items;
    public Dialog loadingDialog;

    public PayView(PayActivity activity, int payType) {
        this.activity = activity;
        this.payParams = activity.payParams;
        // This holds a reference to the activity's array, read at construction, so chargeLists
        // must be set before the view is created.
        this.items = activity.chargeLists;
        // The list exists but stays empty until initView attaches an adapter.
        this.listView = new ListView(activity);
    }

    public abstract void initView();
}
