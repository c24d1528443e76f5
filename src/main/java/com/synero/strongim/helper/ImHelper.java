/*
 * Bundles app-wide helpers behind one shared instance: an app-update check that prompts the user
 * and drives a download thread, cloud queries whose organisation config and theme records are
 * cached in shared preferences, and readers that style the top and bottom bars from that cache,
 * plus small text, network and phone-call utilities. The update flow keeps its state in instance
 * fields: update() fills the download URL and force flag, onCreateDialog() derives the local file
 * name and starts the thread, and the handler built in getupdate() moves progress into the
 * progress dialog and installs the file at the end. So a check must have parsed a response before
 * the download dialog is opened. Config loading is chained: loadConfigforLeanCloud saves the
 * OrgConfig row and only then calls loadThemeConfigLeanCloud, which saves the theme and reports to
 * the callback. Theme keys carry the orgId as a suffix, and the bar setters read them back using
 * the orgId stored under "mechainsmid".
 */
package com.synero.strongim.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.synero.strongim.config.NetData;
import com.synero.strongim.contacts.ContactsDetailActivity;
import com.synero.strongim.login.LoadConfigCallback;
import com.synero.strongim.mine.UpdateCheck;
import com.synero.strongim.mine.UpdateThread;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.util.WebUtil;
import com.synero.strongim.widget.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.synero.android.util.BASE64Encoder;

public class ImHelper {

	/**
	 * Created once when the class loads and handed out by getInstance(), so every caller shares
	 * the update fields below.
	 */
	private static ImHelper sInstance = new ImHelper();

	/**
	 * Download thread started in onCreateDialog; the progress handler and the cancel dialog call
	 * setState(0) on it, and a confirmed cancel sets it back to null.
	 */
	private UpdateThread upthread;
	/**
	 * Raw response text of the latest update check; it is reset to "" at the start of each
	 * update() call.
	 */
	private String updateinfo;
	/**
	 * Force flag from ISFORCE in the last response whose status was success; a failed or
	 * non-success response leaves the earlier value in place.
	 */
	private int isforce = 0;
	/**
	 * Progress dialog built in onCreateDialog; the progress handler only updates it once it is
	 * non-null.
	 */
	private ProgressDialog upprodia;
	/**
	 * Save path derived from UpdateFileUrl when the download starts; it is the file handed to the
	 * installer once progress reaches 100.
	 */
	private String localFileName;
	/**
	 * Download address taken from UPDATEURL; it is cleared at the start of each update() call.
	 */
	private String UpdateFileUrl;
	/**
	 * Dialog id passed to onCreateDialog, removeDialog and showDialog.
	 */
	static final int UPPRO_DIALOG = 1;// 更新程序进度对话框
	/**
	 * Message what-codes that the handler built in getupdate() switches on.
	 */
	public static final int MSG_WHAT_SHOW_DIALOG = 1;
	public static final int MSG_WHAT_DOWNFILE = 2;

	/**
	 * Because sInstance is assigned at class load, the fallback branch only runs if that field has
	 * become null, and then the new object is not stored.
	 */
	public static ImHelper getInstance() {
		return null == sInstance ? new ImHelper() : sInstance;
	}

