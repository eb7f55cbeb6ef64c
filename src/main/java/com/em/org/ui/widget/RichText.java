/*
 * Keeps a mixed text-and-image editor in parentView alongside a list of Elements, where element i
 * stands for child view i. parse splits a stored string at each "<img" and builds views through
 * the IViewCreator; add and removeTail change the end; commit rebuilds an HTML-like string from
 * the current edits. digest and getDigest make a preview with image tags replaced by a marker.
 */
package com.em.org.ui.widget;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @desc 图文混搭解析类
 */
public class RichText {
    public static final String IMG_TAG = "<img";

    private ViewGroup parentView = null;
    /**
     * Kept parallel to parentView's children; add, removeTail and commit depend on this, so views
     * added to parentView elsewhere would shift the mapping.
     */
    private LinkedList<Element> list = new LinkedList<>();
    private IViewCreator creator = null;

    /**
     * Result of the last commit; cleared at the start of each commit.
     */
    public String text = "";

    public RichText(ViewGroup vg) {
        parentView = vg;
    }

    public void commit(String tailStr) {

        if (!TextUtils.isEmpty(tailStr)) {
            // The tail goes into the list but not into parentView, so getChildAt returns null for
            // its index and its own data is used.
            list.addLast(new Element(Element.TEXT, tailStr + ""));
        }

        text = "";

        for (int i = 0; i < list.size(); i++) {
            Element element = list.get(i);
            if (element.type == Element.TEXT) {
                // Requires every text child to be an EditText so that its current, edited content
                // is read.
                EditText et = (EditText) parentView.getChildAt(i);
                String data = list.get(i).data;
                if (et != null) data = et.getText().toString();
                // Line breaks become <br> and spaces &nbsp; so the saved HTML keeps the layout.
                data = data.replaceAll("\n", "<br>").replaceAll(" ", "&nbsp;");
                text += data;
            } else {
                text += "<img src='" + element.data + "' />";
            }
        }
    }

    /**
     * The optional text view goes in before the image so the list keeps view order; -1, -2 means
     * full width and wrapped height, and images wrap both ways.
     */
    public void add(ImageView iv, String accessUrl, TextView tv) {

        try {
            if (tv != null) {
                list.addLast(new Element(Element.TEXT, tv.getText().toString()));
                parentView.addView(tv, -1, -2);
            }
            list.addLast(new Element(Element.IMAGE, accessUrl));
            parentView.addView(iv, -2, -2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the last element, then also the text just before it and returns that text: with
     * [TEXT "hi", IMAGE u] both go and "hi" is returned. Returns null when the list is empty or
     * the previous element is not text.
     */
    public String removeTail() {
        String ret = null;

        try {
            if (list.size() > 0) {
                parentView.removeViewAt(list.size() - 1);
                list.removeLast();

                if (list.size() > 0 && list.getLast().type == Element.TEXT) {
                    ret = list.getLast().data;
                    parentView.removeViewAt(list.size() - 1);
                    list.removeLast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void parse(String text, ArrayList<String> imgList) {
        // Without a view creator nothing is parsed.
        if (creator == null) return;

        if (!TextUtils.isEmpty(text)) {
            int cnt = 0;
            while (!TextUtils.isEmpty(text)) {
                // Example: "ab<imgcd" with imgList ["u"] yields TEXT "ab", IMAGE "u", TEXT "cd";
                // only the characters of IMG_TAG are removed.
                int imgTagPos = text.indexOf(IMG_TAG);
                if (imgTagPos > -1) {
                    if (imgTagPos > 0) {
                        String subStr = text.substring(0, imgTagPos);
                        list.add(new Element(Element.TEXT, subStr));
                        text = text.substring(imgTagPos);
                    }
                    // The nth tag takes the nth URL; tags beyond the end of imgList give no image
                    // element but are still cut from the text.
                    if (imgList != null && cnt < imgList.size()) {
                        list.add(new Element(Element.IMAGE, imgList.get(cnt)));
                    }
                    text = text.substring(IMG_TAG.length());
                    cnt++;
                } else {
                    list.add(new Element(Element.TEXT, text));
                    break;
                }
            }

            // When the list started empty, one view per element in order keeps child and element
            // indexes aligned.
            for (Element element : list) {
                if (element.type == Element.TEXT) {
                    EditText tv = creator.createTextView(element.data);
                    parentView.addView(tv, -1, -2);
                } else {
                    ImageView iv = creator.createImageView(element.data);
                    parentView.addView(iv, -2, -2);
                }
            }

        }
    }

    public void setViewCreator(IViewCreator creator) {
        this.creator = creator;
    }

    public String digest() {
        // Every IMG_TAG occurrence becomes the marker; null or empty text gives an empty string.
        return TextUtils.isEmpty(text) ? "" : text.replace(IMG_TAG, "[图片]");
    }

    public static String getDigest(String richText) {

        return TextUtils.isEmpty(richText) ? "" : richText.replace(IMG_TAG, "[图片]");
    }

    @Override
    protected void finalize() throws Throwable {
        parentView = null;
        list.clear();
        creator = null;
        super.finalize();
    }

    /**
     * type picks the kind of view; data holds text for TEXT and the image URL for IMAGE.
     */
    public class Element {
        public static final int TEXT = 1;
        public static final int IMAGE = 0;
        public int type;
        public String data;

        public Element(int type, String data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface IViewCreator {
        EditText createTextView(String data);

        ImageView createImageView(String data);
    }
}
