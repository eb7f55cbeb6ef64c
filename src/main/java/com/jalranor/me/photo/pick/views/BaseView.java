/*
 * Callbacks for showing loading progress, exceptions and errors.
 */
package com.jalranor.me.photo.pick.views;

public interface BaseView {

    void showLoading(String msg);

    void hideLoading();

    void showException(String msg);

    void showError(String msg);
}
