/*
 * Checks a server for a newer build of the running app and, when one exists, offers or starts its
 * APK download and install. Each check runs as an AsyncTask: doInBackground GETs the check URL and
 * parses the JSON reply into a ResultDataBody, then onPostExecute on the UI thread compares its
 * VERSIONCODE with the installed code. From that it picks an update dialog, a direct download, an
 * already-latest notice or listener callbacks. The optional CheckAfterListerner and
 * CustomDialogStyle are shared by every task the helper starts and replace the built-in dialogs
 * when their methods return true. The last check time is kept in private shared preferences so
 * callers can space out automatic checks.
 */
package org.synero.android.updateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.synero.android.util.AndroidUtil;
import org.synero.android.util.FileUtil;
import org.synero.android.util.HttpUtil;

public class UpdateHelper
{

    /**
     * Name of the private SharedPreferences file that holds the last check time.
     */
    public static final String APPNAME = "APP_UPDATE";
    /**
     * Top-level keys of the check response: STATU must equal JSON_SUCCESS, ignoring case, before
     * RESULT is read, and MESSAGE is copied into the body either way.
     */
    public static final String JSON_RESULT = "RESULT";
    public static final String JSON_STATU = "STATU";
    public static final String JSON_NODATA = "nodata";
    public static final String JSON_SUCCESS = "success";
    public static final String JSON_MESSAGE = "MESSAGE";

    /**
     * Keys read from the JSON object nested as text under RESULT.
     */
    public static final String MSG = "MSG";
    public static final String VERSIONCODE = "VERSIONCODE";
    public static final String VERSIONNAME = "VERSIONNAME";
    public static final String UPDATEURL = "UPDATEURL";
    public static final String ISFORCE = "ISFORCE";

    public static final String UPDATE_APPCODE = "D_UPDATA";

    public static final String PRE_LAST_CHECK_TIME = "last_check_time";


    private Activity mActivity;
    /**
     * Check endpoint; it is null after the one-argument constructor until setUpdateUrl is called,
     * and autoUpdate and autoSlientUpdate throw while it is empty.
     */
    public String updateServiceUrl;
    /**
     * Cached update dialog built once by showUpdataMsgDialog; while it is showing, automatic
     * checks are skipped.
     */
    private Dialog updateAlertDialog;
    private final String updateApkName = "update.apk";
    private static final String UPDATA_DIR = "/SyneRo/Update/";
    /**
     * Passed to AndroidUtil.installAPK with the downloaded path; it stays empty with the
     * one-argument constructor.
     */
    private String fileAuthorty = "";
    private CheckAfterListerner mChkListerner;

    /**
     * When set, it is offered the waiting and message dialogs first, and the built-in ones appear
     * only when its methods return false.
     */
    private CustomDialogStyle mCustomDialogStyle;




    public UpdateHelper(Activity activity)
    {
        this.mActivity = activity;
    }

    /**
     * Constructors
     *
     * @param activity        运行Activiy
     * @param updateServerUrl 更新服务地址
     */
    public UpdateHelper(Activity activity, String updateServerUrl, String auth)
    {
        this.mActivity = activity;
        this.updateServiceUrl = updateServerUrl;
        this.fileAuthorty = auth;
    }


    /**
     * 启动自动更新机制
     */
    public void autoUpdate()
    {
        // Returns early so a second automatic check cannot stack another dialog over an update
        // prompt still on screen.
        if (updateAlertDialog != null && updateAlertDialog.isShowing())
        {
            return;
        }

        if (TextUtils.isEmpty(updateServiceUrl))
        {
            throw new RuntimeException("错误：更新地址为空");
        }

        // Shows the waiting dialog and the update prompt, but stays quiet when the app is already
        // current.
        new AsynCheckUpdate(true, true, false).execute(updateServiceUrl);

    }



    public void autoSlientUpdate()
    {

        if (updateAlertDialog != null && updateAlertDialog.isShowing())
        {
            return;
        }

        if (TextUtils.isEmpty(updateServiceUrl))
        {
            throw new RuntimeException("错误：更新地址为空");
        }

        // Same as autoUpdate but without the waiting dialog.
        new AsynCheckUpdate(false, true, false).execute(updateServiceUrl);


    }



    public void setUpdateUrl(String updateUrl)
    {
        this.updateServiceUrl = updateUrl;
    }


    /**
     * 手动模式更新
     */
    public void manualUpdate()
    {
        // All dialogs are on, including the already-latest notice, so the user always gets
        // feedback; unlike the automatic modes it does not reject an empty URL.
        new AsynCheckUpdate(true, true, true).execute(updateServiceUrl);
    }



