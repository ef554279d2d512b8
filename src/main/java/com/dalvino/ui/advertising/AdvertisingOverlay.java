/*
 * Shows at most one ad at a time, either as a full-screen image in its own window (boxtype "1") or
 * as an AdvertisingDialog (boxtype "2"). The static adShowing flag works as a lock: tryShow and
 * requestAd set it on entry, and only unlockAfterDelay clears it, one second later. requestAd
 * fetches an AdvBean through ApiClient and races it against a 500 ms timer; whichever finishes
 * first decides the outcome, and the other side backs off through timeoutExpired. Every path tells
 * the caller through OnAdDismissListener.onDismiss, except the dialog path, which hands the
 * listener to the dialog.
 */
package com.dalvino.ui.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.ImageLoader;
import com.dalvino.activity.BaseActivity;
import com.dalvino.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class AdvertisingOverlay {

  /**
   * Only unlockAfterDelay resets this to false, so a new ad can start no sooner than one second
   * after an unlock is scheduled.
   */
  public static boolean adShowing = false; //广告是否在展示
  /**
   * Set by the 500 ms timer in requestAd and reset when each request starts; once it is true, the
   * network callbacks return early so the listener is not dismissed twice.
   */
  private static boolean timeoutExpired = false; //广告请求是否超时

  /**
   * The image view currently attached to the window manager, or null; addOverlayView replaces it
   * and removeOverlayView detaches it and clears the field.
   */
  private static ImageView overlayView = null; //遮罩

  static void scheduleUnlock() {
    unlockAfterDelay();
  }

  static void showOverlay(Drawable drawable) {
    addOverlayView(drawable);
  }

  static void hideOverlay() {
    removeOverlayView();
  }

  /**
   * 直接显示广告
   *
   * @param bean 广告信息
   * @param listener 广告消失监听
   * @return true表示广告要展示了，false表示没有要展示的广告
   */
  public static boolean tryShow(AdvBean bean, @NonNull OnAdDismissListener listener) {
    // While another ad holds the lock, this bean is dropped and the listener is not called; the
    // caller is simply told an ad is showing.
    if (adShowing) {
      return true;
    }

    // The lock is taken before showAd runs; each path in showAd that returns false schedules its
    // release.
    adShowing = true;

    return showAd(bean, listener);
  }

  /**
   * 显示广告
   *
   * @param bean 广告信息
   * @param listener 广告消失监听
   * @return true表示广告要展示了，false表示没有要展示的广告
   */
  private static boolean showAd(AdvBean bean, @NonNull OnAdDismissListener listener) {
    // With no bean or no image URL there is nothing to load, so the lock is released and false is
    // returned.
    if (bean == null || TextUtils.isEmpty(bean.img)) {
      unlockAfterDelay();
      return false;
    }

    if ("1".equals(bean.boxtype)) {
      try {
        // tims gives the overlay's lifetime in seconds, e.g. "5" hides it after 5 s; a non-numeric
        // value throws here, before any load starts, and the method ends with false.
        final int DELAY = Integer.parseInt(bean.tims);
        ImageLoader.with(BaseActivity.getInstance())
            .load(bean.img)
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
            .timeout(500)
            .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
              @Override
              public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // The impression is reported only once the image has actually loaded.
                ApiClient.reportAdvertising((Object) AdvertisingOverlay.class.getSimpleName(), bean.id, "1");
                showOverlay(drawable);
                // The caller is dismissed 500 ms after the overlay appears, whatever DELAY is, so
                // the caller moves on while the ad stays on screen.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> listener.onDismiss());
                // The lock frees about one second after display, independent of how long the
                // overlay stays up.
                scheduleUnlock();
                Observable.timer(DELAY, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> hideOverlay());
              }

              @Override
              public void onLoadFailed(@Nullable Drawable drawable) {
                // A failed or timed-out image load dismisses the caller at once and releases the
                // lock.
                listener.onDismiss();
                scheduleUnlock();
              }
            });
        // True means the load was queued. If the image later fails, onLoadFailed() still calls the
        // listener.
        return true;
      } catch (Exception e) {
        unlockAfterDelay();
      }
      unlockAfterDelay();
      return false;
    } else if ("2".equals(bean.boxtype) && bean.jumpConfig != null) {
      ImageLoader.with(BaseActivity.getInstance())
          .load(bean.img)
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
          .timeout(500)
          .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
              ApiClient.reportAdvertising((Object) AdvertisingOverlay.class.getSimpleName(), bean.id, "1");
              new AdvertisingDialog(BaseActivity.getInstance(), bean, drawable, listener).show();
              scheduleUnlock();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {
              listener.onDismiss();
              scheduleUnlock();
            }
          });

    } else {
      unlockAfterDelay();
      return false;
    }

    // Reached only from the type "2" branch, meaning the image load was queued.
    return true;
  }

  /**
   * 请求广告显示
   * @param type 广告类型
   * @param listener 广告消失监听
   */
  public static void requestAd(String type, @NonNull OnAdDismissListener listener) {
    // A request made while an ad holds the lock is ignored without calling the listener.
    if (adShowing) {
      return;
    }

    adShowing = true;
    timeoutExpired = false;

    // If no response arrives within 500 ms, the caller is dismissed on the main thread and the
    // lock released.
    final Disposable timeout =
        Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(l -> {
              timeoutExpired = true;
              listener.onDismiss();
              unlockAfterDelay();
            });

    ApiClient.requestAdvertising("AdvManager", type, new ResultCallback() {
      @Override public void onSuccess(Object o) {
        handleBean((AdvBean) o);
      }

      @Override public void onError(Call call, Exception e) {
        // The timer already dismissed the caller, so a late error is ignored.
        if (timeoutExpired) {
          return;
        }
        // Cancelling the timer stops it from dismissing a second time.
        timeout.dispose();
        listener.onDismiss();
        unlockAfterDelay();
      }

      @Override public void onResponse(String response) {
      }

      public void handleBean(AdvBean bean) {
        if (timeoutExpired) {
          return;
        }
        // The timer is cancelled before showAd, so the image load's own 500 ms timeout is not cut
        // short by it.
        timeout.dispose();
        if (bean == null) {
          listener.onDismiss();
          scheduleUnlock();
          return;
        }

        // showAd returns false only when nothing will be shown, having already scheduled the
        // unlock, so only the dismissal is left to do here.
        if (!showAd(bean, listener)) {
          listener.onDismiss();
        }
      }
    });
  }

  @SuppressLint("CheckResult")
  private static void unlockAfterDelay() {
    // No observeOn is used, so the flag is written on the timer's scheduler thread; the Disposable
    // is not kept, so the release cannot be cancelled.
    Observable.timer(1, TimeUnit.SECONDS)
        .subscribe(l -> adShowing = false);
  }

  /**
   * The view fills the screen in a system-overlay window built from the application context; any
   * exception from the window manager is swallowed, and then nothing is shown.
   */
  private static void addOverlayView(Drawable drawable) {
    try {
      WindowManager windowManager = (WindowManager) DangBeiStoreApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
      if (windowManager != null) {

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.x = 0;
        layoutParams.y = 0;

        // Any earlier overlay is detached first, so repeated calls leave at most one image
        // attached.
        removeOverlayView();
        overlayView = new ImageView(DangBeiStoreApplication.getInstance().getApplicationContext());
        overlayView.setImageDrawable(drawable);
        windowManager.addView(overlayView, layoutParams);
      }
    } catch (Exception e) {
    }
  }

  private static void removeOverlayView() {
    try {
      if (overlayView != null) {
        WindowManager windowManager = (WindowManager) DangBeiStoreApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
          // The field is cleared only after removeView succeeds; if it throws, the reference is
          // kept.
          windowManager.removeView(overlayView);
          overlayView = null;
        }
      }
    } catch (Exception e) {
    }
  }
}
