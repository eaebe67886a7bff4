/*
 * Inflates the layout whose resource id the caller passes and wraps it in a PopupWindow. The
 * window fills the width, fits its content's height, takes focus, has a transparent background and
 * closes on an outside touch. The constructor does all of this setup, so the window exists before
 * showpopuwindow or getPopupWindow is called. Every dismissal, whatever causes it, runs
 * RevolveAnimation.revolve180to360 on imageView when a caller has assigned one.
 */
package com.tallalia.integralmall.customerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tallalia.integralmall.utils.donghua.RevolveAnimation;

/**
 * PopupWindow封装总类
 */
public class AllPopuWindow {
    Context context;
    PopupWindow popuWindow;
    View popuwindows;
    LayoutInflater layoutInflater;
    int id;//表示PopupWindow布局的id

    /**
     * This class leaves it null. Assign it to have each dismissal animate it; while it is null,
     * dismissing skips the animation.
     */
    public ImageView imageView;

    /**
     * 用户传进布局id  这个类装配好，设置好某些属性
     */
    public AllPopuWindow(Context contet, int id) {
        this.context = contet;
        this.id = id;
        inipopuwindow();
    }

    /**
     * popuWindow的初始化
     */
    private void inipopuwindow() {
        layoutInflater = LayoutInflater.from(context);
        popuwindows = layoutInflater.inflate(id, null);
        popuWindow = new PopupWindow(popuwindows, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击PopuWindow之外的区域事件,默认false,点击外部区域、返回事件无响应
        popuWindow.setFocusable(true);
        //设置可以点击（点击外部区域消失）,true:点击外部区域消失,false:外部不消失
        popuWindow.setOutsideTouchable(true);

        //监听PopupWindow消失
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (imageView != null) {
                    RevolveAnimation.revolve180to360(context, imageView);
                }
            }
        });
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景色，注：一定要在show()之前设置之后会没有效果
        // 这里颜色设置为完全透明
        popuWindow.setBackgroundDrawable(colorDrawable);
    }


    /**
     * popuWindow显示、隐藏
     */
    public void showpopuwindow(View v) {
        // A second call while the window is open closes it, and that also fires the dismiss
        // listener.
        if (popuWindow.isShowing()) {
            popuWindow.dismiss();
        } else {
            popuWindow.showAsDropDown(v);
        }
    }

    /**
     * 获取PopuWindow布局
     */
    public View getinfrate() {
        return popuwindows;
    }


    /**
     * 获取PopupWindow
     */
    public PopupWindow getPopupWindow() {
        return popuWindow;
    }
}
