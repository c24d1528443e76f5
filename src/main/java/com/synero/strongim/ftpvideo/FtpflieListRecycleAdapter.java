/*
 * Shows remote FTP file entries in a RecyclerView, one row per file name, and reports taps through
 * an optional listener. The adapter keeps the caller's list itself rather than a copy. The
 * listener is read when a tap happens, not when a row is bound, so a listener set after binding
 * still receives clicks.
 */
package com.synero.strongim.ftpvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synero.strongim.R;

import org.apache.commons.net.ftp.FTPFile;

import java.util.List;

/**
 * FTP服务文件列表适配器
 */
public class FtpflieListRecycleAdapter extends RecyclerView.Adapter<FtpflieListRecycleAdapter.FileViewHolder> {

    private final Context mContext;
    private final List<FTPFile> mFileList;
    private OnItemClickListener mOnItemClickListener;

    public FtpflieListRecycleAdapter(Context context, List<FTPFile> fileList) {
        mContext = context;
        mFileList = fileList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_ftp_file_list_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // Declared final so the click listener below captures this row's file.
        final FTPFile ftpFile = mFileList.get(position);
        holder.tvFileName.setText(ftpFile.getName());
        // Rebinding a recycled row replaces its click listener, so a tap always reports the file
        // currently shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, a tap does nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(ftpFile);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileList.size();
    }

    /**
     * The holder caches the name view so that binding a row avoids a findViewById call each time.
     */
    static class FileViewHolder extends RecyclerView.ViewHolder {
        TextView tvFileName;

        FileViewHolder(View itemView) {
            super(itemView);
            tvFileName = (TextView) itemView.findViewById(R.id.tv_file_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FTPFile ftpFile);
    }
}
