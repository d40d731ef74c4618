/*
 * Stand-in for the ZLoading library's animation types, which no registry here serves: only the
 * type this app uses. The stand-in dialog draws a plain spinner for it.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    DOUBLE_CIRCLE
}
