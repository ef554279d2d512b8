package com.dalvino.mvp.view.iview;

/**
 * A page that a presenter is created for and reports to.
 */
public interface PresenterCallback {
}
