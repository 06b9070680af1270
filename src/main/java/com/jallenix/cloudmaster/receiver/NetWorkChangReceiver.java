/*
 * Turns connectivity broadcasts into visibility calls on a listener. A connected, available Wi-Fi
 * or mobile network triggers onShow, and any network that is not both connected and available
 * triggers onHide.
 */
package com.jallenix.cloudmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.jallenix.cloudmaster.callbacks.VisibilityListener;

public class NetWorkChangReceiver extends BroadcastReceiver {

    /**
     * Must be set through setListener before a connectivity broadcast with network info arrives,
     * since onReceive calls it without a null check.
     */
    private VisibilityListener listener;
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //wifi状态改变时
        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){

            //wifi状态值
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        //网络状态改变时
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){


            //获取网络信息对象
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(networkInfo != null){
                // Both the CONNECTED state and isAvailable are required; a connected network of
                // another type calls neither method.
                boolean connected = NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable();
                if(connected){
                    if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                        listener.onShow();
                    }
                }else{
                    //网络断开, 做页面处理
                    listener.onHide();
                }
            }
        }
    }
}