    /**
     * With isShowMsgDialog false, a newer version is downloaded at once without a progress dialog.
     */
    public void checkUpdate(boolean isShowWatingDiag, boolean isShowMsgDialog, boolean isShowNoneUpdateDialog)
    {
        new AsynCheckUpdate(isShowWatingDiag, isShowMsgDialog, isShowNoneUpdateDialog).execute(updateServiceUrl);
    }


    public void setCheckListerner(CheckAfterListerner listerner)
    {
        mChkListerner = listerner;
    }




    /**
     * One check per instance; the three flags fixed at construction decide which dialogs
     * onPostExecute may show.
     */
    class AsynCheckUpdate extends AsyncTask<String, Void, Object>
    {

        boolean isShowWaittingDialg = true;
        boolean isShowMsgDialog = true;
        boolean isShowNoneUpdateDialog = true;

        AsynCheckUpdate(boolean isShowWatingDiag, boolean isShowMsgDialog, boolean isShowNoneUpdateDialog)
        {
            isShowWaittingDialg = isShowWatingDiag;
            this.isShowMsgDialog = isShowMsgDialog;
            this.isShowNoneUpdateDialog = isShowNoneUpdateDialog;
        }

        ProgressDialog waitingDialog = null;

        @Override
        protected void onPreExecute()
        {
            // The ProgressDialog is always created so onPostExecute can cancel it unconditionally,
            // but it is shown only when the flag is on and no custom style took over the waiting
            // display.
            waitingDialog = new ProgressDialog(mActivity);

            waitingDialog.setMessage("正在检查更新...");

            if (isShowWaittingDialg)
            {
                if (mCustomDialogStyle != null)
                {
                    boolean customShow = mCustomDialogStyle.showWaitingDialog("请稍后...");
                    if (!customShow)
                        waitingDialog.show();
                } else
                    waitingDialog.show();
            }
        }

        @Override
        protected Object doInBackground(String... params)
        {
            String checkUrl = params[0];

            ResultDataBody body = new ResultDataBody();

            // Runs off the UI thread; an empty reply skips parsing and returns the body without a
            // status, which onPostExecute treats as a failed check.
            String results = HttpUtil.methodGet(checkUrl);

            if (!TextUtils.isEmpty(results))
            {

                try
                {

                    JSONObject statuAndResult = new JSONObject(results);

                    // optString yields an empty string for a missing STATU, so the
                    // equalsIgnoreCase below cannot hit null.
                    String statu = statuAndResult.optString(JSON_STATU);

                    String message = statuAndResult.optString(JSON_MESSAGE, "");

                    body.setSTATU(statu);

                    body.setMSG(message);

                    ResultDataBody.RESULTBean resultBean = new ResultDataBody.RESULTBean();

                    if (statu.equalsIgnoreCase(JSON_SUCCESS))
                    {

                        // RESULT is itself parsed as JSON text; a missing RESULT gives "" and the
                        // JSONObject constructor throws, ending in the catch.
                        String result = statuAndResult.optString(JSON_RESULT, "");

                        JSONObject obj = new JSONObject(result);

                        String msg = obj.optString(MSG, "");
                        // A missing VERSIONCODE becomes "0", which is never newer than an
                        // installed code of 0 or more; a missing ISFORCE means the update is
                        // optional.
                        String versionCode = obj.optString(VERSIONCODE, "0");
                        String versionName = obj.optString(VERSIONNAME, "0");
                        String updateurl = obj.optString(UPDATEURL, "");
                        boolean isForceUpdate = obj.optBoolean(ISFORCE, false);

                        resultBean.setMSG(msg);
                        resultBean.setVERSIONCODE(versionCode);
                        resultBean.setVERSIONNAME(versionName);
                        resultBean.setUPDATEURL(updateurl);
                        resultBean.setISFORCE(isForceUpdate);
                    }

                    // On a non-success status the bean stays empty; onPostExecute reads it only
                    // after checking the status.
                    body.setRESULT(resultBean);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    body.setSTATU(null); // RESULT 缺失或不是 JSON：按检查失败处理
                }

            }

            return body;
        }


