/*
 * Downloads one URL to a file on a background thread and reports progress, success or failure on
 * the main thread through a callback interface. download starts a thread that runs DownloadTask.
 * DownloadTask calls downloadFile and posts the finished file, or the failure, to a handler on the
 * main looper. downloadFile streams the response in 10 KB chunks and posts progress after each
 * chunk. cancel sets a volatile flag that the read loop checks. Without a file name, the last URL
 * segment is used, and a file already saved under that name is returned without a download.
 */
package com.pelvimex.quiz2.student.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFileDownloader {
    private String mSavedPath;
    private String mFileName;
    private String mUrl;

    private Handler mHandler;
    private HttpFileDownloaderResponseHandler mRespHandler;

    /**
     * These flags are volatile because cancel and isDownloading run on the caller's thread while
     * the download thread writes and reads them.
     */
    private volatile boolean mCanceled;
    private volatile boolean mDownloading;

    public HttpFileDownloader(@NonNull Context context, @NonNull String url,
            @NonNull String savedPath, String fileName,
            HttpFileDownloaderResponseHandler respHandler) {
        mUrl = url;
        mSavedPath = savedPath;
        mFileName = fileName;
        // The handler is bound to the main looper, so every callback runs on the UI thread,
        // whatever thread created this object.
        mHandler = new Handler(Looper.getMainLooper());

        mRespHandler = respHandler;
    }

    public void download() {
        // Each call starts its own thread, and all of them share this instance's fields.
        new Thread(new DownloadTask()).start();
    }

    class DownloadTask implements Runnable {
        @Override
        public void run() {
            try {
                final File file = downloadFile();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRespHandler != null) {
                            mRespHandler.onDownloadFinished(file);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();

                mHandler.post(new Runnable() {
                    public void run() {
                        if (mRespHandler != null) {
                            mRespHandler.onDownloadFailed();
                        }
                    }
                });
            }
        }
    }

    private File downloadFile() throws IOException {
        // This check runs before any connection is opened.
        if (mSavedPath == null || mSavedPath.trim().length() == 0) {
            throw new IllegalArgumentException("The saved path can not be empty!");
        }

        InputStream is = null;
        OutputStream os = null;
        File file = null;

        try {
            URL url = new URL(mUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(15 * 1000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Referer", mUrl);// 设置HTTP请求头Referrer信息
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Connection", "Keep-Alive");

            boolean nameFromUrl = false;
            if (mFileName == null || mFileName.trim().length() == 0) {
                //当文件名称为空时，使用 URL 的最后一段命名
                nameFromUrl = true;
                String tmpName = url.toString();
                mFileName = tmpName.substring(tmpName.lastIndexOf("/") + 1);
            }

            String absoluteName = mSavedPath + File.separator + mFileName;
            file = new File(absoluteName);

            // An existing file is reused only when the name comes from the URL. With an explicit
            // name the file is always downloaded again and overwritten.
            if (nameFromUrl && file.exists()) {
                return file;
            }

            is = connection.getInputStream();
            // getContentLength returns -1 when the server sends no length, so onProgressing can
            // receive -1 as total.
            long total = connection.getContentLength();
            long current = 0;

            // One task object is reused for every post. If several posts wait in the queue, each
            // callback reads the latest values, so some intermediate counts may never be seen.
            OnProgressTask onProgressTask = new OnProgressTask();
            File dirFile = file.getParentFile();
            if (!dirFile.exists()) {
                //如果目录不存在，则创建
                dirFile.mkdirs();
            }

            // createNewFile does nothing when the file already exists. FileOutputStream then
            // truncates the file before writing.
            file.createNewFile();

            os = new FileOutputStream(file);

            byte[] bytes = new byte[1024 * 10];
            int count = 0;

            // read returns -1 at end of stream, which ends the loop.
            while ((count = is.read(bytes)) > 0) {
                // Cancellation is checked once per chunk. The partial file is deleted and the
                // download ends as failed.
                if (mCanceled) {
                    mDownloading = false;
                    FileUtil.deleteFile(absoluteName);
                    throw new IOException("Download canceled");
                }

                // isDownloading turns true only after the first chunk has arrived, not when
                // download is called.
                mDownloading = true;
                os.write(bytes, 0, count);

                if (mRespHandler != null) {
                    current += count;
                    onProgressTask.set(current, total);
                    mHandler.post(onProgressTask);
                }
            }

            os.flush();
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException e) {
            // A partly written file is deleted, so it is not taken later as a finished download.
            if (os != null) {
                // Deletion depends on os because the file has only been created or truncated once
                // the output stream is open.
                file.delete();
            }
            throw e;
        } finally {
            // An error while closing is only logged and does not change the returned file or turn
            // success into failure.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public String getSavedPath() {
        return mSavedPath;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFullPath() {
        return mSavedPath + File.separator + mFileName;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    /**
     * The flag is never reset, so once it is set, any later download on this instance stops at its
     * first chunk. The file is deleted at once, and the read loop deletes it again when it sees
     * the flag.
     */
    public void cancel() {
        mCanceled = true;
        mDownloading = false;
        FileUtil.deleteFile(mSavedPath, mFileName);
    }

    /**
     * Holds the latest byte counts for the callback, so that they are read on the main thread.
     */
    private class OnProgressTask implements Runnable {
        private long mDownloaded;
        private long mTotal;

        public void set(long downloaded, long total) {
            mDownloaded = downloaded;
            mTotal = total;
        }

        @Override
        public void run() {
            if (mRespHandler != null) {
                mRespHandler.onProgressing(mDownloaded, mTotal);
            }
        }
    }

    /**
     * All three callbacks are delivered on the main thread.
     */
    public interface HttpFileDownloaderResponseHandler {
        void onProgressing(long saved, long total);

        void onDownloadFinished(File file);

        void onDownloadFailed();
    }
}
