package com.renvovia.ui.mvp;

/**
 * The view side of a presenter; screens extend it with their own callbacks.
 */
public interface BaseView {
}
