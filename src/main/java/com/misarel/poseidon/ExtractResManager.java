package com.misarel.poseidon;

import android.content.Context;
import android.os.Handler;

import com.misarel.happyfish.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//把主游戏zip中的需要额外拷贝的文件都拷贝到目标路径
public class ExtractResManager {
    /**
     * Lazily created singleton.
     */
    private static ExtractResManager instance;
    private Context context;
    public void setContext(Context context) {
        this.context = context;
    }

    private ExtractResManager() {
    }

    public static ExtractResManager getInstance() {
        if (instance == null) {
            instance = new ExtractResManager();
        }

        return instance;
    }

    /**
     *
     * @param fishZipPath:主游戏zip包的路径
     * @param dstPath :附加包解压的路径
     */

    public void extractExpansionRes(final String fishZipPath, final String dstPath, final ExtractProgressCallback progress){
        // Extraction runs on a daemon thread. Only the final result is reported, as 100 of 100 or
        // 0 of 100.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipExtractor.extractAllFile(fishZipPath, dstPath);
                    if(progress != null){
                        progress.publishResult(100, 100,true);
                    }
                } catch (Exception e) {
                    LogUtils.e("ensureModulesFromZipAndNetwork, Unable to extract " + fishZipPath, e);
                    if(progress != null){
                        progress.publishResult(0,100,false);
                    }

                }
            }
        });

        thread.setDaemon(true);
        thread.start();
    }



    // 解压时忽略资源哪些分辨率的资源
    public  void extractExpansionResByResolution(final String fishZipPath, final String dstPath, final ExtractProgressCallback progress){
        // Resolution folders to skip. The list must stay in ascending height.
        final List<String> ignoreResolutionResList = new ArrayList<>();
        ignoreResolutionResList.add("480x320");
        ignoreResolutionResList.add("1920x1080");
        int resolutionHeight = MetaInfo.getResolutionHeight();
        // 找出需要解压的res列表
        for(int i=0;i<ignoreResolutionResList.size();i++){
            String[] resolution = ignoreResolutionResList.get(i).split("x");
            int height = Integer.parseInt(resolution[1]);
            if(resolutionHeight <= height){
                ignoreResolutionResList.remove(i);
                break;
            }
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long totalFileSize = 0; // 总大小
                long extractSize = 0;   // 已解压大小
                File zipFile = new File(fishZipPath);
                totalFileSize = zipFile.length();
                // Progress stops at 6/7 of the zip file length until the end, e.g. 700 MB gives at
                // most 600 MB. It is compared with uncompressed entry sizes.
                long progressCap = totalFileSize * 6 / 7; // 解压过程中进度最多显示到6/7

                try {
                    ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(fishZipPath));
                    ZipEntry zipEntry;
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        String entryName = zipEntry.getName();
                        // Any "../" entry aborts the whole extraction; files already written stay.
                        if (entryName.contains("../")) {
                            throw new Exception("\u53d1\u73b0\u4e0d\u5b89\u5168\u7684zip\u6587\u4ef6\u89e3\u538b\u8def\u5f84");
                        }

                        if (zipEntry.isDirectory()) {
                            // Directory entry names end with "/", which is stripped.
                            String name = entryName.substring(0, entryName.length() - 1);
                            File folder = new File(dstPath + File.separator + name);
                            folder.mkdirs();
                        }else{
                            // 判断是不是需要忽略的文件
                            boolean ignore = false;
                            for(String resolution: ignoreResolutionResList){
                                // Matched anywhere in the entry path.
                                if(entryName.contains(resolution)){
                                    ignore = true;
                                    break;
                                }
                            }
                            if(ignore){
                                continue;
                            }
                            String targetFilename = dstPath + File.separator + entryName;
                            File targetFile = new File(targetFilename);
                            // 如果目标文件已经存在，则跳过解压缩，加快解压速度
                            if (targetFile.exists()) {
                                continue;
                            }
                            // 先写入临时文件
                            FileOutputStream fileOutputStream = new FileOutputStream(targetFilename + ".tmp");
                            byte[] buffer = new byte[4096];
                            int count = 0;
                            while ((count = zipInputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, count);
                            }
                            fileOutputStream.flush();
                            // Synced before the rename, so after a crash the target is either
                            // missing or complete; a half-written .tmp is rewritten next time.
                            fileOutputStream.getFD().sync();
                            fileOutputStream.close();

                            // 然后一把弄过去
                            File tmp = new File(targetFilename + ".tmp");
                            tmp.renameTo(targetFile);

                            extractSize += zipEntry.getSize();
                            if (progress != null) {
                                progress.publishProcess(extractSize > progressCap ? progressCap : extractSize, totalFileSize);
                            }
                        }
                    } // end while

                    zipInputStream.close();
                } catch (Exception e) {
                    LogUtils.e("ensureModulesFromZipAndNetwork, Unable to extract " + fishZipPath, e);
                    if (progress != null) {
                        progress.publishResult(0, totalFileSize, false);
                    }
                    return;
                }

                // Progress jumps to full before success is reported.
                if (progress != null) {
                    progress.publishProcess(totalFileSize, totalFileSize);
                    progress.publishResult(totalFileSize, totalFileSize, true);
                }
            }
        });

        thread.setDaemon(true);
        thread.start();
    }


    /**
     * Callbacks always run through the handler. A null handler silently drops every update and
     * result.
     */
    public static abstract class ExtractProgressCallback {
        private Handler handler = null;

        public ExtractProgressCallback(Handler handler) {
            this.handler = handler;
        }

        public void publishProcess(final long cur, final long max) {
            if (handler == null) return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    update(cur, max);
                }
            }
            );
        }

        /**
         * Success passes only max; failure passes both cur and max.
         */
        public void publishResult(final long cur, final long max, final boolean isSucess) {
            if (handler == null) return;
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isSucess) {
                                onSuccess(max);
                            } else {
                                onFailed(cur, max);
                            }
                        }
                    }
            );

        }

        public abstract void onSuccess(long max);

        public abstract void update(long cur, long max);

        public abstract void onFailed(long cur, long max);
    }
}
