package com.tencent.qcloud.timchat.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.LogUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreViewActivity extends Activity{
    public final String TAG = ImagePreViewActivity.class.getSimpleName();

    public static final String MESSAGE ="message";
    public static final String NEED_NETWORK_LOAD ="need_network_load";
    public static final String FILENAME ="filename";
    ImageView imageView;
    PhotoViewAttacher mAttacher;
    private View mLoadingView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_preview_chat);
        mLoadingView = findViewById(R.id.loading);
        imageView = (ImageView) findViewById(R.id.preview_image);
        mAttacher = new PhotoViewAttacher(imageView);
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

        final String filename = getIntent().getStringExtra(FILENAME);
        final String filePath = FileUtil.getCacheFilePath(filename);

        boolean needNetworkLoad = getIntent().getBooleanExtra(NEED_NETWORK_LOAD,false);
        if (needNetworkLoad){
            TIMMessage timMessage = EventBus.getDefault().getStickyEvent(TIMMessage.class);
            EventBus.getDefault().removeStickyEvent(TIMMessage.class);
            // 界面重建时消息已被取走，只显示已下载的原图
            if (timMessage == null) {
                showPicture(filePath);
                return;
            }

            TIMImageElem e = (TIMImageElem)timMessage.getElement(0);
            TIMImage oriImage = null;
            TIMImage thumbImage = null;
            for(TIMImage image : e.getImageList()){
                switch (image.getType()){
                    case Original:
                        oriImage = image;
                        LogUtils.d(TAG, "oriImage uuid="+oriImage.getUuid());

                        break;
                    case Thumb:
                        thumbImage = image;
                        LogUtils.d(TAG, "thumbImage uuid="+thumbImage.getUuid());
                        break;
                }
            }
            if (thumbImage == null || oriImage == null ||
                    !oriImage.getUuid().equals(filename)) return;

            // 如果原图本地文件已经下载好
            if (FileUtil.isCacheFileExist(filename)){
                showPicture(filePath);

            }else {                 // 需要下载
                // 如果缩略图本地文件存在，视为显示了缩略图
                if (FileUtil.isCacheFileExist(thumbImage.getUuid())){
                    showPicture(FileUtil.getCacheFilePath(thumbImage.getUuid()));
                }else {
                    showLoading();
                }

                FileUtil.checkAndCreateCacheDir();
                //下载原图，如果失败则提示用户，原图加载失败
                oriImage.getImage(filePath, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        dismissLoading();
                        Toast.makeText(BaseApplication.getContext(), "原图图片下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        showPicture(filePath);
                    }
                });
            }

        }else {
            showPicture(filePath);
        }

    }

    private Bitmap getImage(String path) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path,newOpts);
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        //计算缩放比
        int displayWidth;
        int displayHeight;
        if (width > height){
            displayWidth = getWindowManager().getDefaultDisplay().getWidth()/2;
            displayHeight = (height*displayWidth)/width;
        }else {
            displayHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            displayWidth = (width * displayHeight) / height;
        }

        //inSampleSize 表示缩略图大小为原始图片大小的几分之一，即如果这个值为2,则取出的缩略图的宽和高都是原始图片的1/2，图片大小就为原始大小的1/4
        int inSampleSize = 1;
        if (height > displayHeight || width > displayWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > displayHeight && (halfWidth / inSampleSize) > displayWidth) {
                inSampleSize *= 2;
            }

        }


        bitmap = null;
        try{

            //设置缩放比例
            newOpts.inSampleSize = inSampleSize;
            newOpts.inJustDecodeBounds = false;
            Matrix mat = new Matrix();
            bitmap = BitmapFactory.decodeFile(path, newOpts);
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }
            //设置图片方向
            ExifInterface exif;
            exif = new ExifInterface(path);
            switch (exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_NORMAL: {
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    mat.postRotate(90);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    mat.postRotate(180);
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    break;
                }
            }

            bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),mat , true);
        }catch (IOException e){
            bitmap = null;
        }


        return bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChattingImageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChattingImageActivity");
        MobclickAgent.onResume(this);
    }

    private void showLoading(){
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading(){
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.GONE);
        }
    }



    private void showPicture(String filePath) {
        if (this.isFinishing()) return;
        Glide.with(this).load(new File(filePath)).
                asBitmap().error(R.drawable.errorimage).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                        mAttacher.update();
                    }
                });
    }
}
