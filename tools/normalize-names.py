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
    # The detail page and the download report.
    (r'\bPageNavigator\.(openAppDetail|startDetail)\(', 'PageNavigator.openDetail('),
    (r'\bApiClient\.report\(', 'ApiClient.reportDownload('),
    (r'import base\.utils\.analytics\.StatisticsReporter;', 'import base.utils.statistics.StatisticsReporter;'),
    # Preferences, the installed check and the update check under their written names.
    (r'\bSharePreferenceSaveHelper\.getBoolean\(', 'SharePreferenceSaveHelper.getBoolean2('),
    (r'\bSharePreferenceSaveHelper\.putBoolean\(', 'SharePreferenceSaveHelper.saveBoolean('),
    (r'\bSystemUtils\.hasInstalled\(', 'AppUtils.isInstalled('),
    (r'\bAppUtils\.openBadgeApp\(', 'AppLauncher.launchApp('),
    (r'\bUpdateHelper\.hasUpdate\(', 'UpdateHelper.needUpdate('),
    (r'import com\.dalvino\.commonview\.toast\.CommonToast;', 'import com.dalvino.helper.ToastHelper;'),
    (r'\bCommonToast\.show\(', 'ToastHelper.show('),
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
