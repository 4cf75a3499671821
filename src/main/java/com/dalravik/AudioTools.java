/*
 * Joins AMR audio files by copying their raw bytes, and reads the length of a recording. Both
 * merge methods write the first source whole and append each later source from byte offset 6. The
 * output therefore keeps one header followed by the data of every source. Both catch any exception
 * and log a message instead of throwing. getVoiceDuring asks MediaMetadataRetriever for the
 * duration key and parses it as milliseconds.
 */
package com.dalravik;

import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;

import com.MSDApplication;
import com.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class AudioTools {
    /**
     * Sources are written in array order into outFile, which is created or truncated. With inFiles
     * {a, b, c}, the output is all of a, then b from byte 6, then c from byte 6. Errors are only
     * logged, so the caller cannot tell failure from success.
     */
    public static void uniteAMRFile(String[] inFiles, String outFile) {
        try {
            File file = new File(outFile);
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            RandomAccessFile ra = null;
            for (int i = 0; i < inFiles.length; i++) {
                ra = new RandomAccessFile(inFiles[i], "r");
                // every part after the first skips its 6-byte AMR header
                if (i != 0) {
                    ra.seek(6);
                }
                byte[] buffer = new byte[8 * 1024];
                int len;
                // Only len bytes are written, because the last read of a file may fill only part
                // of the 8 KB buffer.
                while ((len = ra.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                ra.close();
            }
            ra.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("音频合成错误");
        }
    }


    /**
     * Here the first part is the asset dingdong.amr, opened through MSDApplication, and inFile is
     * appended after it. Returns true once all copying finishes, and false after logging any
     * exception.
     */
    public static boolean uniteAMRFile(String inFile, String outFile) {
        try {
            File file = new File(outFile);
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // ACCESS_RANDOM is only an access hint; the stream is still read in order to its end.
            InputStream inputStream = MSDApplication.getApp().getAssets().open("dingdong.amr", AssetManager.ACCESS_RANDOM);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            inputStream.close();


            // append the recording without its 6-byte AMR header
            RandomAccessFile ra = new RandomAccessFile(inFile, "r");
            ra.seek(6);
            while ((len = ra.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);

            }
            ra.close();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("音频合成错误");
            return false;
        }
    }
    /**
     * 得到录音时长
     */
    public static long getVoiceDuring(String voicePath) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(voicePath);
        // 播放时长单位为毫秒
        String during = retr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Long.valueOf parses the decimal millisecond string, e.g. "3250" becomes 3250L.
        return Long.valueOf(during);
    }


}
