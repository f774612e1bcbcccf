/*
 * Adapts the charge item array to the list. Each row is a padded TextView showing the item's name.
 * Tapping a row, or calling pay directly, stores the chosen item and its payType on the controller
 * and then asks the controller to start sending.
 */
package com.peldevik.sdk.pay.flow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.pay.common.entity.ChargeItem;

/**
 * 短信支付列表: 每项一行, 点击即用该项支付
 */
public class ChargeListAdapter extends BaseAdapter {
    final SmsPayController controller;
    final PayActivity activity;
    final ChargeItem[] items;

    public ChargeListAdapter(SmsPayController controller, PayActivity activity, ChargeItem[] items) {
        this.controller = controller;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null, or the list throws as soon as it asks for the count.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is cast to TextView, which works because this adapter only ever creates
        // TextViews.
        TextView view = convertView == null ? new TextView(activity) : (TextView) convertView;
        view.setText(items[position].name);
        // These are raw pixels, not dp, so the padding looks smaller on dense screens.
        view.setPadding(32, 32, 32, 32);
        // A new listener is set on every bind, so a recycled row pays for the position it now
        // shows, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(position);
            }
        });
        return view;
    }

    /**
     * chargeInfo must be set before startSending, because SendTask reads chargeInfo.id; a position
     * outside the array throws.
     */
    public void pay(int position) {
        controller.chargeInfo = items[position];
        controller.payType = items[position].payType;
        controller.startSending();
    }
}