        @Override
        protected void onPostExecute(Object results)
        {
            super.onPostExecute(results);
            // Both waiting displays are closed, whichever one was shown.
            if (waitingDialog != null)
                waitingDialog.cancel();

            if (mCustomDialogStyle != null)
                mCustomDialogStyle.dismissWaitingDialog();

            ResultDataBody body = (ResultDataBody) results;
            // TextUtils.isEmpty guards the null status left by a failed parse or an empty reply
            // before the comparison.
            if (!TextUtils.isEmpty(body.getSTATU()) && body.getSTATU().equalsIgnoreCase(JSON_SUCCESS))
            {
                String msg = body.getRESULT().getMSG();
                String versionCode = body.getRESULT().getVERSIONCODE();
                String versionName = body.getRESULT().getVERSIONNAME();
                String updateurl = body.getRESULT().getUPDATEURL();
                boolean isForceUpdate = body.getRESULT().getISFORCE();

                // Example: server code 12 against installed 11 takes the update branch; 11 against
                // 11 takes the already-latest branch.
                int vCode = Integer.parseInt(versionCode);
                int nowCode = AndroidUtil.getAppVersionCode(mActivity);
                if (vCode > nowCode)
                {

                    // A forced update leaves the stored time unchanged, so the hours and days
                    // since the last check keep growing.
                    if (!isForceUpdate)
                        setLastAutoUpdateTime(mActivity, new Date());


                    // The listener learns the newer code before any dialog appears; afterCheck is
                    // not called on this branch.
                    if (mChkListerner != null)
                        mChkListerner.updateVersionCode(vCode);

                    if (isShowMsgDialog)
                    {

                        // A listener returning true owns the prompt, including forced-update
                        // handling; otherwise the built-in dialog, which has no forced mode, is
                        // used.
                        boolean hasCustomDialog = false;
                        if (mChkListerner != null)
                            hasCustomDialog = mChkListerner.showUpdataMsgCustomDialog(msg, versionName, updateurl, isForceUpdate);

                        if (!hasCustomDialog)
                            showUpdataMsgDialog(msg, versionName, updateurl);

                    } else
                    {
                        // No prompt: the download starts immediately without a progress dialog,
                        // and install follows on success.
                        startDownLoadAsync(updateurl, false);
                    }
                } else
                {

                    // Finding no newer version always records the check time.
                    setLastAutoUpdateTime(mActivity, new Date());

                    if (isShowNoneUpdateDialog)
                    {
                        String vName = AndroidUtil.getAppVersionName(mActivity);

                        int versioncode = AndroidUtil.getAppVersionCode(mActivity);

                        String versionMsg = vName + "." + versioncode;

                        String s = "当前系统版本号为" + versionMsg + ",已经是最新版本";

                        String msgShow = "您当前的系统已经是最新的版本";


                        boolean hasCustomDialog = false;
                        // The custom style may show the notice; if it returns false, showMsgDialog
                        // is used.
                        if (mCustomDialogStyle != null)
                            hasCustomDialog = mCustomDialogStyle.showDialog(msgShow);

                        if (!hasCustomDialog)
                            showMsgDialog(msgShow);

                    }

                    if (mChkListerner != null)
                        mChkListerner.afterCheck(body);
                }

            } else
            {
                // Failure branch for an empty reply, a parse error or a non-success status; the
                // listener receives the body with whatever status and message were read.
                if (mChkListerner != null)
                    mChkListerner.afterCheck(body);
            }

        }

    }


    /**
     * Downloads to the path from getApkPath, then hands the file to the system installer; a
     * failure shows the callback's first argument as a toast.
     */
    public void startDownLoadAsync(String downFileUrl, boolean showProcessDialog)
    {
        DownloadFileAsnyc downLoadFileAsnyc = new DownloadFileAsnyc(mActivity);

        if (mCustomDialogStyle != null)
            downLoadFileAsnyc.setCustomDialogStyle(mCustomDialogStyle);

        //设置下载成功后处理消息类
        DownloadFileAsnyc.OnDownSuccess downSuc = new DownloadFileAsnyc.OnDownSuccess()
        {
            @Override
            public void complete(Object... params)
            {
                // The success callback's first argument is taken as the saved APK path.
                String apkPath = (String) params[0];

                AndroidUtil.installAPK(mActivity, apkPath, fileAuthorty);
            }
        };

        //设置下载失败后处理消息类
        DownloadFileAsnyc.OnDownFail downfail = new DownloadFileAsnyc.OnDownFail()
        {
            @Override
            public void uncomplete(Object... params)
            {
                Toast
                        .makeText(mActivity, (String) params[0], Toast.LENGTH_SHORT)
                        .show();
            }
        };

        downLoadFileAsnyc.setOnSucComplete(downSuc);

        downLoadFileAsnyc.setOnFailComplete(downfail);

        downLoadFileAsnyc.setShowDialog(showProcessDialog);

        System.out.println("更新地址：" + downFileUrl);
        // The task receives the source URL and the destination path, in that order.
        downLoadFileAsnyc.execute(downFileUrl, getApkPath(downFileUrl));

    }