	/**
	 * Opens this app's page in system settings. API 9 and later use the application-details action
	 * with a package: URI; older releases name the settings component directly and pass the
	 * package name as an extra. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
	 */
	public void getAppDetailSettingIntent(Context mContext) {
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package",
					mContext.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName",
					mContext.getPackageName());
		}
		mContext.startActivity(localIntent);
	}

	/**
	 * Builds the handler that receives download progress, then starts the check through update().
	 * ischeck set means the user asked for the check, so an "already latest" dialog is shown too;
	 * otherwise an up-to-date result stays silent.
	 */
	public void getupdate(final Handler handler, final Handler mHandler,
			final Activity context, final LoadingDialog dialog_loading,
			final boolean ischeck, final boolean iswait) {
		final Activity activity = context;
		// This handler uses the looper of the thread calling getupdate(). It reads the bundle keys
		// total, message and iserror from MSG_WHAT_DOWNFILE messages, and the download thread's
		// results only reach the UI through it.
		final Handler handler1 = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_WHAT_SHOW_DIALOG:
						if (msg.obj instanceof AlertDialog.Builder) {
							Log.d("dwdnwjdnwoidhiw", "2");
						}
						break;
					case MSG_WHAT_DOWNFILE:
						Log.d("dwdnwjdnwoidhiw", "3");
						int total = msg.getData().getInt("total");
						String message = msg.getData().getString("message");
						int iserror = msg.getData().getInt("iserror");
						// An error with an empty message only sends what=1 to mHandler. With a
						// message it also removes the progress dialog, resets the thread state and
						// shows the failure text.
						if (iserror == 1) {// 交易发生错误，终止更新程序下载
							if (message.equals(""))
								mHandler.sendEmptyMessage(1);
							else {
								mHandler.sendEmptyMessage(1);
								activity.removeDialog(UPPRO_DIALOG);
								upthread.setState(0);
								new AlertDialog.Builder(activity)
										.setTitle("更新文件下载")
										.setMessage("更新文件下载失败," + message)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														activity.removeDialog(UPPRO_DIALOG);
													}
												}).show();
							}
						} else {// 更新更新程序下载进度
							// ProgressDialog's default maximum is 100, so total acts as a
							// percentage. At 100 or more, the file at localFileName is handed to
							// the installer and the activity is finished.
							if (upprodia != null) {
								upprodia.setMessage(message);
								upprodia.setProgress(total);
								Log.d("DMWDPOWMJDPOW", "" + total);
								if (total >= 100) {// 下载完毕，安装新的应用程序
									activity.removeDialog(UPPRO_DIALOG);
									upthread.setState(0);
									AndroidUtil.Install(localFileName, activity);
									activity.finish();
								}
							}
						}
						break;
				}
			}

		};
		Date NN = new Date();
		NN.getTime();
		SharePreferenceUtil.getInstance(context).getLong("gxtime", 0);
		update(activity, dialog_loading, handler1, ischeck, mHandler);
	}

	/**
	 * Clears the previous result, then fetches the update descriptor. The asynchronous GET's
	 * response replaces whatever the blocking read put in updateinfo. The body is parsed as a JSON
	 * object whose status key must equal NetData.JSON_SUCCESS, ignoring case. Its result object
	 * supplies the URL, version name and code, notes and force flag, and UpdateCheck.isNeedUpdate
	 * compares those with the installed app.
	 */
	private void update(final Activity activity,
			final LoadingDialog dialog_loading, final Handler handler,
			final boolean ischeck, final Handler mHandler) {
		updateinfo = "";
		UpdateFileUrl = "";
		String update_url = "http://update.example:8088/app/update.aspx";
		if (update_url.equals("")) {
			update_url = "http://update.example:8088/app/update.aspx";
		}
		// Blocking read of the same URL; a non-empty WebUtil.LastError is only logged.
		updateinfo = WebUtil.ReadUrlCon(update_url);
		if (!WebUtil.LastError.equals(""))
			Log.d("GXJL", "GXJL2");
		OkHttpUtils
				.get()
				.url(update_url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.d("GXJL", "GXJL9");
					}

					@Override
					public void onResponse(String response, int id) {
						updateinfo = response;
						Log.d("GXJL", "GXJL8");
						String newapkVname = "";
						String newapkVcode = "";
						String msg = "";
						// An empty body skips the version check and every dialog; it is only
						// logged.
						if (!updateinfo.equals("")) {
							try {
								Log.d("GXJL", "GXJL3");
								JSONObject JsonInfo = new JSONObject(updateinfo);
								JSONObject JsonObj = JsonInfo
										.optJSONObject(NetData.RESULT);
								String result = JsonInfo
										.optString(NetData.STATU);
								// When the status is not success, the version strings stay "" and
								// isNeedUpdate decides with empty values.
								if (result
										.equalsIgnoreCase(NetData.JSON_SUCCESS)) {
									UpdateFileUrl = JsonObj
											.optString("UPDATEURL");
									newapkVname = JsonObj
											.optString("VERSIONNAME");
									newapkVcode = JsonObj
											.optString("VERSIONCODE");
									msg = JsonObj.optString("MSG");
									isforce = JsonObj.optInt("ISFORCE");
								}
							} catch (JSONException e) {
								e.toString();
								e.printStackTrace();

							}
							if (!UpdateCheck.isNeedUpdate(activity, newapkVname,
									newapkVcode)) {
								// The "already latest" dialog appears only for a user-started
								// check.
								if (ischeck) {
									new com.synero.strongim.util.AlertDialog(
											activity)
											.builder()
											.setTitle("检测更新信息")
											.setMsg("您当前的系统已经是最新的版本")
											.setPositiveButton(
													"确定",
													new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
														}
													}).show();
								}
							} else {
                                // 申请android 读写存储卡的权限
                                if (ContextCompat.checkSelfPermission(activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && ContextCompat.checkSelfPermission(activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    Log.d("QUANXIAN","YES");
                                } else {
                                    Log.d("QUANXIAN","NO");
                                    // The permission result arrives later at the activity's
                                    // onRequestPermissionsResult with request code 1; the update
                                    // prompt below is shown without waiting for it.
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1);
                                }
                                Log.d("GXJL", "GXJL5");
								// Both prompts cannot be cancelled, and their "update" button
								// starts the download the same way. In a forced update the only
								// other choice finishes the activity. Otherwise the user may
								// postpone, which records the time under "gxtime".
								if (isforce > 0) {
									// A dialog window needs a live activity, so no prompt is shown
									// once the activity is finishing.
									if (!activity.isFinishing()) {
										new com.synero.strongim.util.AlertDialog(
												activity)
												.builder()
												.setCancelable(false)
												.setMsg(
														msg.equals("") ? "发现有升级版本."
																: "发现新版本"
																		+ newapkVname
																		+ ",更新内容:\n"
																		+ msg)
												.setPositiveButton(
														"更新",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																// The loading dialog cannot be dismissed by an
																// outside touch while the download is set up.
																dialog_loading
																		.setCanceledOnTouchOutside(false);
																dialog_loading
																		.show();
																// onCreateDialog is called directly rather than
																// through activity.showDialog, so the download
																// thread starts as soon as the button is tapped.
																onCreateDialog(
																		UPPRO_DIALOG,
																		mHandler,
																		activity,
																		handler);
															}
														})
												.setNegativeButton(
														"退出",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																activity.finish();
															}
														}).show();
									}
								} else {
									if (!activity.isFinishing()) {
										new com.synero.strongim.util.AlertDialog(
												activity)
												.builder()
												.setCancelable(false)
												.setMsg(
														msg.equals("") ? "发现有升级版本."
																: "发现新版本"
																		+ newapkVname
																		+ ",更新内容:\n"
																		+ msg)
												.setPositiveButton(
														"更新",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																dialog_loading
																		.setCanceledOnTouchOutside(false);
																dialog_loading
																		.show();
																onCreateDialog(
																		UPPRO_DIALOG,
																		mHandler,
																		activity,
																		handler);
															}
														})
												.setNegativeButton(
														"暂不更新",
														new View.OnClickListener() {
															@Override
															public void onClick(
																	View v) {
																// Stores the current epoch milliseconds under
																// "gxtime", the same key getupdate() reads.
																Date NN = new Date();
																long now = NN
																		.getTime();
																SharePreferenceUtil
																		.getInstance(
																				activity)
																		.setValue(
																				"gxtime",
																				now);
															}
														}).show();
									}
								}
							}
						} else {
							Log.d("GXJL", "GXJL6");
						}
					}

				});

	}

	/**
	 * For UPPRO_DIALOG, this builds a new progress dialog, gives it a cancel listener, derives the
	 * save path from UpdateFileUrl and starts UpdateThread. The thread posts its progress to the
	 * handler from getupdate(). The dialog is returned without being shown here; for any other id
	 * the current upprodia, possibly null, is returned unchanged.
	 */
	protected Dialog onCreateDialog(int id, final Handler mHandler,
			final Activity activity, Handler handler) {
		switch (id) {
			case UPPRO_DIALOG:
				upprodia = new ProgressDialog(activity);
				// Cancelling only prompts while a thread exists. Confirming stops the thread and
				// drops the dialog. Declining shows the dialog again through activity.showDialog.
				upprodia.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						if (upthread != null) {
							mHandler.sendEmptyMessage(1);
							new AlertDialog.Builder(activity)
									.setTitle("下载更新文件")
									.setMessage("更新文件下载中，确定要取消下载吗？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													upthread.setState(0);
													upthread.stop();
													// Clearing the reference means a later cancel no
													// longer shows the confirmation.
													upthread = null;
													activity.removeDialog(UPPRO_DIALOG);
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													activity.showDialog(UPPRO_DIALOG);
												}
											}).show();
						}
					}
				});
				// Depends on UpdateFileUrl from the latest successful check, so update() must have
				// parsed a response before this runs.
				localFileName = AndroidUtil.GetUpdateFileSaveFileName(UpdateFileUrl);
				upthread = new UpdateThread(activity, handler, UpdateFileUrl,
						localFileName, Integer.MAX_VALUE);
				upthread.start();
				break;
			default:
				break;
		}
		return upprodia;
	}

	/**
	 * Queries AppThemeConfig rows for this org and app, newest "updateAt" first, and caches only
	 * the first. The success callback fires whether or not a row was found. On a query error,
	 * mHandler gets what=1 when it is given, a network-error alert is shown and onFail is called.
	 */
	public void loadThemeConfigLeanCloud(final Context activity,
										 final String orgId, final Handler mHandler,
										 final Boolean islogin, final String cpnumber,
										 final LoadConfigCallback callback) {
		AVQuery<AVObject> query = new AVQuery<>("AppThemeConfig");
		query.whereEqualTo("orgId", orgId);
		query.whereEqualTo("appId", cpnumber);
		query.orderByDescending("updateAt");
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e == null) {
					if (list == null || list.size() <= 0) {
						// With no theme row, "{}" replaces any earlier theme_config entry for this
						// org; the colour and image keys written by saveThemeConfig are not
						// touched.
						SharePreferenceUtil.getInstance(activity).setValue(
								"theme_config_" + orgId, "{}");
					} else {
						saveThemeConfig(list.get(0), activity);
					}
					if (callback != null) {
						callback.onSuccess();
					}
				} else {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
					new com.synero.strongim.util.AlertDialog(activity)
							.builder()
							.setMsg("网络连接错误，请检查网络")
							.setNegativeButton(
									"确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
					if (callback != null) {
						callback.onFail();
					}
				}
			}
		});
	}

	/**
	 * Looks up the org's OrgConfig row for this app. When one is found, it is saved and the theme
	 * is loaded next, so the callback result comes from the theme step. When none is found, the
	 * account prompt is shown, but only if mHandler is given, and onFail is called. The query sets
	 * no order, so with several matches the first returned row wins.
	 */
	public void loadConfigforLeanCloud(final Context activity,
									   final String orgId, final Handler mHandler,
									   final Boolean islogin, final String cpnumber,
									   final LoadConfigCallback callback) {
		AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
		query.whereEqualTo("orgId", orgId);
		query.whereEqualTo("appId", cpnumber);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {
					if (list == null || list.size() <= 0) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(1);
							callphone(activity,
									"您的账号未激活，请拨打客服电话\n400-000-0000确认\n");
						}
						if (callback != null) {
							callback.onFail();
						}
					} else {
						saveConfig(list.get(0), activity);
						loadThemeConfigLeanCloud(activity, orgId, mHandler,
								islogin, cpnumber, callback);
					}
				} else {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
					new com.synero.strongim.util.AlertDialog(activity)
							.builder()
							.setMsg("网络连接错误，请检查网络")
							.setNegativeButton(
									"确定",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
					if (callback != null) {
						callback.onFail();
					}
				}
			}
		});
	}

	/**
	 * Same lookup as loadConfigforLeanCloud, but it takes no callback and loads no theme. An empty
	 * result does nothing, and an error only sends what=1 to mHandler when one is given.
	 */
	public void loadConfigforLeanCloud2(final Activity activity,
										final String orgId, final Handler mHandler,
										final Boolean islogin, final String cpnumber) {
		AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
		query.whereEqualTo("orgId", orgId);
		query.whereEqualTo("appId", cpnumber);
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> list, AVException e) {

				if (e == null) {
					if (list == null || list.size() <= 0) {

					} else {
						saveConfig(list.get(0), activity);
					}
				} else {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		});
	}

	/**
	 * matches() must cover the whole string, so exactly 11 digits are needed. For example,
	 * "13812345678" passes, while "14812345678" (second digit 4) and "1381234567" (10 digits)
	 * fail; null or empty returns false.
	 */
	public boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		if (TextUtils.isEmpty(mobiles))
			return false;

		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Encodes the UTF-8 bytes of str; for example, "abc" becomes "YWJj". It returns null only if
	 * UTF-8 is unsupported, and a null str throws.
	 */
	public String getBase64(String str) {
		byte[] b = null;
		String s = null;
		try {
			b = str.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (b != null) {
			BASE64Encoder encoder = new BASE64Encoder();
			s = encoder.encode(b);
		}
		return s;
	}

	/**
	 * No active network gives false; otherwise the result is that network's isAvailable() flag.
	 */
	public boolean isNetWork(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() == null ? false : cm
				.getActiveNetworkInfo().isAvailable();
	}


	/**
	 * Shows content with a call button. Without CALL_PHONE permission, a second dialog offers the
	 * app's settings page. With permission, every non-digit is stripped from content and the
	 * remaining digits are dialled.
	 */
	public void callphone(final Context mContext, String content) {
			new com.synero.strongim.util.AlertDialog(mContext)
					.builder()
					.setMsg(content)
					.setPositiveButton("拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            if (ContextCompat.checkSelfPermission(mContext,
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                new com.synero.strongim.util.AlertDialog(mContext).builder()
                                        .setTitle("无该访问权限")
                                        .setMsg("请在权限管理中开启权限")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            public void onClick(View v) {
                                                ImHelper.getInstance().getAppDetailSettingIntent(mContext);
                                            }
                                        })
                                        .setNegativeButton(
                                                "取消",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                            } else {
                                Log.d("diqwjdiwjoidw","2");
                                try {
                                    int permission = ActivityCompat.checkSelfPermission(mContext,
                                            Manifest.permission.CALL_PHONE);
                                    if (permission == PackageManager.PERMISSION_GRANTED) {
                                        // The dialled number is every digit in the whole message;
                                        // for example, "Tel: 12-34\n" dials "1234", so any other
                                        // digits in the text would join the number.
                                        ContactsDetailActivity.callPhone(mContext, content.replaceAll("[^0-9]", ""));
                                        return;
                                    }
                                } catch (RuntimeException ex) {
                                    return;
                                }
                                // Reached only when the second check does not report the
                                // permission as granted, in which case the settings page is opened
                                // instead of dialling.
                                ImHelper.getInstance().getAppDetailSettingIntent(mContext);
                            }
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
	}

	/**
	 * density is densityDpi divided by 160; for example, a 480 dpi screen returns 3.0.
	 */
	public double getDensity(Context mContext) {
		final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		Log.d("LLLLLLL", "Density is " + dm.density + " densityDpi is "
				+ dm.densityDpi + " height: " + dm.heightPixels + " width: "
				+ dm.widthPixels);
		return dm.density;
	}

	/**
	 * Deletes the cached bar images so that the bar setters download them again. It then stores,
	 * per org, either a bar image URL or a bar colour, and finally stores the whole record as JSON
	 * under theme_config_ + orgId.
	 */
	public void saveThemeConfig(AVObject avObj, Context context) {
		File f1 = new File(Environment.getExternalStorageDirectory()
				+ "/istrong/com/theme/bottomBarImage_"
				+ avObj.getString("orgId") + ".png");
		File f2 = new File(Environment.getExternalStorageDirectory()
				+ "/istrong/com/theme/topBarImage_" + avObj.getString("orgId")
				+ ".png");
		if (f1.exists()) {
			f1.delete();
		}
		if (f2.exists()) {
			f2.delete();
		}
		String topBarColor = avObj.getJSONObject("config").optString(
				"common_topBar_bgColor");
		String bottomBarColor = avObj.getJSONObject("config").optString(
				"common_bottomBar_bgColor");
		// Strings longer than six characters are rotated: everything after index 6 moves to the
		// front behind a '#'. For example, "3f6299FF" becomes "#FF3f6299", which is #AARRGGBB
		// form. A string of six characters or fewer is stored unchanged and without '#', so the
		// bar setters fall back to their default colour.
		if (topBarColor.length() > 6) {
			topBarColor = "#" + topBarColor.substring(6)
					+ topBarColor.substring(0, 6);
		}
		if (bottomBarColor.length() > 6) {
			bottomBarColor = "#" + bottomBarColor.substring(6)
					+ bottomBarColor.substring(0, 6);
		}
		String topBarUrl = avObj.getJSONObject("config").optString(
				"common_topBar_bgImage");
		String bottomBarUrl = avObj.getJSONObject("config").optString(
				"common_bottomBar_bgImage");

		// With no image URL, the colour is stored and the image key cleared. With a URL, only the
		// image key is written and the colour key keeps any earlier value; the bar setters check
		// the image first.
		if (topBarUrl.equals("")) {
			Log.d("ccccchsduhwdaw", "1");
			SharePreferenceUtil.getInstance(context).setValue(
					"common_topBar_bgColor_" + avObj.getString("orgId"),
					topBarColor);
			SharePreferenceUtil.getInstance(context).setValue(
					"common_topBar_bgImage_" + avObj.getString("orgId"), "");
		} else {
			SharePreferenceUtil.getInstance(context).setValue(
					"common_topBar_bgImage_" + avObj.getString("orgId"),
					topBarUrl);
			Log.d("ccccchsduhwdaw", "2");
		}
		if (bottomBarUrl.equals("")) {
			SharePreferenceUtil.getInstance(context).setValue(
					"common_bottomBar_bgImage_" + avObj.getString("orgId"), "");
			SharePreferenceUtil.getInstance(context).setValue(
					"common_bottomBar_bgColor_" + avObj.getString("orgId"),
					bottomBarColor);
		} else {
			SharePreferenceUtil.getInstance(context).setValue(
					"common_bottomBar_bgImage_" + avObj.getString("orgId"),
					bottomBarUrl);
		}
		Log.d("sokjdohuwpkiw", topBarColor + bottomBarColor);
		// Saved as {"version": ..., "config": ...} so readers get the same config object the
		// service returned.
		JSONObject object = new JSONObject();
		try {
			object.put("version", avObj.getString("version"));
			object.put("config", avObj.getJSONObject("config"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("okjdohuwpkiw", object.toString());
		SharePreferenceUtil.getInstance(context).setValue(
				"theme_config_" + avObj.getString("orgId"), object.toString());
	}

	/**
	 * Copies the contact strings, config and optional devConfig into one JSON object. The launch
	 * sub-config is also stored under lauch_config_ + orgId, and the object is written twice,
	 * under OrgConfig_ + orgId and OrgConfig_1 + orgId; getConfig reads the second key.
	 */
	public void saveConfig(AVObject avObj, Context context) {

		Log.d("djuwouhdw", avObj.getJSONObject("config").toString());
		JSONObject object = new JSONObject();
		try {
			object.put("currentContacts", avObj.getString("currentContacts"));
			object.put("devContacts", avObj.getString("devContacts"));
			object.put("config", avObj.getJSONObject("config"));
			if(avObj.get("devConfig")!=null)
			{
				Log.d("duwhduwhod","4144655449");
				object.put("devConfig", avObj.getJSONObject("devConfig"));
			}
			else {
				Log.d("duwhduwhod","3144655449");
			}
			// If config has no lauch_config object, getJSONObject throws. The launch key is then
			// not written, but the OrgConfig keys still receive the fields put so far.
			Log.d("duwhduwhod",avObj.getJSONObject("config").getJSONObject("lauch_config").toString());
			SharePreferenceUtil.getInstance(context).setValue(
					"lauch_config_"+avObj.getString("orgId"),avObj.getJSONObject("config").getJSONObject("lauch_config").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("AAAAABBBCCC3", JSON.toJSONString(object.toString()));
		Log.d("AAAAABBBCCC2", object.toString());
		SharePreferenceUtil.getInstance(context).setValue(
				"OrgConfig_" + avObj.getString("orgId"), object.toString());
		SharePreferenceUtil.getInstance(context).setValue(
				"OrgConfig_1" + avObj.getString("orgId"), object.toString());
	}

	/**
	 * Parses the cached OrgConfig_1 entry for groupNumber. A missing or malformed entry yields an
	 * empty object, so the result is never null.
	 */
	public JSONObject getConfig(Context context, String groupNumber) {
		JSONObject object = new JSONObject();
		String string = SharePreferenceUtil
				.getInstance(context).getString("OrgConfig_1" + groupNumber, "");
		if (!string.equals("")) {
			try {
				object = new JSONObject(string);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Precedence is image URL, then colour, then the default #FF3f6299. An image already cached on
	 * external storage is decoded directly. Otherwise it is downloaded to the same path and
	 * applied, and a failed download sets the default colour.
	 */
	public void setTitleMoudle(final View view, final Context context) {
		String orgId = SharePreferenceUtil.getInstance(context).getString(
				"mechainsmid", "");
		String topBarColor = SharePreferenceUtil.getInstance(
				context).getString("common_topBar_bgColor_" + orgId, "");
		String common_topBar_bgImage = SharePreferenceUtil.getInstance(context)
				.getString("common_topBar_bgImage_" + orgId, "");
		if (common_topBar_bgImage.equals("")) {
			if (topBarColor.equals("")) {
				view.setBackgroundColor(Color
						.parseColor("#FF3f6299"));
			} else {
				String REGEX = "^[A-Fa-f0-9]+$";
				// The colour is accepted only when it contains '#' and every character after the
				// first is hex; for example, "#FF3f6299" passes and "#FF3g6299" falls back to the
				// default.
				if (topBarColor.substring(1).matches(REGEX)
						&& topBarColor.contains("#")) {
					view.setBackgroundColor(Color.parseColor(topBarColor));
				} else {
					view.setBackgroundColor(Color
							.parseColor("#FF3f6299"));
				}
			}
		} else {
			final File f1 = new File(Environment.getExternalStorageDirectory()
					+ "/istrong/com/theme/topBarImage_" + orgId + ".png");
			if (f1.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(f1.getAbsolutePath());
				Drawable bmpDraw = new BitmapDrawable(bm);
				view.setBackground(bmpDraw);
			} else {
				// The download is saved under the cached file's name, so the next call reads it
				// from disk until saveThemeConfig deletes it.
				OkHttpUtils
						.get()
						.url(common_topBar_bgImage)
						.build()
						.execute(
								new FileCallBack(Environment
										.getExternalStorageDirectory()
										+ "/istrong/com/theme", "topBarImage_"
										+ orgId + ".png") {
									@Override
									public void onError(Call call, Exception e,
														int id) {
										view.setBackgroundColor(Color
												.parseColor("#FF3f6299"));
									}

									@Override
									public void onResponse(File response, int id) {
										Bitmap bm = BitmapFactory
												.decodeFile(response
														.getAbsolutePath());
										Drawable bmpDraw = new BitmapDrawable(bm);
										view.setBackground(bmpDraw);
									}

								});
			}
		}
	}

	/**
	 * Same precedence as setTitleMoudle for the bottom bar, with #FFFFFFFF as the fallback colour.
	 */
	public void setBottomMoudle(final View view, Context context) {
		String orgId = SharePreferenceUtil.getInstance(context).getString(
				"mechainsmid", "");
		String bottomBarColor = SharePreferenceUtil.getInstance(
				context).getString("common_bottomBar_bgColor_" + orgId, "");
		String common_bottomBar_bgImage = SharePreferenceUtil.getInstance(
				context).getString("common_bottomBar_bgImage_" + orgId, "");
		if (common_bottomBar_bgImage.equals("")) {
			if (bottomBarColor.equals("")) {
				view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
			} else {
				String REGEX = "^[A-Fa-f0-9]+$";
				Log.d("CSADHUHWUDA", bottomBarColor.substring(1) + "/"
						+ bottomBarColor);
				// Same hex-and-'#' test as the top bar, for example "#FF3f6299" passes, and the
				// result of the test chooses between the stored colour and white.
				if (bottomBarColor.substring(1).matches(REGEX)&&bottomBarColor.contains("#")) {
					view.setBackgroundColor(Color.parseColor(bottomBarColor));
				} else {
					view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
				}
			}
		} else {
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/istrong/com/theme/bottomBarImage_" + orgId + ".png");
			if (f.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
				Drawable drawable = new BitmapDrawable(bm);
				view.setBackground(drawable);
			} else {
				OkHttpUtils
						.get()
						.url(common_bottomBar_bgImage)
						.build()
						.execute(
								new FileCallBack(Environment
										.getExternalStorageDirectory()
										+ "/istrong/com/theme",
										"bottomBarImage_" + orgId + ".png") {
									@Override
									public void onError(Call call, Exception e,
														int id) {
										view.setBackgroundColor(Color
												.parseColor("#FFFFFFFF"));
									}

									@Override
									public void onResponse(File response, int id) {
										Bitmap bm = BitmapFactory
												.decodeFile(response
														.getAbsolutePath());
										Drawable drawable = new BitmapDrawable(
												bm);
										view.setBackground(drawable);
									}

								});
			}
		}
	}

	/**
	 * Turns each map into a JSON object, keeping list order, and stores the array as one string
	 * under "orgInfo". An entry whose put throws is logged and left out of its object.
	 */
	public void saveInfo(Context context, List<Map<String, String>> data) {
		JSONArray mJsonArray = new JSONArray();
		for (int i = 0; i < data.size(); i++) {
			Map<String, String> itemMap = data.get(i);
			Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet()
					.iterator();
			JSONObject object = new JSONObject();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				try {
					object.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					Log.d("duwhduwhod", "2144655449");
				}
			}
			mJsonArray.put(object);
		}
		Log.d("duwhduwhod", mJsonArray.toString());
		SharePreferenceUtil.getInstance(context).setValue("orgInfo",
				mJsonArray.toString());
	}

	/**
	 * Reverses saveInfo. A missing key leaves "", which fails to parse and gives an empty list. A
	 * parse error partway through returns the maps read so far, and values are read as strings.
	 */
	public List<Map<String, String>> getInfo(Context context) {
		List<Map<String, String>> list = new ArrayList<>();
		String string = SharePreferenceUtil.getInstance(context).getString(
				"orgInfo", "");
		try {
			JSONArray array = new JSONArray(string);
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemObject = array.getJSONObject(i);
				Map<String, String> itemMap = new HashMap<>();

				JSONArray itemNames = itemObject.names();

				if (itemNames != null) {

					for (int j = 0; j < itemNames.length(); j++) {
						String name = itemNames.getString(j);
						String value = itemObject.getString(name);
						itemMap.put(name, value);
					}
				}
				list.add(itemMap);
			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * Scans from the last character and stops at the first non-digit. An empty string returns
	 * true, and Character.isDigit also accepts non-ASCII digits; for example, "123" gives true and
	 * "12a" gives false.
	 */
	public boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0; ) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the first character is tested; for example, "A1" gives true and "1A" gives false. An
	 * empty string throws StringIndexOutOfBoundsException.
	 */
	public boolean isABC(String s) {
		char c = s.charAt(0);
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	/**
	 * Besides the CJK ideograph blocks, this counts CJK symbols and punctuation, halfwidth and
	 * fullwidth forms, and general punctuation; for example, a fullwidth comma or an em dash
	 * returns true.
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as any one character qualifies, so "abc中" gives true, while an empty
	 * string gives false.
	 */
	public static boolean isChinese(String strName) {
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}
}
