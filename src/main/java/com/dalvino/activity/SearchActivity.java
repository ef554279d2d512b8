/*
 * Drives a search screen with a keyword input on the left and, on the right, either a hot-keyword
 * panel or a result panel, swapped by onSearchKeyWordChange depending on whether the text is
 * empty. Every search goes through doSearch, which routes a numeric request type to an app, film
 * or hot-keyword loader. Each loader marks its type busy, tags its request with tag plus the type
 * so resetSearch can cancel it, and hands results to resultPanel. The shared currentKeyword field
 * lets only the first callback for the newest keyword act, and retryCount caps retries until the
 * next reset. A QR code dialog opens a WebSocket that sends the device id and feeds phone-sent
 * keywords back into onSearchKeyWordChange on the UI thread.
 */
package com.dalvino.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.utils.LogUtils;
import base.utils.Md5Utils;
import base.utils.NetworkUtil;
import base.utils.SystemUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.view.dialog.QrCodeDialog;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.image.BitmapUtils;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.SearchFilmBean;
import com.dalvino.bean.SearchHotkeywrodBean;
import com.dalvino.parser.SearchFilmParser;
import com.dalvino.parser.SearchHotKeywordParser;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.widget.search.HotKeywordView;
import com.dalvino.widget.search.SearchInputView;
import com.dalvino.widget.search.SearchResultView;
import com.dalvino.widget.search.listener.ILoadPageListener;
import com.dalvino.widget.search.listener.IViewFocusEdgeOutListener;
import com.dalvino.widget.search.listener.OnQRcodeClickListener;
import com.dalvino.widget.search.listener.OnSearchKeyWordChangeListener;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

/**
 * 搜索界面
 */
