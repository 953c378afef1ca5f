/*
 * Factory for FileLoaders that fetch voice files by id, with an overload that picks a default
 * storage path itself, plus an existence check keyed by token.
 */
package com.jaldedor.vvmsdk.keep;

public interface VoiceFileManager {


    /**
     * 判断文件是否存在
     *
     * @param token 文件token
     * @return 是否存在
     */
    boolean exist(String token);

    /**
     * 创建一个加载器
     *
     * @param token    token
     * @param uid      uid
     * @param id       用于请求文件的id
     * @param filePath 用于存储文件的文件路径
     * @return 用于下载文件
     */
    FileLoader createLoader(String token, String uid, String id, String filePath);

    /**
     * 创建一个加载器,根据id生成默认的文件名称
     *
     * @param token token
     * @param uid   uid
     * @param id    用于请求文件的id
     * @return 用于下载文件
     */
    FileLoader createLoader(String token, String uid, String id);

}
