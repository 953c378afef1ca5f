/*
 * Declares the client's file and catalog operations and supplies Creator.newInstance to get an
 * implementation. Each operation takes an NDRequest<?> carrying a request bean and returns
 * nothing, so results reach the caller only through the Observer objects attached to that request.
 * The private ClientFile follows the same steps in every method: make a new HttpHandler, make an
 * NDResponse bound to that operation's response bean class, give it to the handler, copy the
 * request's observers onto the response, then send. The response type is chosen by which method is
 * called, not by the request bean passed in.
 */
package com.huawei.nd.file;

import com.huawei.nd.basic.http.HttpHandler;
import com.huawei.nd.basic.http.NDRequest;
import com.huawei.nd.basic.http.NDResponse;
import com.huawei.nd.file.bean.CopyResp;
import com.huawei.nd.file.bean.GetFileResp;
import com.huawei.nd.file.bean.GetFilesBySuffixResp;
import com.huawei.nd.file.bean.GetFilesByTypeResp;
import com.huawei.nd.file.bean.GetThumbnailResp;
import com.huawei.nd.file.bean.GetWholeCatalogResp;
import com.huawei.nd.file.bean.LsResp;
import com.huawei.nd.file.bean.MakedirResp;
import com.huawei.nd.file.bean.MgtVirDirInfoResp;
import com.huawei.nd.file.bean.MkdirsResp;
import com.huawei.nd.file.bean.MoveResp;
import com.huawei.nd.file.bean.RemoveResp;
import com.huawei.nd.file.bean.SyncDirFileInfoResp;
import com.huawei.nd.file.bean.UpdateCatalogInfoResp;
import com.huawei.nd.file.bean.UpdateFileResp;

import java.util.Observer;

/**
 * 
 * 提供与文件操作相关的所有功能 <br/>
 *
 */
public interface ICFile {
    /**
     * 获取文件详细资料信息 <br/>
     * @param req 请求实体，其中泛型参数T为文件请求实体类，例如：{@link GetFileReq}
     */
    public void getFile(final NDRequest<?> req);

    /**
     * 获取文件列表 <br/>
     * @param req 请求实体，其中泛型参数T为文件列表请求实体类，例如：{@link GetFilesBySuffixReq}
     */
    public void getFilesBySuffix(final NDRequest<?> req);

    /**
     * 根据类型获取文件列表 <br/>
     * @param req 请求实体，其中泛型参数T为根据类型获取文件列表请求实体类，例如：{@link GetFilesByTypeReq}
     */
    public void getFilesByType(final NDRequest<?> req);

    /**
     * 获取文件缩略图 <br/>
     * @param req 请求实体，其中泛型参数T为获取文件缩略图请求实体类，例如：{@link GetThumbnailReq}
     */
    public void getThumbnail(final NDRequest<?> req);

    /**
     * 获取完整目录 <br/>
     * @param req 请求实体，其中泛型参数T为文件列表请求实体类，例如：{@link GetWholeCatalogReq}
     */
    public void getWholeCatalog(final NDRequest<?> req);

    /**
     * 目录列表 <br/>
     * @param req 请求实体，其中泛型参数T为目录列表请求实体类，例如：{@link LsReq}
     */
    public void ls(final NDRequest<?> req);

    /**
     * 更新目录信息 <br/>
     * @param req 请求实体，其中泛型参数T为更新目录信息请求实体类，例如：{@link MgtVirDirInfoReq}
     */
    public void mgtVirDirInfo(final NDRequest<?> req);

    /**
     * 新建文件夹 <br/>
     * @param req 请求实体，其中泛型参数T为新建文件夹请求实体类，例如：{@link MakedirReq}
     */
    public void mkdir(final NDRequest<?> req);

    /**
     * 创建目录和多级目录 <br/>
     * 
     * @param req 请求实体，其中泛型参数T为创建目录和多级目录请求实体类，例如：{@link MkdirsReq}
     */
    public void mkdirs(final NDRequest<?> req);

    /**
     * 移动文件
     * @param req 请求实体，其中泛型参数T为移动文件请求实体类，例如：{@link MoveReq}
     */
    public void move(final NDRequest<?> req);

    /**
     * 删除文件
     * @param req 请求实体，其中泛型参数T为删除文件请求实体类，例如：{@link RemoveReq}
     */
    public void remove(final NDRequest<?> req);

    /**
     * 同步文件信息 <br/>
     * @param req 请求实体，其中泛型参数T为同步文件信息请求实体类，例如：{@link SyncDirFileInfoReq}
     */
    public void syncDirFile(final NDRequest<?> req);

    /**
     * 更新文件夹信息 <br/>
     * @param req 请求实体，其中泛型参数T为更新文件夹信息请求实体类，例如：{@link UpdateCatalogInfoReq}
     */
    public void updateCatalogInfo(final NDRequest<?> req);

    /**
     * 更新文件信息 <br/>
     * @param req 请求实体，其中泛型参数T为更新文件信息请求实体类，例如：{@link UpdateFileReq}
     */
    public void updateFile(final NDRequest<?> req);

    /**
     * 复制文件或文件夹 <br/>
     * @param req 请求实体，其中泛型参数T为复制文件夹以及文件请求实体类，例如：{@link CopyReq}
     */
    public void copy(final NDRequest<?> req);

