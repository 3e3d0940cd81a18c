/*
 * Loads four drawables into a static array and uses them to show the network delay on a TextView
 * as an icon, a millisecond text and a colour. init must run before setNetStateIcon, because
 * setNetStateIcon indexes that array. Since the array is static, the context of the latest init
 * call supplies the icons for every instance.
 */
package com.galririx.cloudgamesdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class NetStateHandle {


    private static Drawable[] netStateicons;
    private Context context;

    public NetStateHandle(Context context) {
        this.context = context;
    }

    public void init(){
        netStateicons = new Drawable[4];
        netStateicons[0] = context.getResources().getDrawable(R.drawable.white_round);
        netStateicons[1] = context.getResources().getDrawable(R.mipmap.green_wifi_icon);
        netStateicons[2] = context.getResources().getDrawable(R.mipmap.yellow_wifi_icon);
        netStateicons[3] = context.getResources().getDrawable(R.mipmap.red_wifi_icon);
        // Every icon gets the same bounds, 15 by 11 dp converted to pixels. setCompoundDrawables
        // draws with the bounds already set on each drawable.
        int netStateIconLenth = DisplayTypedValueUtil.dip2px(context, 15);
        int netStateIconHeight = DisplayTypedValueUtil.dip2px(context, 11);
        for (Drawable d : netStateicons
        ) {
            d.setBounds(0, 0, netStateIconLenth, netStateIconHeight);
        }
    }
    /**
     * 根据网络延迟显示信号图标、延迟文字及颜色；延迟为负数时显示为9999ms
     *
     * @param networkDelay
     */
    public void setNetStateIcon(TextView view, int networkDelay) {
        Drawable temp;
        String color = null;
        int showNetworkDelay=0;
        // Negative delays show index 3 and "9999ms". 0 to 30 uses index 1, 31 to 60 uses index 2,
        // and above 60 uses index 3 with the real value. A delay of 45 shows index 2 and "45ms".
        if (networkDelay < 0) {
            temp = netStateicons[3];
            color = context.getString(R.string.TEXT_134);
            showNetworkDelay=9999;
        } else if (networkDelay >= 0 && networkDelay <= 30) {
            temp = netStateicons[1];
            color = context.getString(R.string.TEXT_135);
            showNetworkDelay=networkDelay;
        } else if (networkDelay >= 31 && networkDelay <= 60) {
            temp = netStateicons[2];
            color = context.getString(R.string.TEXT_136);
            showNetworkDelay=networkDelay;
        } else {
            temp = netStateicons[3];
            color = context.getString(R.string.TEXT_134);
            showNetworkDelay=networkDelay;
        }
        view.setCompoundDrawables(temp,null,null,null);
        view.setText( showNetworkDelay+ "ms");
        // The colour strings come from resources and must be in a format Color.parseColor accepts,
        // since it throws on anything else.
        view.setTextColor(Color.parseColor(color));
    }
}
