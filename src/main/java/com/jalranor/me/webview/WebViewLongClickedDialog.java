/*
 * A popup window, shown after a long click in a web view, that offers to show or save an image
 * URL. The constructor inflates a layout chosen by type, sets the size and touch behaviour, and
 * wires the show and save items to onClick. onClick dismisses the popup and then passes the URL
 * stored by setImageUrl to the registered listener.
 */
package com.jalranor.me.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class WebViewLongClickedDialog extends PopupWindow implements
        View.OnClickListener {
    public static final int FAVORITES_ITEM_POPUPWINDOW = 0;
    public static final int FAVORITES_VIEW_POPUPWINDOW = 1;
    public static final int HISTORY_ITEM_POPUPWINDOW = 3;
    public static final int HISTORY_VIEW_POPUPWINDOW = 4;
    public static final int IMAGE_VIEW_POPUPWINDOW = 5;
    public static final int  ACHOR_VIEW_POPUPWINDOW = 6;
    /**
     * Defaults to empty, so setImageUrl should be called before the popup is shown for the
     * listener to receive a real URL.
     */
    private String imgurl="";
    private int type;


    /**
     * Optional; when it is null, a click only dismisses the popup.
     */
    DialogItemClickListener listener;
    public interface DialogItemClickListener{
        public void showImage(String url);
        public void saveImage(String url);
    }
    public void setWebViewLongClickDialogListener(DialogItemClickListener listener){
        this.listener=listener;
    }

    private LayoutInflater itemLongClickedPopWindowInflater;
    private Context context;
    private View itemLongClickedPopWindowView;

    public WebViewLongClickedDialog(Context context,int type,int width,int height) {
        super(context);
        this.context = context;
        this.type=type;
        // This must run before setContentView and initListener, because both of them use the
        // inflated view.
        initTab();
        setWidth(width);
        setHeight(height);
        setContentView(itemLongClickedPopWindowView);
        setOutsideTouchable(true);
        setFocusable(true);
        initListener();

    }

    public void initListener(){
        this.getView(R.id.tv_show).setOnClickListener(this);
        this.getView(R.id.tv_save).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_show){
            // The popup is dismissed before the listener runs, so a screen opened by the listener
            // is not covered by the popup.
            WebViewLongClickedDialog.this.dismiss();
            if(listener!=null){
                listener.showImage(imgurl);
            }
        }else if(v.getId()==R.id.tv_save){
            WebViewLongClickedDialog.this.dismiss();
            if(listener!=null){
                listener.saveImage(imgurl);
            }
        }
    }


    private void initTab() {
        itemLongClickedPopWindowInflater = LayoutInflater.from(context);
        // Only IMAGE_VIEW_POPUPWINDOW inflates a layout, so it is the one type for which getView
        // and initListener have a view to search.
        switch (type){
            case IMAGE_VIEW_POPUPWINDOW:
                itemLongClickedPopWindowView = itemLongClickedPopWindowInflater
                        .inflate(R.layout.view_web_image_longclick, null);
                break;
        }
    }
    /**
     * Looks up the id inside the inflated popup layout and returns null if the id is not in it.
     */
    public View getView(int id) {
        return itemLongClickedPopWindowView.findViewById(id);
    }

    public void setImageUrl(String url){
        this.imgurl=url;
    }
}