    //更新提示窗口
    public void showUpdataMsgDialog(String updataMsg, String versionName, final String updateurl)
    {
        // Built only on the first call; later calls reuse it, so its text and download URL stay
        // those of the first call.
        if (updateAlertDialog == null)
        {

            AlertDialog.Builder updateBuilder = new AlertDialog.Builder(mActivity);
            // Without SD card read access, the dialog only explains that updating is impossible
            // and offers no download.
            if (AndroidUtil.hasSDcardRead())
            {
                updateBuilder.setTitle("更新说明");
                updateBuilder.setMessage("检测到有新的版本，系统将升级至"
                        + versionName + "版，此次的更新内容有："
                        + updataMsg);


                updateBuilder.setPositiveButton("立即更新",
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The user chose to update, so the progress dialog is shown.
                                startDownLoadAsync(updateurl, true);
                            }
                        });
                updateBuilder.setNegativeButton("暂不更新",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                dialog.dismiss();
                            }
                        });
            } else
            {
                updateBuilder.setTitle("更新说明");
                updateBuilder.setMessage("您的手机无SD卡，无法更新升级。");
                updateBuilder.setPositiveButton("确定", null);
            }
            updateAlertDialog = updateBuilder.create();
            updateAlertDialog.setCancelable(true);
        }

        if (!updateAlertDialog.isShowing())
        {
            updateAlertDialog.show();
        }
    }


    public static Date getLastAutoUpdateTime(Context c)
    {
        SharedPreferences share = c.getSharedPreferences(APPNAME, c
                .MODE_PRIVATE);

        // When nothing is stored, the default comes from the deprecated Date constructor, which
        // treats year 0 as 1900, giving 1 January 1900, so the first check sees a very large gap.
        long strdate = share.getLong(PRE_LAST_CHECK_TIME, new Date(0, 0, 1).getTime());
        Date dateTime = new Date(strdate);

        return dateTime;
    }

    public static void setLastAutoUpdateTime(Context c, Date dateTime)
    {
        SharedPreferences share = c.getSharedPreferences(APPNAME,
                c.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // commit writes synchronously, so a following read sees the new time.
        editor.putLong(PRE_LAST_CHECK_TIME, new Date().getTime());
        editor.commit();
    }

    public static long checkBetweenDays(Context c)
    {
        Date lastChkDate = getLastAutoUpdateTime(c);
        Date now = new Date();
        // Integer division truncates: 36 hours since the last check gives 1 day.
        return (now.getTime() - lastChkDate.getTime()) / 1000 / 3600 / 24;
    }

    public static long checkBetweenHour(Context c)
    {
        Date lastChkDate = getLastAutoUpdateTime(c);
        Date now = new Date();
        // Truncates the same way: 90 minutes gives 1 hour.
        return (now.getTime() - lastChkDate.getTime()) / 1000 / 3600;
    }


    public void showMsgDialog(String msg)
    {
        AlertDialog.Builder alert0 = new AlertDialog.Builder(mActivity);
        alert0.setTitle("提示");
        alert0.setMessage(msg);
        alert0.setPositiveButton("确定", null);
        alert0.show();
    }

    private String getAPPUpdateDirRoot()
    {

        // The path is the SD card path plus /SyneRo/Update/, the package name and a slash, created
        // if missing so the download has a target directory.
        String dir = AndroidUtil.getSDCardPath() + UPDATA_DIR + mActivity
                .getPackageName() + "/";


        File destDir = new File(dir);
        if (!destDir.exists())
        {
            destDir.mkdirs();
        }
        return dir;
    }

    private String getApkPath(String downFileUrl)
    {
        // Example: a URL ending in /app-2.apk saves as app-2.apk in the update directory; one
        // ending in /download saves as update.apk.
        String apkName = updateApkName;
        if (!TextUtils.isEmpty(downFileUrl))
        {
            String name = FileUtil.getFileNameByUrl(downFileUrl);
            if (!TextUtils.isEmpty(name)
                    && name.endsWith(".apk"))
            {
                apkName = name;
            }
        }

        return getAPPUpdateDirRoot() + apkName;
    }

    public void setCustomDialogStyle(CustomDialogStyle dialogStyle)
    {
        this.mCustomDialogStyle = dialogStyle;
    }


    /**
     * Callbacks for a check: updateVersionCode and showUpdataMsgCustomDialog when a newer version
     * is found, and afterCheck with the ResultDataBody when none is found or the check fails.
     */
    public interface CheckAfterListerner
    {
        public void beforeCheck();

        boolean showUpdataMsgCustomDialog(String msg, String versionName, String updateUrl, boolean isForceUpdate);

        void updateVersionCode(int versionCode);

        public void afterCheck(Object object);

    }
}
