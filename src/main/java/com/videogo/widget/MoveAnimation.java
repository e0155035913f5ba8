package com.videogo.widget;

import unnamed.MoveAnimationListener;

/**
 * Moves the image of a GestureImageView; listener receives the positions.
 */
public class MoveAnimation {

    public MoveAnimationListener listener;
}