public class SearchActivity extends NetworkLoadingActivity implements ILoadPageListener,
        IViewFocusEdgeOutListener, OnQRcodeClickListener, OnSearchKeyWordChangeListener {

    /**
     * Simple class name. With a request type appended, as in tag + 3, it forms the request tags
     * that resetSearch cancels. On its own it is the preference key for the one-time QR hint, and
     * with 4 appended it is the key for the hot-keyword cache.
     */
    private final String tag = SearchActivity.class.getSimpleName();

    //首个按键是否已经转给搜索框
    private boolean keyHintShown = false;

    /**
     * Root container rebuilt by buildLayout. The panels and the QR hint are added to it later and
     * removed from it on demand.
     */
    private RelativeLayout rootLayout;

    private SearchInputView searchView;
    private HotKeywordView keywordPanel;
    private SearchResultView resultPanel;
    private ImageView qrHintView;

    /**
     * These flags make show and hide calls idempotent. Each panel is created on its first show and
     * afterwards only toggled between VISIBLE and GONE.
     */
    private boolean keywordPanelShown;
    private boolean resultPanelShown;

    //各类型页面是否正在加载
    private boolean pageLoading1;
    /**
     * There is one busy flag per request type 1, 2, 3, 5, 6 and 7, all set through setPageLoading.
     * doSearch skips a type whose flag is set, so a second request of that type cannot start until
     * an accepted callback or resetSearch clears it. Type 4 has no flag.
     */
    private boolean pageLoading2;
    private boolean pageLoading3;
    private boolean pageLoading5;
    private boolean pageLoading6;
    private boolean pageLoading7;

    /**
     * A new dialog is created on each QR click. The socket listener checks it for null before
     * using it to close the dialog.
     */
    private QrCodeDialog qrDialog;
    /**
     * Kept so that onDestroy and the send loop can cancel the socket.
     */
    WebSocketCall webSocketCall;
    /**
     * It is written from the click thread and from OkHttp callback threads. It is set true before
     * connecting so repeated clicks do not open a second socket, and it is reset to false by
     * onFailure and onClose.
     */
    volatile boolean socketConnected;

    /**
     * Opens the search WebSocket. Once it is open, a single-thread executor sends the device id as
     * a text frame every second. Incoming frames of the form id:body either close the QR dialog or
     * start a search. The context is used only to read the device id.
     */
    private void connectSearchSocket(final Context context) {

        // Long timeouts keep reads from failing while the socket waits between server frames.
        OkHttpClient client = new OkHttpClient.Builder()
        .readTimeout(500, TimeUnit.SECONDS) //设置读取超时时间
        .writeTimeout(500, TimeUnit.SECONDS) //设置写的超时时间
        .connectTimeout(500, TimeUnit.SECONDS) //设置连接超时时间
        .build();

        Request request = new Request.Builder().url(URLs.SEARCH_WS_SERVER).build();
        webSocketCall = WebSocketCall.create(client, request);
        webSocketCall.enqueue(new WebSocketListener() {
            private WebSocket socket;
            // Owned by this listener and shut down on failure or close.
            private final ExecutorService executor = Executors.newSingleThreadExecutor();

            @Override
            public void onOpen(final WebSocket webSocket, Response response) {
                socketConnected = true;

                socket = webSocket;
                executor.execute((new Runnable() {
                    public void run() {
                        // After the 300th send, about 300 one-second sleeps, the call is
                        // cancelled. The loop itself exits only when the sleep is interrupted or a
                        // send throws.
                        int index = 0;
                        while (true) {
                            try {

                                Thread.sleep(1000);
                                RequestBody body = RequestBody.create(WebSocket.TEXT, SystemUtils.getDeviceId(context));
                                webSocket.sendMessage(body);
                                index++;
                                if (300 <= index) {
                                    webSocketCall.cancel();
                                }
                            } catch (IOException | InterruptedException ignored) {
                                break;
                            }
                        }
                    }
                }));
            }

            @Override
            public void onFailure(IOException e, Response response) {

                socketConnected = false;
                // shutdownNow interrupts the sleeping send loop, so the loop leaves through the
                // InterruptedException catch.
                executor.shutdownNow();

            }

            @Override
            public void onMessage(ResponseBody responseBody) throws IOException {

                // The whole frame is read as UTF-8 before the body is closed.
                final String msg = responseBody.source().readByteString().utf8();
                responseBody.close();
                if (msg.contains(":")) {
                    // A limit of -1 keeps trailing empty fields, so "id:" gives an empty body and
                    // msgArray[1] exists whenever a colon is present. For "a:b:c" only b is used
                    // as the body.
                    String[] msgArray = msg.split(":", -1);
                    String openid = msgArray[0];

                    // Frames addressed to any other device id are ignored.
                    if (openid.equals(SystemUtils.getDeviceId(context))) {
                        final String body = msgArray[1];

                        // A body equal to this device's id only closes the dialog. Any other body,
                        // including an empty one, is treated as a keyword.
                        if (!TextUtils.isEmpty(body) && body.equals(SystemUtils.getDeviceId(context)) && qrDialog != null) {

                            //关闭扫码界面
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseActivity.onEvent("search_erweima2");
                                    if (qrDialog.isShowing()) {
                                        qrDialog.dismiss();
                                    }
                                }
                            });

                        } else {

                            // The search runs on the UI thread with type 3, which writes the text
                            // into the input and selects module 0. An empty body instead returns
                            // to the keyword panel and enables the QR button.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onSearchKeyWordChange(body, 3);
                                }
                            });

                        }
                        responseBody.source().close();
                    }
                }

            }

            @Override
            public void onPong(Buffer buffer) {

            }

            @Override
            public void onClose(int i, String s) {

                socketConnected = false;
                // Unlike onFailure, this stops the executor from taking new tasks without
                // interrupting the running send loop.
                executor.shutdown();
            }
        });

    }

    /**
     * Keyword of the newest request, written by each doSearch. Every loader callback acts only if
     * its text equals this value and then sets it to null. As a result, callbacks for an older
     * keyword are dropped, and so is any later callback once one has been handled.
     */
    private volatile String currentKeyword;

    /**
     * Shared retry budget for all loaders. retryCount++ < maxRetry lets the counts 0, 1 and 2
     * pass, so at most three retries happen until resetSearch sets the count back to 0.
     */
    private int retryCount;
    private final int maxRetry = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildLayout());

        // The keyword panel must exist before the type 4 request, because handleHotResult writes
        // into it.
        showKeywordPanel();
        // The QR button stays disabled until an empty keyword of a type other than 1 or 2 reaches
        // onSearchKeyWordChange.
        searchView.setQrCodeDisabled(true);
        doSearch("", 0, 4);    // 首次进入搜索界面，加载热词
    }

    /**
     * Empty and without a super call, so nothing is written to the bundle here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchView != null) {
            searchView.setActive(false);
        }
    }

    /**
     * Drops any previous root, then builds the background, the search view and possibly the QR
     * hint. The panels are not built here but by showKeywordPanel and showResultPanel on first
     * use.
     */
    private View buildLayout() {

        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout = null;
        }

        rootLayout = new RelativeLayout(this);

        //设置背景
        ImageView bgView = new ImageView(this);
        bgView.setScaleType(ImageView.ScaleType.FIT_XY);    //拉伸
        bgView.setFocusableInTouchMode(false);
        bgView.setFocusable(false);
        ImageLoader.loadResource(bgView, R.drawable.search_bg);
        rootLayout.addView(bgView, LayoutHelper.createParams(0, 0, -2, -2));

        // Search View
        searchView = new SearchInputView(this);
        searchView.setOnSearchKeyWordChangeListener(this);
        searchView.setiViewFocusEdgeOutListener(this);
        searchView.setOnQRcodeClicklistener(this);   //点击二维码的监听事件
        rootLayout.addView(searchView, LayoutHelper.createParams(0, 0, 640, -2));

        //第一次进入搜索显示二维码使用的帮助
        if (SharePreferenceSaveHelper.getBoolean2(this, tag, true)) {
            // The first-run flag defaults to true and is written false right away, so the hint
            // appears on one launch only. removeQrHint removes it on the first touch, key press or
            // QR click.
            qrHintView = new ImageView(this);
            qrHintView.setFocusable(false);
            qrHintView.setFocusableInTouchMode(false);
            qrHintView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.search_qrcode_operate_hint));
            rootLayout.addView(qrHintView, LayoutHelper.createParams(0, 0, 740, 282));

            SharePreferenceSaveHelper.saveBoolean(this, tag, false);     //保存数据，下次就不需要显示了
        }
        return rootLayout;
    }

    /**
     * @param text 搜索的文字
     * @param type 要搜索的类型
     */
    @Override
    public void onSearchKeyWordChange(CharSequence text, int type) {
        // Any keyword change closes an open QR dialog first, including a keyword that arrived over
        // the socket.
        if (qrDialog != null && qrDialog.isShowing())
            qrDialog.dismiss();
        // 是否为空
        if (TextUtils.isEmpty(text)) {
            // Empty text shows the keyword panel, or the network error view when offline. Types 1
            // and 2 leave the QR button as it was, and any other type enables it.
            hideLoading();
            //显示关键词面板，隐藏结果面板
            if (!NetworkUtil.getInstance().isConnected(this)) {
                onDisconnected();
            } else {
                hideResultPanel();
                showKeywordPanel();
                if (type != 1 && type != 2) {
                    searchView.setQrCodeDisabled(false);
                }

            }

        } else {
            // Non-empty text cancels all pending requests and resets the busy flags and the retry
            // budget before issuing the new search.
            showResultPanel();

            //清空之前请求的网络
            resetSearch();
            // Auto-load is turned off while the module and page are chosen below, and turned back
            // on after the explicit doSearch.
            resultPanel.setAutoLoadData(false);
            // Types 3, 4 and 5 replace the input with the given text. Types 3 and 4 select module
            // 0, type 5 selects module 2, and type 6 selects -1 and keeps the input. Other types
            // change neither the input nor the module.
            switch (type) {
                case 3:
                    searchView.clearInput();
                    searchView.setInputText(text.toString());                      //搜索的文字

                    //选中第一模块
                    resultPanel.selectModule(0);

                    break;
                case 4:

                    //选中第一模块
                    searchView.clearInput();
                    searchView.setInputText(text.toString());
                    resultPanel.selectModule(0);

                    break;

                case 5:
                    searchView.clearInput();
                    searchView.setInputText(text.toString());
                    resultPanel.selectModule(2);
                    break;

                case 6:
                    resultPanel.selectModule(-1);
                    break;

            }


            resultPanel.setForceReload(false);   //设置position的时候不需要强制重新加载
            // Type 5 forces page index 2, while other types keep the page index the panel already
            // has.
            resultPanel.setCurrentPage(type != 5 ? resultPanel.getCurrentPageIndex() : 2, true);
            hideKeywordPanel();

            // The request type comes from the panel after the module and page are set, not from
            // the type argument.
            doSearch(text.toString(), 0, resultPanel.getRequestType());
            resultPanel.setAutoLoadData(true);
        }

    }


    @Override
    public void onLoadPage(int page, int requestType) {
        // Paging reads the shared keyword buffer of SearchInputView, and with no keyword nothing
        // is requested.
        StringBuilder text = SearchInputView.getSearchKeyWord();
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            doSearch(text.toString(), page, requestType);  //根据页码请求搜索.
            LogUtils.d("页码", "" + page);

        }
    }


    //根据搜索的内容和 类型搜索.
    private void doSearch(final String text, final int page, final int requestType) {

        // When offline, the error view is shown instead of searching. When online, any error view
        // is cleared, the keyword is recorded, and the request is dispatched on its type.
        if (!NetworkUtil.getInstance().isConnected(this)) {
            onDisconnected();  // 网络是否连接

        } else {

            if (isNetworkErrorViewShowing()) {
                hideNetworkErrorView();
            }

            currentKeyword = text;

            // Types 1 and 2 load numbered app pages, type 3 a numbered film page, and type 4 hot
            // keywords, which no busy flag blocks. Types 5 and 6 load the first app page and type
            // 7 the first film page. Unknown types do nothing.
            switch (requestType) {   // 搜索类型
                case 1:
                    if (!pageLoading1) {
                        loadAppPage(text, page, requestType);
                    }
                    break;
                case 2:
                    if (!pageLoading2) {
                        loadAppPage(text, page, requestType);
                    }
                    break;
                case 3:
                    if (!pageLoading3)
                        loadFilmPage(text, page, requestType);
                    break;
                //搜索热词
                case 4:
                    loadHotKeywords();
                    break;
                case 5:
                    if (!pageLoading5) {
                        loadAppFirstPage(text, requestType);
                    }
                    break;

                case 6:
                    if (!pageLoading6) {
                        loadAppFirstPage(text, requestType);
                    }
                    break;

                case 7:
                    if (!pageLoading7)
                        loadFilmFirstPage(text, requestType);
                    break;
                default:
                    break;

            }

        }

    }

    //显示关键词面板
    private void showKeywordPanel() {
        // The panel is created and added on first show, at the x offset where the 640-wide search
        // view ends. refresh runs on every show.
        if (!keywordPanelShown) {
            if (keywordPanel == null) {
                keywordPanel = new HotKeywordView(this);
                keywordPanel.setOnSearchKeyWordChangeListener(this);

                rootLayout.addView(keywordPanel, LayoutHelper.createParams(640, 0, AppConfig.screenWidth - 640, -2));
            }
            keywordPanel.setVisibility(View.VISIBLE);
            keywordPanel.refresh();
            keywordPanelShown = true;
        }
    }

    private void hideKeywordPanel() {
        // Item focus is cleared before hiding so that focus does not stay on a view that becomes
        // GONE.
        if (keywordPanelShown) {      //面板是否显示
            if (keywordPanel != null) {
                keywordPanel.clearItemFocus();   //清除焦点
                keywordPanel.setVisibility(View.GONE);
            }

            keywordPanelShown = false;
        }
    }

    //显示结果面板
    private void showResultPanel() {
        if (!resultPanelShown) {
            // Created on first show with this activity as its page listener, so paging requests
            // come back through onLoadPage.
            if (resultPanel == null) {
                resultPanel = new SearchResultView(this);
                resultPanel.setiLoadPageListener(this);
                rootLayout.addView(resultPanel, LayoutHelper.createParams(640, 0, AppConfig.screenWidth - 640, -2));
            }
            resultPanel.setVisibility(View.VISIBLE);
            resultPanelShown = true;
        }
    }

    private void hideResultPanel() {   // 只要面板显示了就隐藏
        if (resultPanelShown) {
            if (resultPanel != null) {
                // Marked for forced reload while hidden. onSearchKeyWordChange sets this back to
                // false before choosing a page.
                resultPanel.setForceReload(true);

                resultPanel.setVisibility(View.GONE);
            }

            resultPanelShown = false;
        }
    }

    //请求搜索APP第一页
    private void loadAppFirstPage(final String text, final int requestType) {

        // First-page app loader for types 5 and 6. The busy flag is set now and cleared by the
        // first accepted callback.
        setPageLoading(requestType, true);

        // The tag, such as SearchActivity5, is what resetSearch cancels. The boolean argument is
        // true only for type 6.
        ApiClient.searchAppFirstPage(tag + requestType, text, requestType == 6, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                handleAppResult((SearchAppBean) response);
            }

            @Override
            public void onPreExecute(Request request) {
                super.onPreExecute(request);

                showLoading();
            }

            @Override
            public void onError(Call call, Exception exception) {

                // Errors and empty results both retry the same type from page 0 while the shared
                // budget lasts.
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();
                    setPageLoading(requestType, false);

                    if (retryCount++ < maxRetry) {
                        doSearch(text, 0, requestType);
                    }
                }
            }

            void handleAppResult(SearchAppBean response) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();
                    setPageLoading(requestType, false);

                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        if (retryCount++ < maxRetry) {
                            doSearch(text, 0, requestType);
                        }
                    } else {
                        resultPanel.addAppResult(requestType, response);
                    }
                }
            }

            @Override
            public void onResponse(String responseBody) {

            }

        });
    }


    //请求搜索APP
    private void loadAppPage(final String text, final int page, final int requestType) {

        // Numbered app page loader for types 1 and 2. The boolean passed to the API is true only
        // for type 2.
        setPageLoading(requestType, true);

        // The page is zero-based here and sent one-based, so page 0 goes out as "1".
        ApiClient.searchAppPage(tag + requestType, text, ((page + 1) + ""), requestType == 2, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                handleAppResult((SearchAppBean) response);

            }

            @Override
            public void onError(Call call, Exception exception) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();
                    setPageLoading(requestType, false);

                    if (retryCount++ < maxRetry) {
                        doSearch(text, page, requestType);
                    }
                }
            }

            @Override
            public void onPreExecute(Request request) {
                super.onPreExecute(request);

                showLoading();
            }

            void handleAppResult(SearchAppBean response) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();

                    // An empty page falls back to the first-page request: type 1 becomes 5 and
                    // type 2 becomes 6. This does not use the retry budget, whereas errors retry
                    // the same type and page.
                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        setPageLoading(requestType, false);
                        if (requestType == 1) {
                            doSearch(text, page, 5);
                        } else {
                            doSearch(text, page, 6);
                        }

                    } else { //数据不为空
                        resultPanel.addAppResult(requestType, response);
                        // The flag is cleared only after the result has been handed to the panel.
                        setPageLoading(requestType, false);
                    }
                }
            }

            @Override
            public void onResponse(String responseBody) {

            }
        });
    }

    //请求电影
    private void loadFilmPage(final String text, final int page, final int requestType) {

        // Numbered film page loader for type 3. Responses are parsed with SearchFilmParser.
        setPageLoading(requestType, true);
        // As with app pages, page 0 is sent as "1".
        ApiClient.searchFilmPage(tag + requestType, text, "" + (page + 1), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFilmResult((SearchFilmBean) response);
            }

            @Override
            public void onPreExecute(Request request) {
                super.onPreExecute(request);

                showLoading();
            }

            @Override
            public void onError(Call call, Exception exception) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();
                    setPageLoading(requestType, false);
                    if (retryCount++ < maxRetry) {
                        doSearch(text, page, requestType);     // 失败后重新执行本方法
                    }
                }
            }


            void handleFilmResult(SearchFilmBean response) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();

                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        setPageLoading(requestType, false);
                        // An empty film page falls back to type 7, the first film page, without
                        // using the retry budget.
                        doSearch(text, page, 7);
                    } else {
                        resultPanel.addFilmResult(requestType, response);
                        setPageLoading(requestType, false);
                    }
                }
            }

            @Override
            public void onResponse(String responseBody) {

            }
        }, new SearchFilmParser());
    }

    //请求电影第一页
    private void loadFilmFirstPage(final String text, final int requestType) {

        // Type 7 loader. Empty or failed results retry type 7 from page 0 while retryCount allows.
        setPageLoading(requestType, true);

        ApiClient.searchFilmFirstPage(tag + requestType, text, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleFilmResult((SearchFilmBean) response);
            }

            @Override
            public void onPreExecute(Request request) {
                super.onPreExecute(request);

                showLoading();
            }

            @Override
            public void onError(Call call, Exception exception) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();
                    setPageLoading(requestType, false);

                    if (retryCount++ < maxRetry) {
                        doSearch(text, 0, requestType);
                    }
                }
            }


            void handleFilmResult(SearchFilmBean response) {
                if (text.equals(currentKeyword)) {
                    currentKeyword = null;
                    hideLoading();
                    setPageLoading(requestType, false);

                    if (response == null || response.getList() == null || response.getList().size() == 0) {
                        if (retryCount++ < maxRetry) {
                            doSearch(text, 0, requestType);
                        }
                    } else {
                        resultPanel.addFilmResult(requestType, response);
                    }
                }
            }

            @Override
            public void onResponse(String responseBody) {

            }
        }, new SearchFilmParser());
    }

    //搜索热词，先显示缓存数据
    private void loadHotKeywords() {
        // Hot keywords use tag + 4 both as the request tag and as the cache key, and no busy flag
        // guards this request.
        ApiClient.getHotKeywords(tag + 4, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                handleHotResult((SearchHotkeywrodBean) response);
            }

            @Override
            public void onPreExecute(Request request) {
                super.onPreExecute(request);

                showLoading();

                // Before the network reply, any cached raw response is parsed and shown, so
                // keywords appear at once. A parse failure is ignored, and the live response is
                // handled later through onSuccess.
                String cacheData = SharePreferenceSaveHelper.getString3(SearchActivity.this, tag + 4);
                if (cacheData != null) {
                    try {
                        handleHotResult(new SearchHotKeywordParser().parse(cacheData));

                    } catch (Exception x) {
                        // 缓存数据解析失败时忽略
                    }
                }
            }

            @Override
            public void onError(Call call, Exception exception) {
                hideLoading();
            }

            // Used for both cached and live data, so the keywords may be set twice. It does not
            // check currentKeyword.
            void handleHotResult(SearchHotkeywrodBean searchHotkeyword) {
                hideLoading();

                if (searchHotkeyword != null) {

                    String hintImage = searchHotkeyword.getBg();
                    ImageLoader.load(hintImage, searchView.getHintImageView(), R.drawable.search_dnsc);  // 加载热词背景

                    // Both lists are comma-separated, so "a,b,c" gives three entries. getList and
                    // getYslist must be non-null at this point.
                    String divide = ",";
                    String list = searchHotkeyword.getList();
                    String yslist = searchHotkeyword.getYslist();
                    String[] listArr = list.split(divide);
                    String[] yslistArr = yslist.split(divide);

                    keywordPanel.setKeywords(listArr, yslistArr);
                }
            }

            @Override
            public void onResponse(String responseBody) {
                // The raw body is cached for the next visit, and an empty body leaves the old
                // cache in place.
                if (!TextUtils.isEmpty(responseBody)) {
                    SharePreferenceSaveHelper.saveString(SearchActivity.this, tag + 4, responseBody);
                }

            }
        }, new SearchHotKeywordParser());
    }

    @Override
    public void showLoading() {
        // After the base class shows the progress bar, it is moved to a 100x100 box at x 1230,
        // centred vertically. For example, a screen height of 1080 gives y = (1080 - 100) / 2 =
        // 490.
        super.showLoading();
        // 调整加载进度条的位置
        View loadingView = findViewById(R.id.activity_loading_progressbar);
        if (loadingView != null) {
            ((ViewGroup) (loadingView.getParent())).updateViewLayout(loadingView, LayoutHelper.createParams(1230, (AppConfig.screenHeight - 100) / 2, 100, 100, false));
        }
    }

    //设置请求页面是否正在加载
    private void setPageLoading(int requestType, boolean loading) {
        // Maps a request type to its busy flag. Type 4 and unknown types are ignored.
        switch (requestType) {

            case 3:
                pageLoading3 = loading;
                break;
            case 1:
                pageLoading1 = loading;
                break;
            case 2:
                pageLoading2 = loading;
                break;
            case 5:
                pageLoading5 = loading;
                break;

            case 6:
                pageLoading6 = loading;
                break;

            case 7:
                pageLoading7 = loading;
                break;

        }
    }

    // 清空搜索：取消之前的请求并重置加载状态
    private void resetSearch() {
        // Cancels every tag a loader may use, types 1 to 7 including hot keywords. It then clears
        // the six busy flags and the retry budget.
        ApiClient.cancel(tag + 3);

        ApiClient.cancel(tag + 7);

        ApiClient.cancel(tag + 1);

        ApiClient.cancel(tag + 5);

        ApiClient.cancel(tag + 2);

        ApiClient.cancel(tag + 6);

        //热词
        ApiClient.cancel(tag + 4);

        setPageLoading(3, false);
        setPageLoading(7, false);
        setPageLoading(1, false);
        setPageLoading(5, false);
        setPageLoading(2, false);
        setPageLoading(6, false);

        retryCount = 0;

    }


    @Override
    public void onFocusEdgeOut(View patentView, View targetView, int key) {

        // Only D-pad right leaving the search view is handled. The target's next-right focus goes
        // to the view id reported by the result panel if that panel is shown, otherwise to the
        // keyword panel's id.
        if (patentView != null) {

            switch (key) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (patentView == searchView) {
                        if (resultPanelShown) {
                            if (targetView != null)
                                targetView.setNextFocusRightId(resultPanel.getResumeFocusViewId());
                        } else if (keywordPanelShown) {
                            if (targetView != null) {
                                keywordPanel.clearItemFocus();
                                targetView.setNextFocusRightId(keywordPanel.getResumeFocusViewId());
                            }
                        }
                    }
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding HTTP requests by tag, then the socket call if one was created.
        resetSearch();
        if (webSocketCall != null) {
            webSocketCall.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        removeQrHint(); // 删除二维码提示
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press first removes the QR hint.
        removeQrHint(); // 删除二维码提示
        switch (keyCode) {
            // Back with a keyword present goes to the search view, and its return value is
            // returned. With no keyword the activity finishes, and the base class still receives
            // the key.
            case KeyEvent.KEYCODE_BACK:
                StringBuilder text = SearchInputView.getSearchKeyWord();
                if (text != null && !TextUtils.isEmpty(text.toString())) {  //有输入的关键词
                    return searchView.onKeyDown(keyCode, event);  // 搜索文本编辑框处理按键事件
                }
                finish();
                break;

            default:
                // 直接键盘输入 -》searchview 输入
                if (!keyHintShown) {
                    // Only the first non-back key is forwarded to the search view; later keys are
                    // not forwarded here.
                    searchView.dispatchKeyEventPreIme(event);      // 搜索面板直接拿到按键事件
                    keyHintShown = true;
                }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onQRcodeClick() {
        BaseActivity.onEvent("search_erweima");
        removeQrHint();
        String openId = SystemUtils.getDeviceId(this);
        // The md5 value hashes the device id joined with the current time in milliseconds, so each
        // click builds a different URL.
        String imgeUrl = URLs.SERRCH_QRIMAGE_URL + openId + "&md5=" + Md5Utils.md5(openId + System.currentTimeMillis());

        // The drawable is returned directly, so it is obtained before the dialog is built.
        Drawable drawable = BitmapUtils.loadDrawable(imgeUrl, DimenUtils.scaleX(490),
                DimenUtils.scaleY(490));

        qrDialog = new QrCodeDialog(SearchActivity.this);
        qrDialog.setTitleText("手机扫描搜索");
        qrDialog.setButtonText("返回");
        qrDialog.setQrCodeImage(drawable);
        qrDialog.show(); //用户点击扫描二维码弹出的 弹框

        // Socket setup runs off the UI thread. The check and set of socketConnected happen under
        // the activity lock, so two quick clicks start only one connection. The flag is cleared by
        // onFailure or onClose, which lets a later click reconnect.
        new Thread() {
            public void run() {

                //  连接搜索socket
                synchronized (SearchActivity.this) {
                    if (!socketConnected) {
                        socketConnected = true;
                        connectSearchSocket(SearchActivity.this);
                    }
                }

            }
        }.start();
    }


    @Override
    public void onConnected(boolean lastNetWorkStatus) {
        if (isNetworkErrorViewShowing()) {
            hideNetworkErrorView();
        }

        // On reconnect the screen returns to the keyword panel, and hot keywords are requested
        // only if the panel has none.
        hideResultPanel();
        showKeywordPanel();

        if (!keywordPanel.hasData()) {
            doSearch("", 0, 4);    // 连接网络以后加载热词
        }

    }

    @Override
    public void onDisconnected() {

        // Both panels are hidden, and the error view is shown once in a fixed box.
        if (keywordPanelShown) {
            hideKeywordPanel();
        }
        if (resultPanelShown) {
            hideResultPanel();
        }

        if (!isNetworkErrorViewShowing()) {
            showNetworkErrorView();
            setNetworkErrorViewLayout(LayoutHelper.createParams(1096, 250, 408, 420));

        }
    }

    // 删除二维码提醒
    private void removeQrHint() {
        // Idempotent: after the first call qrHintView is null, so later calls do nothing.
        if (qrHintView != null) {
            qrHintView.setVisibility(View.GONE);
            rootLayout.removeView(qrHintView);
            qrHintView = null;
        }
    }
}
