package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.synero.strongim.util.LogUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;
import com.tencent.qcloud.timchat.ui.ImagePreViewActivity;
import com.tencent.qcloud.timchat.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片消息：气泡中显示缩略图，点击查看原图
 */
public class ImageMessage extends Message {

    private static final String TAG = "ImageMessage";

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        final ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        int max = (int) (120 * context.getResources().getDisplayMetrics().density);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
        getBubbleView(viewHolder).addView(imageView);
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        TIMImage original = null;
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Thumb) {
                showThumb(imageView, image);
            } else if (image.getType() == TIMImageType.Original) {
                original = image;
            }
        }
        if (original != null) {
            final String uuid = original.getUuid();
            getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navToImageview(uuid, context);
                }
            });
        }
        showStatus(viewHolder);
    }

    /**
     * 显示缩略图，本地没有时先下载
     */
    private void showThumb(final ImageView imageView, TIMImage thumb) {
        final String path = FileUtil.getCacheFilePath(thumb.getUuid());
        if (FileUtil.isCacheFileExist(thumb.getUuid())) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        FileUtil.checkAndCreateCacheDir();
        thumb.getImage(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "缩略图下载失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 查看原图：消息交给预览界面
     */
    private void navToImageview(String uuid, Context context) {
        EventBus.getDefault().postSticky(message);
        Intent intent = new Intent(context, ImagePreViewActivity.class);
        intent.putExtra(ImagePreViewActivity.FILENAME, uuid);
        intent.putExtra(ImagePreViewActivity.NEED_NETWORK_LOAD, true);
        context.startActivity(intent);
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public void save() {

    }
}
