#!/usr/bin/env python3
"""Points the callers in the given first-commit files at the one name under which a helper is
written, where the files call it under several (see shared NOTES: "One missing thing under
several names"), and mends the obfuscated library calls that have one real name. Run it on a
file when its issue brings it into the build; it changes only the names listed here."""
import re
import sys

RULES = [
    # DimenUtils lives in base.utils.screen, LayoutHelper in base.utils.layout.
    (r'import com\.dalvino\.base\.utils\.(layout|ui|tool|dimen|view)\.DimenUtils;', 'import com.dalvino.base.utils.screen.DimenUtils;'),
    (r'import com\.dalvino\.base\.utils\.(screen|ui|tool)\.LayoutHelper;', 'import com.dalvino.base.utils.layout.LayoutHelper;'),
    (r'\bDimenUtils\.(scaleWidth|scale|scaleSize|scaleDimen|width|widthPx|dp)\(', 'DimenUtils.scaleX('),
    (r'\bDimenUtils\.(scaleHeight|height|heightPx|dpHeight)\(', 'DimenUtils.scaleY('),
    (r'\bDimenUtils\.(scaleText|textSize|scaleFont|fontSize|fontSizeScaled|sp)\(', 'DimenUtils.scaleTextSize('),
    (r'\bLayoutHelper\.(createLayoutParams|create|createDefaultParams|createSimpleParams|buildLayoutParams|getRelativeParams|createAbsoluteParams|params)\(', 'LayoutHelper.createParams('),
    (r'\bAppConfig\.(languageIndex|errorIndex|EDITION_CODE|partnerLanguage)\b', 'AppConfig.language'),
    (r'\bAppConfig\.SCREEN_WIDTH\b', 'AppConfig.screenWidth'),
    (r'\bAppConfig\.SCREEN_HEIGHT\b', 'AppConfig.screenHeight'),
    (r'\bDimenUtils\.applyTextSize\(', 'DimenUtils.setTextSize('),
    # Desugar's and the obfuscated printStackTrace.
    (r'com\.google\.a\.a\.a\.a\.a\.a\.a\((\w+)\);', r'\1.printStackTrace();'),
    (r'(?:com\.google\.devtools\.build\.android\.desugar\.runtime\.)?ThrowableExtension\.printStackTrace\((\w+)\);', r'\1.printStackTrace();'),
    (r'import com\.google\.devtools\.build\.android\.desugar\.runtime\.ThrowableExtension;\n', ''),
    # One name each for the installed-app and device checks.
    (r'\bAppUtils\.isAppInstalled\(', 'AppUtils.isInstalled('),
    (r'\bAppUtils\.getInstalledVersionName\(', 'AppUtils.getVersionName('),
    (r'\bAppUtils\.isInstalledVersion\(', 'AppUtils.isAppVersionInstalled('),
    (r'\bAppUtils\.launchInstalledApp\(', 'AppLauncher.launchApp('),
    (r'\bAppLauncher\.launch\(', 'AppLauncher.launchApp('),
    (r'\bSystemUtils\.getSystemId\(', 'SystemUtils.getDeviceCode('),
    (r'\bSystemUtils\.isAppInstalled\(', 'AppUtils.isInstalled('),
    (r'\bAppUtils\.getDeviceId\(', 'SystemUtils.getDeviceId('),
    (r'\bAppUtils\.getVersionCode\((\w+), ', r'AppUtils.getInstalledVersionCode(\1, '),
    # An image from an address into a view, with its placeholder.
    (r'\bBitmapLoader\.load\(([^,()]+\(\)), ', r'com.dalvino.base.utils.image.ImageLoader.load(\1, '),
    (r'\bLogUtils\.(debug|print)\(', 'LogUtils.d('),
    (r'\bLogUtils\.(info|i)\(', 'LogUtils.log('),
    # The downloader: one name for the entry lookup and for its listeners.
    (r'import com\.dalvino\.downloader\.(observer|watcher)\.DownloadEntryListener;', 'import com.dalvino.downloader.listener.DownloadEntryListener;'),
    (r'import com\.dalvino\.downloader\.manager\.DownloadManager;', 'import com.dalvino.downloader.DownloadManager;'),
    (r'\.(getDownloadEntry|queryEntry)\(', '.getEntry('),
    (r'\.addObserver\((\w*[lL]istener|watcher)\)', r'.addListener(\1)'),
    (r'\.removeObserver\((\w*[lL]istener|watcher)\)', r'.removeListener(\1)'),
    (r'public void (onEntryUpdate|onEntryUpdated|onDownloadChanged|onDownloadEntryChanged|onEntryChanged)\(DownloadEntry', 'public void onDataChanged(DownloadEntry'),
    (r'\bNetErrorDirectionRelativeLayout\.ClickListener\b', 'NetErrorDirectionRelativeLayout.OnRetryListener'),
    (r'\b(netError\w*)\.initView\(\)', r'\1.setup()'),
    # The detail page and the download report.
    (r'\bPageNavigator\.(openAppDetail|startDetail)\(', 'PageNavigator.openDetail('),
    (r'\bApiClient\.report\(', 'ApiClient.reportDownload('),
    (r'import base\.utils\.analytics\.StatisticsReporter;', 'import base.utils.statistics.StatisticsReporter;'),
    # The home tab pages: preferences, images, reports and navigation under one name each.
    (r'\bSharePreferenceSaveHelper\.(getString|getStringOrNull)\(', 'SharePreferenceSaveHelper.getString3('),
    (r'\bSharePreferenceSaveHelper\.putString\(', 'SharePreferenceSaveHelper.saveString('),
    (r'\bImageLoader\.(display|displayImage|loadInto)\(', 'ImageLoader.load('),
    (r'\bImageLoader\.load\((\w+), (\w+) ->', r'ImageLoader.loadBitmap(\1, \2 ->'),
    (r'\bStatisticsReporter\.track\(', 'StatisticsReporter.report('),
    (r'\bStatisticManager\.getInstance\(\)\.reportEvent\(', 'StatisticManager.getInstance().report('),
    (r'\bApiClient\.(reportAppClick|reportRecommendClick)\(', 'ApiClient.reportClick('),
    (r'\bSystemUtils\.(getDeviceInfo|getSystemInfo)\(', 'SystemUtils.getDeviceCode('),
    (r'\bSystemUtils\.getDeviceModel\(BaseActivity\.getInstance\(\)\)', 'SystemUtils.getDeviceModel()'),
    (r'\bAppUtils\.(getDeviceId|getDeviceInfo)\(', 'SystemUtils.getDeviceId('),
    (r'\bPageNavigator\.openAppList\(', 'PageNavigator.openClassificationList('),
    (r'\bPageNavigator\.(startTagPage|openTagUrl)\(', 'PageNavigator.openTopic('),
    (r'\bPageNavigator\.(startByUrl|startWithParam)\(', 'PageNavigator.openUri('),
    (r'\bFocusFlagHolder\.(fromTagType|openedFromRecommend|openingTopic)\b', 'FocusFlagHolder.topicOpened'),
    (r'fv\.setPaintable\(\(\) -> \{\s*drawFocus\(\);\s*\}\);', 'fv.setPaintable(this::drawFocus);'),
    # The home tiles' click, index check, package and clearing.
    (r'\b(tab|tile|rc|curTile|localTui|editTile|recommendTile)\.(onTileClick|onClicked|markClicked)\(\)', r'\1.onItemClick()'),
    (r'\b(tab|tile|rc|curTile|localTui|editTile|recommendTile)\.(hasItem|hasData|isValidIndex)\(', r'\1.isIndexValid('),
    (r'\.(getPackname|resolvePackageName)\((bean|jumpBean)\)', r'.getPackName(\2)'),
    (r'(\btui2?\[[^\]]+\]\)?)\.(reset|resetTopic|resetData)\(\)', r'\1.clearData()'),
    # Preferences, the installed check and the update check under their written names.
    (r'\bSharePreferenceSaveHelper\.getBoolean\(', 'SharePreferenceSaveHelper.getBoolean2('),
    (r'\bSharePreferenceSaveHelper\.putBoolean\(', 'SharePreferenceSaveHelper.saveBoolean('),
    (r'\bSystemUtils\.hasInstalled\(', 'AppUtils.isInstalled('),
    (r'\bAppUtils\.openBadgeApp\(', 'AppLauncher.launchApp('),
    (r'\bUpdateHelper\.hasUpdate\(', 'UpdateHelper.needUpdate('),
    # The search page: request cancelling and an image from an address under one name each.
    (r'\bApiClient\.cancelRequests?\(', 'ApiClient.cancel('),
    (r'\bImageLoader\.loadUrl\(', 'ImageLoader.load('),
    (r'import com\.dalvino\.commonview\.toast\.CommonToast;', 'import com.dalvino.helper.ToastHelper;'),
    (r'\bCommonToast\.show\(', 'ToastHelper.show('),
    # The message page: the helpers under their written names.
    (r'\bFontConfig\.apply\(', 'FontConfig.init('),
    (r'\b(DimenUtils\s+\.)scaleWidth\(', r'\1scaleX('),
    (r'\bSystemUtils\.isInstalled\(', 'AppUtils.isInstalled('),
    (r'\bSystemUtils\.parseInt\(', 'NumberUtils.parseInt('),
    (r'\bAppUtils\.getInstalledVersion\(', 'AppUtils.getVersionName('),
    (r'\bAppUtils\.isVersionInstalled\(', 'AppUtils.isAppVersionInstalled('),
    (r'\bInstallHelper\.installApk\(', 'InstallHelper.install('),
    (r'(DownloadManager\.getInstance\([^()]*(?:\(\))?\))\.addTask\(', r'\1.download('),
    (r'\bRouterHelper\.open\(', 'RouterHelper.route('),
    (r'\bPageNavigator\.navigateTo\(BaseActivity\.getInstance\(\), ', 'PageNavigator.openTopic(BaseActivity.getInstance(), '),
    (r'\bPageNavigator\.navigateTo\(', 'PageNavigator.openDetail('),
    (r'\bAppConfig\.installedPackages\b', 'AppConfig.clickedPackages'),
    # The discover and welfare tabs: helpers, injection and scrolling under their written names.
    (r'import com\.dalvino\.provider\.dal\.common\.utils\.ListUtils;', 'import com.dalvino.provider.dal.utils.collection.ListUtils;'),
    (r'import com\.dalvino\.downloader\.DownloadFileHelper;', 'import com.dalvino.downloader.DownloadFileManager;'),
    (r'\bDownloadFileHelper\.getInstance\(\)', 'DownloadFileManager.getInstance()'),
    (r'\.queryDownloadEntry\(', '.getEntry('),
    (r'\.handleDownloadClick\(', '.onButtonClick('),
    (r'\bStatisticsReporter\.buildParams\((packageName|packagename), ', r'StatisticsReporter.buildActionParams(\1, '),
    (r'import com\.dalvino\.base\.di\.viewer\.ViewerComponent(Builder)?;', r'import com.dalvino.base.inject.component.ViewerComponent\1;'),
    (r'import base\.di\.module\.ViewerModule;', 'import base.inject.module.ViewerModule;'),
    (r'\bdiscoverScroll\.scrollDown\(', 'discoverScroll.scrollRightBy('),
    (r'\bdiscoverScroll\.scrollUp\((\w+)\)', r'discoverScroll.scrollLeftBy(-\1)'),
    (r'\bdiscoverScroll\.scrollToTop\(\)', 'discoverScroll.scrollToStart()'),
    (r'\bdiscoverScroll\.scrollToEnd\(\)', 'discoverScroll.scrollToEnd(0)'),
    (r'\bdiscoverScroll\.continueScroll\(', 'discoverScroll.sendScrollMessage('),
    (r'\bStatisticsReporter\.buildNavParams\(', 'StatisticsReporter.buildParams('),
    (r'import com\.dalvino\.commonview\.toast\.ToastView;', 'import com.dalvino.helper.ToastHelper;'),
    (r'\bToastView\.show\(', 'ToastHelper.show('),
    (r'(DownloadManager\.getInstance\([^()]*(?:\(\))?\))\.startDownload\(', r'\1.download('),
    (r'\bTencentAppinfoBean\.DataBean\.ListBean\b', 'TencentAppinfoBean'),
    (r'\bTencentAppInfoHelper\.getInstance\(\)\.requestAppInfo\(', 'TencentAppInfoHelper.getInstance().request('),
    (r'\bTencentAppInfoHelper\.getInstance\(\)\.isAppInstalled\(', 'TencentAppInfoHelper.getInstance().isInstalled('),
    (r'\bmessage\.getCode\(\)', 'message.getType()'),
    (r'\bAppUtils\.getVersionName\((DangBeiStoreApplication\.getInstance\(\))\)', r'AppUtils.getMarketVersion(\1)'),
    # RxJava 2's obfuscated timer chain under its real names.
    (r'import io\.reactivex\.q;', 'import io.reactivex.Observable;'),
    (r'\bq\.b\(( ?\d+, ?TimeUnit\.\w+)\)', r'Observable.timer(\1)'),
    (r'\.a\(AndroidSchedulers\.mainThread\(\)\)', '.observeOn(AndroidSchedulers.mainThread())'),
    (r'\)(\s*)\.c\(\((\w+)\) ->', r')\1.subscribe((\2) ->'),
    # Remote push: the upload server's helpers under their written names.
    (r'\bAppDownloadReceiver\.DownloadSourceListener\b', 'AppDownloadReceiver.DownloadReceiverListener'),
    (r'public void onDownloadAdded\(DownloadEntry', 'public void onEntryAdded(DownloadEntry'),
    (r'import com\.dalvino\.helper\.AppHelper;', 'import com.dalvino.helper.StartupHelper;'),
    (r'\bAppHelper\.init\(', 'StartupHelper.init('),
    (r'import com\.dalvino\.helper\.DownloadHelper;', 'import com.dalvino.helper.InstallHelper;'),
    (r'\bDownloadHelper\.handleCompleted\(', 'InstallHelper.install('),
    (r'import com\.dalvino\.helper\.DeviceHelper;', 'import com.dalvino.helper.WhiteListHelper;'),
    (r'\bDeviceHelper\.getInstance\(\)\.isWhitelisted\(', 'WhiteListHelper.getInstance().isWhitelisted('),
    (r'import com\.dalvino\.helper\.AppInfoHelper;', 'import base.utils.AppUtils;'),
    (r'\bAppInfoHelper\.', 'AppUtils.'),
    (r'\bCursorHost\.getInstance\(\)\.getFileName\(', 'FileFormatter.getInstance().getFileName('),
    # The list page of a category, from the tabs and from the menu, is ThreeLevelActivity.
    (r'\bMenuListActivity\.class\b', 'ThreeLevelActivity.class'),
    (r'\bPageNavigator\.(open|navigate)\(', 'PageNavigator.openDetail('),
    (r'\bImageLoader\.load\((\w+), (R\.drawable\.\w+)\);', r'\1.setImageResource(\2);'),
    (r'\bUpdateHelper\.getInstance\(\)\.needUpdate\(', 'UpdateHelper.getInstance().hasUpdate('),
    # The store's own version name.
    (r'\bAppUtils\.getVersionName\(((?:\(Context\) )?[\w.]+(?:\(\))?)\)', r'AppUtils.getMarketVersion(\1)'),
    # The rankings page's moving grid is the must-have page's.
    (r'\bDangbeiMoveLayout\b', 'DangbeiNecessaryMoveLayout'),
    (r'\bmoveLayout\.getChildPosition\(', 'moveLayout.getPosition('),
    # The newest and ranking pages' grids, adapters and helpers under their written names.
    (r'\bnavAdapter\.focused\b', 'navAdapter.unfocused'),
    (r'\bappGrid\.updateFocus\(', 'appGrid.resetFocus('),
    (r'\bAppConfig\.lineWidth\b', 'AppConfig.screenWidth'),
    (r'\bUpdateHelper\.getInstance\(\)\.needsUpdate\(', 'UpdateHelper.getInstance().hasUpdate('),
    (r'\bLayoutHelper\.createAlignedParams\(', 'LayoutHelper.createParams('),
    (r'\bImageLoader\.loadImage\((\w+), (\w+), (R\.drawable\.\w+)\)', r'ImageLoader.load(\1, \2, \3)'),
    # The film rankings' retry listener and request cancelling.
    (r'\bnew OnRetryListener\(\)', 'new com.dalvino.view.NetErrorDirectionRelativeLayout.OnRetryListener()'),
    (r'\bApiClient\.cancelRequests\(', 'ApiClient.cancel('),
    # The topic page: the obfuscated printStackTrace by its short import, the row's least width.
    (r'import com\.google\.a\.a\.a\.a\.a\.a;\n', ''),
    (r'\ba\.a\((\w+)\);', r'\1.printStackTrace();'),
    (r'\bAppConfig\.minWidth\b', 'AppConfig.screenWidth'),
    # The phone games page: its static imports of the scaling helpers and the detail page by id.
    (r'import static com\.dalvino\.base\.utils\.layout\.DimenUtils\.heightPx;', 'import static com.dalvino.base.utils.screen.DimenUtils.scaleY;'),
    (r'import static com\.dalvino\.base\.utils\.layout\.DimenUtils\.widthPx;', 'import static com.dalvino.base.utils.screen.DimenUtils.scaleX;'),
    (r'import static com\.dalvino\.base\.utils\.layout\.DimenUtils\.textSize;', 'import static com.dalvino.base.utils.screen.DimenUtils.scaleTextSize;'),
    (r'import static com\.dalvino\.base\.utils\.layout\.LayoutHelper\.create;', 'import static com.dalvino.base.utils.layout.LayoutHelper.createParams;'),
    (r'(?<![\w.])heightPx\(', 'scaleY('),
    (r'(?<![\w.])widthPx\(', 'scaleX('),
    (r'(?<![\w.])textSize\(', 'scaleTextSize('),
    (r'(?<![\w.])create\(', 'createParams('),
    (r'\bPageNavigator\.openApp\((\w+)\.getAppid\(\), null\)', r'PageNavigator.openDetail(com.dalvino.api.URLs.DETAIL_APP + \1.getAppid(), "8", false, BaseActivity.getInstance(), null)'),
    # The update pages: a resource bitmap, the Tencent details, a value as text, the update count.
    (r'\bBitmapLoader\.load\((R\.drawable\.\w+)\)', r'BitmapLoader.loadResource(\1)'),
    (r'\bTencentAppInfoHelper\.getInstance\(\)\.(query|requestAppInfo)\(', 'TencentAppInfoHelper.getInstance().request('),
    (r'\bSystemUtils\.toStr\(', 'NumberUtils.toStr('),
    (r'\bUpdateHelper\.getInstance\(\)\.getUpdateCount\(\)', 'UpdateHelper.getInstance().getUpdateNum()'),
    (r'\bTransitionActivity\.start\(', 'TransitionActivity.a('),
    # The update bean's download and the auto-update choice under one name each; ignore and its
    # taking back are one switch.
    (r'\.(downEntity|getDownEntity\(\))(?=\W)', '.downloadEntry'),
    (r'\bAppConfig\.autoUpdateState\b', 'AppConfig.autoUpdateEnabled'),
    (r'\bupdatePresenter\.cancelIgnore\(', 'updatePresenter.ignoreItem('),
    # The device tools: the network check under its written name.
    (r'\bNetworkUtil\.getInstance\(\)\.isNetworkAvailable\(', 'NetworkUtil.getInstance().isConnected('),
    (r'\bSharePreferenceSaveHelper\.getStringSet\(', 'SharePreferenceSaveHelper.getStringSet2('),
    (r'\bSharePreferenceSaveHelper\.getLong\(', 'SharePreferenceSaveHelper.getLong2('),
    # The management tab: the page helpers under their written names.
    (r'import base\.nview\.PaintableView;', 'import base.nview.FocusPaintView;'),
    (r'\bnew PaintableView\(', 'new FocusPaintView('),
    (r'import com\.dalvino\.base\.utils\.screen\.LayoutParamsUtils;', 'import com.dalvino.base.utils.layout.LayoutHelper;'),
    (r'\bLayoutParamsUtils\.create\(', 'LayoutHelper.createParams('),
    (r'import com\.dalvino\.base\.utils\.screen\.ScreenUtils;', 'import com.dalvino.base.utils.screen.DimenUtils;'),
    (r'\bScreenUtils\.scale\(', 'DimenUtils.scaleX('),
    (r'\bScreenUtils\.getScreenWidth\(', 'DimenUtils.getScreenWidth('),
    (r'import base\.utils\.ToastUtils;', 'import com.dalvino.helper.ToastHelper;'),
    (r'\bToastUtils\.show\(', 'ToastHelper.show('),
    (r'import base\.utils\.PrefUtils;', 'import com.dalvino.helper.SharePreferenceSaveHelper;'),
    (r'\bPrefUtils\.get\(', 'SharePreferenceSaveHelper.getBoolean2(BaseActivity.getInstance(), '),
    (r'\bNumberUtils\.parseIntOrDefault\(', 'NumberUtils.parseInt('),
    (r'\bUpdateHelper\.getInstance\(\)\.getUpdateCount\(', 'UpdateHelper.getInstance().getUpdateNum('),
    (r'\bAppUtils\.getProductCode\(', 'AppUtils.getChannel('),
    # The download and APK managers: the page base's empty and retry views, the focus helper, the
    # menu dialog's one listener form, the timer of RxJava 2.
    (r'import com\.dalvino\.base\.utils\.layout\.FocusUtils;', 'import com.dalvino.base.utils.screen.FocusUtils;'),
    (r'\bFocusUtils\.setFocusGroup\(', 'FocusUtils.init('),
    (r'\bsuper\.(showEmpty|adjustRetryLayout)\(', 'super.showError('),
    (r'\bview\.showPrompt\(', 'view.showEmpty('),
    (r'setOnReloadListener\(new BaseActivity2\.OnReloadListener\(\) \{(\s*)@Override public void onReload\(\)',
     r'setOnRetryListener(new com.dalvino.view.NetErrorDirectionRelativeLayout.OnRetryListener() {\1@Override public void onRetry()'),
    (r'\.setOnButtonClickListener\(new DialogBase\.OnButtonClickListener\(\)', '.setListener(new DialogBase.DialogListener()'),
    (r'public void on(Positive|Negative)Click\(View (\w+), DialogBase', r'public void on\1(View \2, DialogBase'),
    (r'\bmenuDialog\.setButtonText\(', 'menuDialog.addOption('),
    (r'import io\.reactivex\.c\.g;', 'import io.reactivex.functions.Consumer;'),
    (r'\bio\.reactivex\.g\.a\((\w+), TimeUnit\.MILLISECONDS\)(\s*)\.a\(io\.reactivex\.a\.b\.a\.a\(\)\)(\s*)\.a\(new g\(\)',
     r'io.reactivex.Flowable.timer(\1, TimeUnit.MILLISECONDS)\2.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())\3.subscribe(new Consumer()'),
    # The feedback pages: the QR code, versions, MAC address and network check under their
    # written names; the device log lines with their page as tag.
    (r'import com\.dalvino\.base\.utils\.bitmap\.BitmapUtils;', 'import com.dalvino.base.utils.image.BitmapUtils;'),
    (r'\bBitmapUtils\.createQrBitmap\((.*), (DimenUtils\.scaleX\(\d+\))\)', r'BitmapUtils.createQrCode(\1, \2, \2)'),
    (r'\bAppUtils\.getVersion\(', 'AppUtils.getVersionName('),
    (r'\bSystemUtils\.getMac\(', 'SystemUtils.getMacAddress('),
    (r'\.isNetworkAvailable\(', '.isConnected('),
    (r'\bSystemUtils\.getVersionName\(', 'AppUtils.getMarketVersion('),
    (r'\bSystemUtils\.getVersionCode\(', 'AppUtils.getVersionCode('),
    (r'\bLogUtils\.log\(("(?:Version|Android|Device): ")', r'LogUtils.log("QuestionActivity", \1'),
]

for path in sys.argv[1:]:
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = text
    for pattern, repl in RULES:
        new = re.sub(pattern, repl, new)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)
        print('normalized', path)
