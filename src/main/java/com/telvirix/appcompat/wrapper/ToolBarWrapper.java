/*
 * One static flag, shared by every caller in the process.
 */
package com.telvirix.appcompat.wrapper;

/**
 * The toolbar's layout direction. SearchViewWrapper mirrors its text field while it is set.
 */
public class ToolBarWrapper {
    public static boolean isRtl;
}
