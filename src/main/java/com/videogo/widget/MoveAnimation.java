package com.videogo.widget;

import unnamed.MoveAnimationListener;

/**
 * Moves the image of a GestureImageView; a receives the positions.
 */
public class MoveAnimation {

    public MoveAnimationListener listener;
}
