package com.quavalix.freeGameJNI;

/**
 * Where the banner goes. Popup layouts overlay the banner on the full-size game view; inset layouts
 * stack the banner and the game view in a column.
 */
public enum EAdLayout
{
    TopPopup,
    BottomPopup,
    TopInset,
    BottomInset
}