    /**
     * A member type of an interface is implicitly public and static, so callers write
     * ICFile.Creator.newInstance().
     */
    class Creator {

        /**
         * Private constructor so the factory itself can't be instantiated from outside.
         */
        private Creator() {}

        /**
         * 创建 ClientFile 实例
         * @return 返回新的 ClientFile 实例
         */
        public static ICFile newInstance() {
            // Returns a new ClientFile on every call; ClientFile declares no fields, so instances
            // share no state.
            return new ClientFile();
        }

        /**
         * Reachable only through newInstance. Each method builds its own handler and response, so
         * separate calls never share either one.
         */
        private static class ClientFile implements ICFile {

            /**
             * Parses the reply as CopyResp. The request is expected to carry a CopyReq, but the
             * wildcard type lets any bean through unchecked.
             */
            @Override
            public void copy(NDRequest<?> req) {
                // A fresh handler per call that isn't stored anywhere, so nothing here can reuse
                // it afterwards.
                HttpHandler httpHandler = new HttpHandler();
                // Passing CopyResp.class gives NDResponse the bean class at run time, which the
                // erased generic parameter can't supply.
                NDResponse<CopyResp> response = new NDResponse<CopyResp>(CopyResp.class);
                httpHandler.setResponse(response);

                // Observers registered on the request are moved onto the response before sending,
                // so they are in place before any reply can be delivered. With none registered,
                // the request still goes out but no caller observer is notified.
                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                // The method returns once sendRequest returns; whether the reply is handled on
                // this thread or later depends on HttpHandler.
                httpHandler.sendRequest(req);

            }
           
            /**
             * Same steps as copy, with the reply parsed as GetFileResp for a single content item's
             * details.
             */
            @Override
            public void getFile(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetFileResp> response = new NDResponse<GetFileResp>(GetFileResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);

            }

            /**
             * Reply parsed as GetFilesBySuffixResp, whose GetDiskResult carries the listing.
             */
            @Override
            public void getFilesBySuffix(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetFilesBySuffixResp> response = new NDResponse<GetFilesBySuffixResp>(
                        GetFilesBySuffixResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Like getFilesBySuffix but bound to GetFilesByTypeResp; the two response beans
             * declare the same fields.
             */
            @Override
            public void getFilesByType(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetFilesByTypeResp> response = new NDResponse<GetFilesByTypeResp>(
                        GetFilesByTypeResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);

            }

            /**
             * Reply parsed as GetThumbnailResp, which holds an array of ThbnlURL entries.
             */
            @Override
            public void getThumbnail(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetThumbnailResp> response = new NDResponse<GetThumbnailResp>(
                        GetThumbnailResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);

            }

            /**
             * Reply parsed as GetWholeCatalogResp.
             */
            @Override
            public void getWholeCatalog(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<GetWholeCatalogResp> response = new NDResponse<GetWholeCatalogResp>(
                        GetWholeCatalogResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);

            }

            /**
             * Reply parsed as LsResp.
             */
            @Override
            public void ls(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<LsResp> response = new NDResponse<LsResp>(LsResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Reply parsed as MgtVirDirInfoResp.
             */
            @Override
            public void mgtVirDirInfo(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<MgtVirDirInfoResp> response = new NDResponse<MgtVirDirInfoResp>(
                        MgtVirDirInfoResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * The interface method is mkdir but the reply class is MakedirResp; renaming one
             * doesn't rename the other.
             */
            @Override
            public void mkdir(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<MakedirResp> response = new NDResponse<MakedirResp>(MakedirResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Reply parsed as MkdirsResp, a different class from the MakedirResp used by mkdir.
             */
            @Override
            public void mkdirs(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<MkdirsResp> response = new NDResponse<MkdirsResp>(MkdirsResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            @Override
            public void move(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<MoveResp> response = new NDResponse<MoveResp>(MoveResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Reply parsed as RemoveResp, the same class XMLTester.testParse uses to exercise the
             * parser.
             */
            @Override
            public void remove(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<RemoveResp> response = new NDResponse<RemoveResp>(
                        RemoveResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Named syncDirFile but bound to SyncDirFileInfoResp.
             */
            @Override
            public void syncDirFile(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<SyncDirFileInfoResp> response = new NDResponse<SyncDirFileInfoResp>(
                        SyncDirFileInfoResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Reply parsed as UpdateCatalogInfoResp.
             */
            @Override
            public void updateCatalogInfo(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<UpdateCatalogInfoResp> response = new NDResponse<UpdateCatalogInfoResp>(
                        UpdateCatalogInfoResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }

            /**
             * Reply parsed as UpdateFileResp.
             */
            @Override
            public void updateFile(NDRequest<?> req) {
                HttpHandler httpHandler = new HttpHandler();
                NDResponse<UpdateFileResp> response = new NDResponse<UpdateFileResp>(UpdateFileResp.class);
                httpHandler.setResponse(response);

                for (Observer o : req.getObservers()) {
                    response.addObserver(o);
                }
                httpHandler.sendRequest(req);
            }
        }
    }
}
