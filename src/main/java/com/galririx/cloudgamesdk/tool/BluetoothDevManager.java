/*
 * Watches for Bluetooth ACL links being made or dropped and passes them on as insert and pull-out
 * events to a single registered callback. It can also report whether any bonded device exists. The
 * constructor registers a broadcast receiver on the given context and fetches the default adapter,
 * and unInit unregisters that receiver. The callback can be set or replaced at any time and is
 * checked for null on each event, so events that arrive before setBluetoothDevCallBack are
 * dropped.
 */
package com.galririx.cloudgamesdk.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Set;

/**
 * 蓝牙管理工具
 * 
 *
 */
public class BluetoothDevManager {

    private Context mContext;
    
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * 蓝牙设备连接/断开事件回调
     *
     */
    public interface IBluetoothDevCallBack {
        /**
         * Fired for every ACL connection broadcast, with no filtering by device class.
         */
        void onUsbInsert();
        /**
         * Fired for every ACL disconnection broadcast.
         */
        void onUsbPullOut();
    }

    /**
     * The single listener, set or replaced through setBluetoothDevCallBack; while it is null,
     * events are ignored.
     */
    private IBluetoothDevCallBack mIBluetoothDevCallBack = null;
    /**
     * 蓝牙设备连接/断开事件监听接收
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BroadcastReceiver","action="+action);
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass bc = device.getBluetoothClass();
                try {
                  Field f = bc.getClass().getDeclaredField("mClass");
                  f.setAccessible(true);
                  f.getInt(bc);
                } catch (Exception e) {
                  e.printStackTrace();
                }

                if(mIBluetoothDevCallBack!=null) {
                    mIBluetoothDevCallBack.onUsbInsert();
                }
            } else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass bc = device.getBluetoothClass();
                try {
                  Field f = bc.getClass().getDeclaredField("mClass");
                  f.setAccessible(true);
                  ((Integer) f.get(bc)).intValue();
                } catch (Exception e) {
                  e.printStackTrace();
                }

                if(mIBluetoothDevCallBack!=null) {
                    mIBluetoothDevCallBack.onUsbPullOut();
                }
            }
        }

    };
    
    /**
     * Registration happens here, so each instance registers its own receiver and needs its own
     * unInit call.
     */
    public BluetoothDevManager(Context context) {
        mContext = context;
        init();
    }
    
    /**
     * 初始化蓝牙监听环境
     * 
     */
    public void init() {
        //注册receiver接收蓝牙连接和断开的消息
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The receiver stays active on this context until unInit unregisters it from the same
        // context.
        mContext.registerReceiver(mBluetoothReceiver, filter);

        // Null when the platform has no Bluetooth adapter, which makes check return false.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.i("BroadcastReceiver","init");
    }
    
    /**
     * 释放receiver等
     * 
     */
    public void unInit() {
        if(mBluetoothReceiver!=null) {
           // Android throws IllegalArgumentException when unregistering a receiver that is not
           // registered, so unInit should run once per init.
           mContext.unregisterReceiver(mBluetoothReceiver);
        }
    }
    
    public void setBluetoothDevCallBack(IBluetoothDevCallBack mCallBack) {
        mIBluetoothDevCallBack = mCallBack;
    }
    
    /**
     * 检查是否有已配对的蓝牙设备
     */
    public boolean check() {
        // With no adapter, no paired devices can be reported.
        if(bluetoothAdapter==null) {
            return false;
        }
        Set<BluetoothDevice> list = bluetoothAdapter.getBondedDevices();
        // True as soon as at least one bonded device is known; a null or empty set gives false.
        if(list!=null && list.size()>0) {
            return true;
        }
        return false;
    }
    
}
