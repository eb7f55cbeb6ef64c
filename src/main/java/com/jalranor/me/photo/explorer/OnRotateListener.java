/*
 * Callback that reports a rotation as an angle and an x, y point.
 */
package com.jalranor.me.photo.explorer;

interface OnRotateListener {  
    void onRotate(float angle, float x, float y);  
}
