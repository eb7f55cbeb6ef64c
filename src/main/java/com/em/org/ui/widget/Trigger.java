/*
 * Debounces repeated actions: toggle() returns true at most once per 500 ms, closing a flag that a
 * delayed runnable reopens.
 */
package com.em.org.ui.widget;

import com.em.org.AppContext;

/**
 * Toggle流程控制执行 [阻止500ms内重复调用]
 *
 */
public class Trigger {
    private boolean canPress = true;

    /**
     * 切换条件。<br/>等待再次操作间隔过短，返回false，否则返回true
     * <p/>
     * 调用前，必须使用if(toggle()){...}来阻止速度过快触发多次。
     */
    public boolean toggle() {
        boolean bRet = canPress;

        if (canPress) {
            // 阻止下次点击间隔过短
            canPress = false;
            // The gate reopens 500 ms after the accepted call, and calls in between return false.
            AppContext.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canPress = true;
                }
            }, 500);
        }
        return bRet;
    }

}
