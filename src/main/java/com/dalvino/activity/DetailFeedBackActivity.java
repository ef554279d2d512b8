/*
 * Shows a feedback overlay with a QR code. onCreate reads the app details from the intent into a
 * feedback URL, builds the panel in code with a spinner where the code will appear, and then asks
 * ApiClient for IP and DNS data. Whether that request succeeds or fails, showQrCode draws the URL
 * as a QR code, adding the DNS and IP values only when they arrived, and hides the spinner. The
 * label texts are picked by AppConfig.language from the labels table.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.AppUtils;
import base.utils.SystemUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.image.BitmapUtils;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.IpDnsBean;
import com.dalvino.view.FocusTextView;
import com.dalvino.view.NProgressBar;

import java.net.URLEncoder;

import okhttp3.Call;

public class DetailFeedBackActivity extends BaseActivity {
	// 反馈二维码浮层
	private String appVersion, appId, appTitle, packageName;
	private String feedbackUrl;
	private RelativeLayout feedbackPanel;
	private ImageView qrImage;
	private NProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		setContentView(buildView());
		loadDnsInfo();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// Each extra may be absent, and each is added to the URL only when it is non-empty.
		this.appVersion = intent.getStringExtra("appVername");
		this.appId = intent.getStringExtra("appid");
		this.appTitle = intent.getStringExtra("apptitle");
		this.packageName = intent.getStringExtra("packageName");
		// Only the title and the CDN URL are URL-encoded as UTF-8, and the other values are added
		// as they are. Any exception while building leaves feedbackUrl empty, which later makes
		// showQrCode skip the QR code.
		try {
			this.feedbackUrl = "http://www.market.example/feedback/index.html?banben=" + AppUtils.getVersionName(this, this.getPackageName())
					+ "&deviceid=" + SystemUtils.getDeviceId(this)
					+ "&mac=" + SystemUtils.getMacAddress(this)
					+ (TextUtils.isEmpty(appVersion)?"":("&vername=" + appVersion))
					+ (TextUtils.isEmpty(appId)?"":("&appid=" + appId))
					+ (TextUtils.isEmpty(packageName)?"":("&packagename=" + packageName))
					+ (TextUtils.isEmpty(appTitle) ? "" :("&apptitle=" + URLEncoder.encode(appTitle, "utf-8")))
					+ (ApiClient.getCdnUrl() == null ? "" : "&cdn=" + URLEncoder.encode(ApiClient.getCdnUrl(), "utf-8"));
		} catch (Exception e) {
			this.feedbackUrl = "";
		}
	}

	private View buildView() {
		RelativeLayout root = new RelativeLayout(this);
		// The alpha byte 0xdd (221 of 255) makes the black backdrop mostly opaque.
		root.setBackgroundColor(0xdd000000);

		feedbackPanel = new RelativeLayout(this);
		feedbackPanel.setFocusable(false);
		feedbackPanel.setBackgroundResource(R.drawable.comment_diabg);
		// The 900 by 700 panel at 510, 190 has its centre at x 510 + 450 = 960 and y 190 + 350 =
		// 540.
		root.addView(feedbackPanel, LayoutHelper.createParams(510, 190, 900, 700, false));

		qrImage = new ImageView(this);
		qrImage.setFocusableInTouchMode(false);
		qrImage.setFocusable(false);
		qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The 290-wide QR image at x 305 is centred in the 900-wide panel, since 305 + 145 = 450.
		feedbackPanel.addView(qrImage, LayoutHelper.createParams(305, 71, 290, 290));

		progressBar = new NProgressBar(this);
		progressBar.setVisibility(View.VISIBLE);
		// The 100 by 100 spinner at 400, 166 has its centre at 450, 216, the same centre as the QR
		// image (71 + 145 = 216), so it sits over the spot where the code appears.
		feedbackPanel.addView(progressBar, LayoutHelper.createParams(400, 166, 100, 100, false));

		TextView desc = new TextView(this);
		desc.setFocusable(false);
		desc.setFocusableInTouchMode(false);
		// Row AppConfig.language picks the language and column 1 is the hint text. The table has
		// two rows, so language must be 0 or 1.
		desc.setText(labels[AppConfig.language][1]);
		desc.setTextColor(0xffffffff);
		DimenUtils.setTextSize(desc, 44);
		desc.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		feedbackPanel.addView(desc, LayoutHelper.createParams(0, 400, 900, 60));

		FocusTextView closeBtn = new FocusTextView(this);
		closeBtn.setFocusable(true);
		closeBtn.setFocusableInTouchMode(true);
		DimenUtils.setTextSize(closeBtn, 40);
		closeBtn.setTypeface(Typeface.DEFAULT_BOLD);
		closeBtn.setTextColor(getResources().getColor(R.color.white));
		closeBtn.setPadding(0, 0, 0, DimenUtils.scaleY(3));
		closeBtn.setText(labels[AppConfig.language][0]);
		closeBtn.setFocusId(R.drawable.db1_2);
		closeBtn.setUnFocusId(R.drawable.db1_1);
		closeBtn.setBackground(R.drawable.db1_1);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		feedbackPanel.addView(closeBtn, LayoutHelper.createParams(287, 486, 326, 146));
		// The panel, image and text are made unfocusable, so focus lands on the close button,
		// whose click finishes the activity.
		closeBtn.requestFocus();
		return root;
	}

	private void loadDnsInfo() {
		ApiClient.fetchIpDns(this, new ResultCallback() {
			@Override
			public void onSuccess(Object data) {
				onDnsLoaded((IpDnsBean) data);
			}

			public void onDnsLoaded(IpDnsBean result) {
				showQrCode(result);
			}

			@Override
			public void onError(Call mCall, Exception e) {
				// On a network error the QR code is still drawn, just without the dns and ip
				// parameters.
				showQrCode(null);
			}

			@Override
			public void onResponse(String response) {

			}
		});
	}

	private void showQrCode(IpDnsBean ipDnsBean) {
		// An empty URL means building it failed, so no code is drawn and the spinner stays
		// visible.
		if (TextUtils.isEmpty(feedbackUrl)) {
			return;
		}
		if (ipDnsBean != null && ipDnsBean.getContent() != null) {
			// The DNS and IP values are added without encoding, and only when the response has a
			// content object.
			feedbackUrl = feedbackUrl + "&dns=" + ipDnsBean.getContent().getLdns() + "&ip=" + ipDnsBean.getContent().getLocalIp();
		}
		// The bitmap is made 290 by 290, the same size as qrImage. If it comes back null, the
		// spinner stays visible.
		Bitmap bm = BitmapUtils.createQrCode(feedbackUrl, 290, 290);
		if (bm == null) {
			return;
		}
		qrImage.setImageBitmap(bm);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so buildView can
	 * read this table even though it is declared last.
	 */
	public String[][] labels = {{"关闭", "扫描二维码，轻松反馈你的问题"},
								{"關閉", "掃描二維碼，輕鬆迴響你的問題"}};

}
