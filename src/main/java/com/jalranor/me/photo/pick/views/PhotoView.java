/*
 * Adds delivery of the loaded photo directories to the base callbacks.
 */
package com.jalranor.me.photo.pick.views;

import com.jalranor.me.photo.pick.model.PhotoDirectory;

import java.util.List;

public interface PhotoView extends BaseView {

    void showPhotosView(List<PhotoDirectory> photoDirectories);

}
