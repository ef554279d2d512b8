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
    # The points and VIP shops: helpers, focus cursor and Rx calls under their written names.
    (r'import com\.dalvino\.base\.utils\.graphics\.(DrawableFactory|ImageLoader);', r'import com.dalvino.base.utils.image.\1;'),
    (r'\bDrawableFactory\.(roundRect|createRoundDrawable)\(', 'DrawableFactory.createRoundDrawable('),
    (r'\bDimenUtils\.margin\(', 'DimenUtils.scaleX('),
    (r'import com\.dalvino\.provider\.dal\.support\.collection\.ListUtils;', 'import com.dalvino.provider.dal.utils.collection.ListUtils;'),
    (r'\bTransitionActivity\.start\(', 'TransitionActivity.a('),
    (r'import com\.dalvino\.activity\.HostActivity;\n', ''),
    (r'\b(?:com\.dalvino\.activity\.MarketActivity|HostActivity)\.getInstance\(\)', 'com.dalvino.activity.BaseActivity.getInstance()'),
    (r'\bfocusView\.addFocusHandler\(', 'focusView.register('),
    (r'\bfocusView\.resetCursor\(\)', 'focusView.start()'),
    (r'\bfocusView\.hideCursor\(', 'focusView.stop('),
    (r'\bgetActivityComponent\(\)', 'getComponent()'),
    (r'\bRxCompatObserver\b', 'CompatSubscriber'),
    (r'\bonSubscribeCompat\(', 'onCompatSubscribe('),
    (r'\bonNextCompat\(', 'onCompatNext('),
    (r'\bonErrorCompat\(', 'onCompatError('),
    (r'\.a\((RxSchedulers|RxTransformers)\.', r'.compose(\1.'),
    (r'import com\.dalvino\.helper\.StateHelper;', 'import com.dalvino.helper.ShopStateHelper;'),
    (r'\bStateHelper\.update\(', 'ShopStateHelper.setState('),
    (r'\bverifyDialog\.setOnVerified\(', 'verifyDialog.setOnConfirm('),
    (r'import com\.dalvino\.view\.ViewConstants;', 'import com.dalvino.view.DialogType;'),
    (r'\bViewConstants\.current\b', 'DialogType.RESULT'),
    (r'public void onLoggedIn\(User ', 'public void onLogin(User '),
    (r'public void onDismissed\(\)', 'public void onDismiss()'),
    (r'import com\.dalvino\.provider\.dal\.util\.TextUtil;\n', ''),
    (r'\bTextUtil\.isEmpty\(', 'TextUtils.isEmpty('),
    (r'\bAppUninstallUtils\.save\(', 'AppUninstallUtils.put('),
    (r'\bAppUninstallUtils\.load\(', 'AppUninstallUtils.get('),
    (r'\bApiClient\.reportClick\(("[^"]*"), (\w+)\.getTiletype\(\)', r'ApiClient.reportTileClick(\1, \2.getTiletype()'),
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
