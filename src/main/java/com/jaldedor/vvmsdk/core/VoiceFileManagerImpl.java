/*
 * Creates FileLoaderImpl instances that fetch a voice file by id. The file goes either to a path
 * the caller chooses or to a default path built from the id under the app's external music
 * directory. Each loader gets the shared SDK along with the token, uid and id.
 */
package com.jaldedor.vvmsdk.core;

import android.content.Context;
import android.os.Environment;

import com.jaldedor.vvmsdk.keep.FileLoader;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.VoiceFileManager;

import java.io.File;

public class VoiceFileManagerImpl implements VoiceFileManager {

    Context context;

    SDK sdk;

    public VoiceFileManagerImpl(Context context, SDK sdk) {
        this.context = context;
        this.sdk = sdk;
    }

    @Override
    public FileLoader createLoader(String token, String uid, String id, String filePath) {
        return new FileLoaderImpl(sdk,token,uid,id, filePath);
    }

    @Override
    public FileLoader createLoader(String token, String uid, String id) {
        return new FileLoaderImpl(sdk,token,uid,id,createDefaultFileById(id));
    }

    /**
     * Example: id 42 gives <app external files dir>/Music/42.mp3.
     */
    private String createDefaultFileById(String id) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + id + ".mp3";
    }

    @Override
    public boolean exist(String token) {
        return false;
    }
}
