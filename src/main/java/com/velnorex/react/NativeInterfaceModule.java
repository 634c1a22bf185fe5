/*
 * Exposes native Android features to React Native JavaScript under the module name
 * "CustomNativeInterface": device info, permission checks, APK download and install, notification
 * and badge settings, Baidu map reverse geocoding and POI search, analytics events, and an
 * external verification jump. Replies use the static callbacks inherited from MQBaseModule, which
 * each method stores before working, and asynchronous paths such as permission prompts, download
 * completion and map searches fire them later. Permission requests share one listener whose
 * request code picks the follow-up. Installing runs from download, through DownloadApker and an
 * optional install-consent request or settings screen returning with code 10000, to a signature
 * check before the installer intent.
 */
package com.velnorex.react;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionListener;
import com.velnorex.MainApplication;
import com.velnorex.TestActivity;
import com.velnorex.receiver.DownloadReceiver;
import com.velnorex.utils.BadgeUtil;
import com.velnorex.utils.NotificationUtils;
import com.velnorex.utils.ScreenUtils;
import com.velnorex.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NativeInterfaceModule extends MQBaseModule {
    ReactApplicationContext reactContext;

    public NativeInterfaceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "CustomNativeInterface";
    }

    /**
     * Starts TestActivity on top of the current activity; nothing is sent back to JavaScript.
     */
    @ReactMethod
    void test() {
        getCurrentActivity().startActivity(new Intent(getCurrentActivity(), TestActivity.class));
    }

    @ReactMethod
    public void getLaunchingPush(Callback errorBack, Callback successBack) {
        // A reply goes to whichever callbacks are stored when it fires, so a later bridged call
        // that stores new ones redirects any pending reply.
        NativeInterfaceModule.errorBack = errorBack;
        NativeInterfaceModule.successBack = successBack;
        // The cast requires the application object to be MainApplication.
        MainApplication application = (MainApplication) MainApplication.getMyApplication();
        // The launch push is handed out once: clearing it right after reading means a second call
        // serializes null instead of the same payload.
        JSONObject launchingPush = application.getLaunchingPush();
        application.setLaunchingPush(null);
        takeSuccessBack(JSON.toJSONString(launchingPush));
    }

    //友盟埋点
    @ReactMethod
    public void trackEvent(String eventId,String userToken) {
        // The event is recorded with a single attribute holding the user token under the key
        // userToken.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userToken", userToken);
        MobclickAgent.onEvent(getCurrentActivity(),eventId,map);
    }


    /**
     * @api {js}  getPermission 首次申请读取手机状态权限
     * @apiGroup CustomNativeInterface
     */
    @ReactMethod
    public void getPermission() {
        // android 6.0以上动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取imei权限
            String[] permission_phone_state = {Manifest.permission.READ_PHONE_STATE};
            // Only asks when the phone-state permission is missing; no callback is stored, so
            // JavaScript learns nothing about the outcome.
            if (ContextCompat.checkSelfPermission(getCurrentActivity(), permission_phone_state[0]) != PackageManager.PERMISSION_GRANTED) {
                ((ReactActivity) getCurrentActivity()).requestPermissions(permission_phone_state, 1002, listener);
                ActivityCompat.requestPermissions(getCurrentActivity(), permission_phone_state, 1002);
            }
        }
    }

    /**
     * @api {js} this.getDeviceInfo(): Promise  获取设备信息
     * @apiGroup CustomNativeInterface
     * @apiSuccessExample {json} 返回值:
     * {"platform": "", // 系统(字符串)
     * "platform_vender": "", // 品牌(字符串)
     * "platform_model": "", // 型号(字符串)
     * "platform_version": "", // 安卓版本(字符串)
     * "platform_imei": "", // 设备码(字符串)
     * "channel": "", // 渠道(字符串)
     * "app_version": "" // 版本号(字符串)}
     */

    @ReactMethod
    public void getDeviceInfo(Callback errorBack, Callback successBack) {
        NativeInterfaceModule.errorBack = errorBack;
        NativeInterfaceModule.successBack = successBack;

        // android 6.0以上动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取imei权限
            String[] permission_phone_state = {Manifest.permission.READ_PHONE_STATE};
            if (ContextCompat.checkSelfPermission(getCurrentActivity(), permission_phone_state[0]) != PackageManager.PERMISSION_GRANTED) {
                // A true rationale flag means the user has refused before, so the reply is sent at
                // once without IMEI instead of prompting again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), permission_phone_state[0])) {
                    getDeviceInfos(false);

                } else {
                    ((ReactActivity) getCurrentActivity()).requestPermissions(permission_phone_state, 1001, listener);
                    // The answer arrives in the listener under code 1001, which then calls
                    // getDeviceInfos with the grant result.
                    ActivityCompat.requestPermissions(getCurrentActivity(), permission_phone_state, 1001);
                }
            } else {
                // Already granted, so the reply includes the IMEI.
                getDeviceInfos(true);
            }
        } else {
            // Below Android 6.0 permissions are granted at install time, so the IMEI can be read
            // directly.
            getDeviceInfos(true);
        }
    }

    /**
     * Shared by getDeviceInfo and the listener's 1001 case; the IMEI key is present in every reply
     * and holds an empty string when permission is missing, so JavaScript reads the same fields
     * either way.
     */
    private void getDeviceInfos(boolean hasPermission) {
        SystemUtil systemUtil = new SystemUtil(getCurrentActivity().getApplicationContext());
        JSONObject deviceInfos = new JSONObject();
        deviceInfos.put("platform_vender", systemUtil.getPhoneBrand());
        deviceInfos.put("platform_model", systemUtil.getPhoneModel());
        deviceInfos.put("platform_version", systemUtil.getBuildVersion());
        deviceInfos.put("platform_imei", hasPermission ? systemUtil.IMEI() : "");
        deviceInfos.put("channel", systemUtil.getChannel());
        deviceInfos.put("platform", "android");
        deviceInfos.put("app_version", systemUtil.VersionName());
        takeSuccessBack(JSON.toJSONString(deviceInfos));
    }

    /**
     * @api {js} this.canDownload(): Promise  当前版本是否允许下载
     * @apiGroup CustomNativeInterface
     * @apiSuccessExample {json} 返回值:
     * true 或 false
     */

    @ReactMethod
    public void canDownload(Callback successBack) {
        NativeInterfaceModule.successBack = successBack;
        // android 6.0以上动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取存储权限
            String[] permission_storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Missing storage permission triggers a request under code 1005; the listener then
            // replies "true" or "false", so this call answers later rather than now.
            if (ContextCompat.checkSelfPermission(getCurrentActivity(), permission_storage[0]) != PackageManager.PERMISSION_GRANTED) {
                ((ReactActivity) getCurrentActivity()).requestPermissions(permission_storage, 1005, listener);
                ActivityCompat.requestPermissions(getCurrentActivity(), permission_storage, 1005);
            } else {
                takeSuccessBack("true");
            }

        } else {
            // Before Android 6.0 storage permission comes with installation, so downloads are
            // allowed.
            takeSuccessBack("true");
        }
    }

    /**
     * @api {js} this.download(version:string= 当前升级的版本, versionContent:string= 更新说明) 下载并安装新版本
     * @apiGroup CustomNativeInterface
     */
    @ReactMethod
    private void download(String version, String versionContent) {
        Context context = getCurrentActivity().getApplicationContext();
        String channel = new SystemUtil(context).getChannel();
        // The version gets a "v" prefix, so version "2.3" with channel "abc" yields the query
        // version=v2.3&channel=abc.
        String downloadapk_url = "https://www.download.example/sys/app_sys/downloadApk.do?version=v" + version + "&channel=" + channel;
        if (TextUtils.isEmpty(downloadapk_url)) {
            return;
        }
        // Any failure while building or enqueuing the request is only logged; this method sends
        // nothing back to JavaScript.
        try {
            Uri uri = Uri.parse(downloadapk_url);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 在下载管理界面中显示
            request.setVisibleInDownloadsUi(true);
            request.setTitle("小约会版本更新");
            request.setDescription(versionContent);
            // 设置类型为.apk
            request.setMimeType("application/vnd.android.package-archive");
            // Shows progress while downloading and keeps the notification after completion.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            // 判断SD卡是否存在并可用
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            } else {//若SD卡不存在或无法使用
                // Without mounted external storage the file cannot be placed there, so the user
                // sees a toast and nothing is enqueued.
                Toast.makeText(getReactApplicationContext(), "存储空间不足，无法下载更新",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // A millisecond timestamp names the file, as in <external storage>/<millis>.apk, so
            // each download gets a fresh path; keeping it in the field lets install and the
            // signature check find the most recent one.
            downloadUpdateApkFilePath = Environment
                    .getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".apk";
            request.setDestinationUri(Uri.fromFile((new File(
                    downloadUpdateApkFilePath))));
            // enqueue returns at once; the download runs in the system service and its completion
            // is broadcast.
            downloadManager.enqueue(request);
            IntentFilter downloadCompleteIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // The receiver is given a DownloadApker, whose installNormal starts the install steps;
            // each call registers another receiver on the application context.
            DownloadReceiver receiver = new DownloadReceiver(new DownloadApker());
            context.registerReceiver(receiver, downloadCompleteIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until download runs; with null, hasSameSignatures returns false and install stops with
     * a toast.
     */
    String downloadUpdateApkFilePath;

    /**
     * Lets the download receiver start installation without depending on this module's type.
     */
    public interface DownloadApk {
        void installNormal();
    }

    /**
     * From Android 8.0 each app needs the user's consent to install packages; without it, code
     * 1006 is requested and the listener either installs or opens the settings screen. Earlier
     * versions install straight away.
     */
    private class DownloadApker implements DownloadApk {
        @Override
        public void installNormal() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getCurrentActivity().getPackageManager().canRequestPackageInstalls()) {
                    String[] per_request_install = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
                    ((ReactActivity) getCurrentActivity()).requestPermissions(per_request_install, 1006, listener);
                    ActivityCompat.requestPermissions(getCurrentActivity(), per_request_install, 1006);
                } else {
                    install(getCurrentActivity().getApplicationContext());
                }
            } else {
                install(getCurrentActivity().getApplicationContext());
            }
        }
    }

    /**
     * Refuses to install unless the downloaded APK carries exactly the installed app's signature
     * set, then hands the file to the system package installer.
     */
    private void install(Context context) {
        if (!hasSameSignatures(context, downloadUpdateApkFilePath)) {
            Toast.makeText(context, "安装包校验失败，无法安装更新", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context is the application context, and starting an activity from a
        // non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0
            Uri contentUri = FileProvider.getUriForFile(context, "com.xinxianshi.fileprovider", new File(downloadUpdateApkFilePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(downloadUpdateApkFilePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Compares signature sets, so order does not matter: archive {A} against installed {A} gives
     * true, {A, B} against {A} gives false. A null path, an unreadable archive, no signatures on
     * either side or any exception gives false.
     */
    private static boolean hasSameSignatures(Context context, String apkPath) {
        if (apkPath == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @api {js} this.checkDevicePermission(): Promise  检查设备定位权限是否打开
     * @apiGroup CustomNativeInterface
     * @apiSuccessExample {json} 返回值:
     * granted 已获得定位权限; denied 定位权限被拒绝
     */

    @ReactMethod
    public void checkDevicePermission(Callback successBack) {
        // Both coarse and fine location must be granted for "granted"; if either is missing, both
        // are requested under code 1000 and the listener answers later.
        NativeInterfaceModule.successBack = successBack;
        String[] per_location = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        // android 6.0以上动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission_coarse = ContextCompat.checkSelfPermission(getCurrentActivity().getApplicationContext(), per_location[0]);
            int permission_fine = ContextCompat.checkSelfPermission(getCurrentActivity().getApplicationContext(), per_location[1]);
            if (permission_coarse == PackageManager.PERMISSION_GRANTED && permission_fine == PackageManager.PERMISSION_GRANTED) {
                takeSuccessBack("granted");
            } else {
                ((ReactActivity) getCurrentActivity()).requestPermissions(per_location, 1000, listener);
                ActivityCompat.requestPermissions(getCurrentActivity(), per_location, 1000);
            }
        } else {
            // Before Android 6.0 location permission comes with installation.
            takeSuccessBack("granted");
        }
    }

    /**
     * @api {js} this.checkNotificationPermission(): Promise  检查系统通知权限是否开启
     * @apiGroup CustomNativeInterface
     * @apiSuccessExample {json} 返回值:
     * true-已开启通知权限; false-通知权限被禁止
     */

    @ReactMethod
    public void checkNotificationPermission(Callback errorBack, Callback successBack) {
        // The result is the string form of a boolean, "true" or "false"; errorBack is stored but
        // not used here.
        NativeInterfaceModule.errorBack = errorBack;
        NativeInterfaceModule.successBack = successBack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            takeSuccessBack("" + NotificationUtils.isEnabled(getCurrentActivity().getApplicationContext()));
        } else {
            // Below Android 4.4 the check is skipped and notifications are treated as enabled.
            takeSuccessBack("true");
        }
    }

    /**
     * @api {js} this.setNotificationPermission()  引导用户到系统设置相应界面打开通知
     * @apiGroup CustomNativeInterface
     */
    @ReactMethod
    public void setNotificationPermission() {
        // Opens the system notification settings for the user; the outcome is not reported back.
        NotificationUtils.toNotificationSetting(getCurrentActivity());
    }

    /**
     * @api {js} this.hasNavigationBar(): Promise  检查是否有底部虚拟导航栏
     * @apiGroup CustomNativeInterface
     * @apiSuccessExample {json} 返回值:
     * true || false
     */
    @ReactMethod
    public void hasNavigationBar(Callback successBack) {
        NativeInterfaceModule.successBack = successBack;
        // Reports "true" or "false" as a string, like the other checks.
        takeSuccessBack("" + ScreenUtils.hasNavBar(getCurrentActivity().getApplicationContext()));
    }

    @ReactMethod
    public void setBadgeCount(int count) {
        // Passes the count straight to BadgeUtil for the launcher icon badge.
        BadgeUtil.setBadgeCount(getCurrentActivity(), count);
    }

    /**
     * @api {js} this.getGeoResult($1,$2,callback) 获取周边位置信息（坐标转地址）
     * @apiParam   $1 纬度
     * @apiParam $2 经度
     */
    @ReactMethod
    public void getGeoResult(double latitude, double longitude, Callback successBack) {
        NativeInterfaceModule.successBack = successBack;
        // A fresh geocoder per call; the listener replies with the POI list around the coordinate
        // serialized as JSON, then destroys the geocoder, so each instance serves one lookup.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // Only reverse geocoding is requested, so this callback has nothing to do.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                takeSuccessBack(JSON.toJSONString(reverseGeoCodeResult.getPoiList()));
                mSearch.destroy();
            }
        });
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
    }

    /**
     * Shared by the nearby and city searches; a new search replaces the reference, and
     * destroyPoiSearch clears it.
     */
    PoiSearch mPoiSearch;

    /**
     * @api {js} this.getPoiResult($1,$2,keyword,callback) poi检索（按点和关键字）
     * @apiParam   $1 纬度
     * @apiParam   $2 经度
     * @apiParam   keyword 关键字
     */
    @ReactMethod
    public void getPoiResult(double latitude, double longitude, String keyword, Callback successBack) {
        NativeInterfaceModule.successBack = successBack;
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                // Serializes all POIs of the first page, then releases the search.
                takeSuccessBack(JSON.toJSONString(result.getAllPoi()));
                destroyPoiSearch();
            }

            // Detail and indoor results send no reply; they only release the search.
            public void onGetPoiDetailResult(PoiDetailResult result) {
                destroyPoiSearch();

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                destroyPoiSearch();
            }

        });
        // Requests page 0 only: up to 50 POIs within 1000 metres, nearest first; later pages are
        // not fetched.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .pageNum(0)
                .pageCapacity(50)
                .radius(1000)
                .location(new LatLng(latitude, longitude))
                .keyword(keyword).sortType(PoiSortType.distance_from_near_to_far));

    }

    /**
     * Accumulates POIs across the pages of a city search; emptied only by destroyPoiSearch.
     */
    List<PoiInfo> poiInfos = new ArrayList<>();


    @ReactMethod
    public void getSearchResult(String city, String keyword, Callback successBack) {
        NativeInterfaceModule.successBack = successBack;
        // City keyword search with 50 results per page, starting from page 0; the listener keeps
        // the option so it can request the following pages.
        mPoiSearch = PoiSearch.newInstance();
        PoiCitySearchOption option = new PoiCitySearchOption()
                .city(city)
                .pageNum(0)
                .pageCapacity(50)
                .keyword(keyword);
        mPoiSearch.setOnGetPoiSearchResultListener(new PoiSearchResultListener(option));
        mPoiSearch.searchInCity(option);
    }

    /**
     * Keeps the same option object and changes only its page number, so each follow-up request
     * repeats the city and keyword.
     */
    class PoiSearchResultListener implements OnGetPoiSearchResultListener {
        PoiCitySearchOption option;

        PoiSearchResultListener(PoiCitySearchOption option) {
            this.option = option;
        }

        public void onGetPoiResult(PoiResult result) {
            // Pages are numbered from 0. Every page's POIs are collected. With three pages in total,
            // pages 0 and 1 each request the next page, and the callback fires when page 2 arrives.
            poiInfos.addAll(result.getAllPoi());
            if (result.getCurrentPageNum() < result.getTotalPageNum() - 1) {
                option.pageNum(result.getCurrentPageNum() + 1);
                // Reuses the same search object, so the next page's result comes back to this
                // listener.
                mPoiSearch.searchInCity(option);
            } else {
                takeSuccessBack(JSON.toJSONString(poiInfos));
                destroyPoiSearch();
            }

        }

        /**
         * No reply; it only releases the search and drops any collected pages.
         */
        public void onGetPoiDetailResult(PoiDetailResult result) {

            destroyPoiSearch();

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            destroyPoiSearch();
        }
    }

    /**
     * Releasing the search and clearing the collected POIs together means the next city search
     * starts from an empty list; the null check makes a second call do nothing.
     */
    private void destroyPoiSearch() {
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
            poiInfos.clear();
        }
    }


    @ReactMethod
    public void doVerify(String url) {
        // Opens the URL inside the app handling the alipays scheme when one is installed;
        // otherwise asks whether to open the download web page.
        if (hasApplication()) {
            // 支付宝跳转URL
            String alipayqr = "alipays://platformapi/startapp?appId=20000067&url=";

            // The target URL is percent-encoded so its own ? and & stay inside the url parameter
            // instead of splitting the outer query.
            String alipayUrl = alipayqr + URLEncoder.encode(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(alipayUrl));
            getCurrentActivity().startActivity(intent);
        } else {
            // 弹框提醒用户
            new android.app.AlertDialog.Builder(getCurrentActivity())
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        // Opens the download web page in a browser.
                        public void onClick(DialogInterface dialog, int which) {
                            // 此处为跳转到支付宝安装页面
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            getCurrentActivity().startActivity(intent);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the dialog; nothing else happens.
                            dialog.dismiss();
                        }
                    }).show();
        }

    }

    /**
     * Handles the return from the unknown-sources settings screen, started with code 10000; other
     * request codes are ignored. On Android 8.0 and later consent is checked again, with a toast
     * if it is still refused, otherwise installation proceeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!getCurrentActivity().getPackageManager().canRequestPackageInstalls()) {
                    Toast.makeText(getReactApplicationContext(), "无权限安装未知来源的应用", Toast.LENGTH_LONG).show();
                } else {
                    install(getCurrentActivity().getApplicationContext());
                }
            } else {
                install(getCurrentActivity().getApplicationContext());

            }

        }
    }


    /**
     * When the system says a rationale should be shown, a dialog explains first and its OK button
     * requests the permission again; otherwise the request goes straight out. Code 1000 shows
     * location text, and any other code shows phone-info text.
     */
    private void startRequestPermission(String[] permission_request, int requestCode_request) {
        ((ReactActivity) getCurrentActivity()).requestPermissions(permission_request, requestCode_request, listener);
        if (ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), permission_request[0])) {
            shouldShowRationale(getCurrentActivity(), requestCode_request, permission_request[0], (requestCode_request == 1000 ? "\n\n小约会需要获取位置信息" : "\n\n小约会需要获取手机信息"));
        } else {
            ActivityCompat.requestPermissions(getCurrentActivity(), permission_request, requestCode_request);
        }
    }

    /**
     * Only the single given permission is re-requested, under the same request code; Cancel leaves
     * it unrequested.
     */
    private static void shouldShowRationale(final Activity activity, final int requestCode, final String requestPermission, String rationale) {
        showMessageOKCancel(activity, rationale,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, requestCode);
                    }
                });
    }

    /**
     * A null negative listener still closes the dialog, since dialog buttons dismiss on click.
     */
    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Completes the permission flows started above. The request code selects which JS callback or
     * follow-up step runs. Codes without a case, such as 1002, are ignored. An interrupted request
     * delivers empty results, which count as a refusal.
     */
    private PermissionListener listener = new PermissionListener() {
        // Refusal and grant run separate switches keyed by the same request codes, so each flow
        // has a reply for both outcomes; returning true reports the result as handled.
        @Override
        public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
// requestCode ：请求时传入的值

//permissions：请求的权限

//grantResults:请求成功和失败结果，INT值；PERMISSION_GRANTED，请求成功；PERMISSION_DENIED，请求失败。

            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //权限没有打开或者再次询问被点击

                switch (requestCode) {

                    case 1000:
                        //没有设置权限
                        takeSuccessBack("denied");
                        break;
                    // Device info is still sent, only with an empty IMEI.
                    case 1001:

                        getDeviceInfos(false);
                        break;

                    // canDownload gets "false".
                    case 1005:
                        takeSuccessBack("false");
                        break;
                    // Install consent refused: the settings screen opens, and onActivityResult
                    // resumes with code 10000.
                    case 1006:
                        toInstallPermissionSettingIntent();
                        break;
                    default:
                        break;

                }
            } else {
                //权限打开
                switch (requestCode) {
                    case 1000:
                        // Coarse location may be granted alone; fine location (per_location[1]) is needed too.
                        takeSuccessBack(grantResults[1] == PackageManager.PERMISSION_GRANTED ? "granted" : "denied");
                        break;
                    // Permission granted, so the reply includes the IMEI.
                    case 1001:
                        getDeviceInfos(true);
                        break;
                    // canDownload gets "true".
                    case 1005:
                        takeSuccessBack("true");
                        break;
                    // Consent given: install the most recently downloaded file.
                    case 1006:
                        install(getCurrentActivity().getApplicationContext());
                        break;
                    default:
                        break;
                }
            }

            return true;
        }
    };


    /**
     * Opens the settings page for this app's unknown-sources consent, using a URI of the form
     * package:<this package name>. Only reached through code 1006, which is requested only on
     * Android 8.0 and later, where this settings action exists.
     */
    private void toInstallPermissionSettingIntent() {
        Uri packageURI = Uri.parse("package:" + getCurrentActivity().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        getCurrentActivity().startActivityForResult(intent, 10000);
    }


    private boolean hasApplication() {
        PackageManager manager = getCurrentActivity().getPackageManager();
        // 此处支付宝scheme为alipays://，注意：不要漏掉s
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }

    }
}
