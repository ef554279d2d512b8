/*
 * Single-method callback the ad code invokes once the caller should stop waiting on an ad.
 */
package com.dalvino.ui.advertising;

public interface OnAdDismissListener {
  public void onDismiss();
}
