/*
 * Declares the callback and QR image kinds a login flow uses to report status changes and to
 * deliver ready QR code bitmaps.
 */
package com.dalvino.helper;

import android.graphics.Bitmap;

public abstract class LoginUtilAbsHelper {

    public interface LoginQrCallback{
        void onStatusChanged(int statusId);
        void onQrImageReady(QRImageType type, Bitmap qr);
    }

    public enum QRImageType { znds, weixin }
}
