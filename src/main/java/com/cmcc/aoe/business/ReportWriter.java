/*
 * Stores a report record into the per-app log through ReportLogFile against a 2048-byte budget,
 * and joins record fields with a pipe.
 */
package com.cmcc.aoe.business;

public final class ReportWriter {
    public ReportWriter(){}

    /**
     * Returns 0 when the record is stored within budget, and 2 when the caller should upload: the
     * total would exceed 2048 bytes or anything threw. Example: with the log present, 2000 indexed
     * bytes plus a1,v, and a 19-byte record makes 2024, so the record is appended and 0 is
     * returned.
     */
    public static int saveReport(String appId, String clientVersionMax, String content)
    {
        try{
            if(!ReportLogFile.fileExists(ReportLogFile.logIndexPath)){
                ReportLogFile.ensureIndexFile();
            }

            long logSize = ReportLogFile.getTotalLogSize();
            int storeSize = 2048;
            String totalSizeContent = appId +"," + clientVersionMax+","+content;
            String partSizeContent = ","+content;

            String path = ReportLogFile.getLogPath(appId);

            //appId的日志文件是否存在
            if (ReportLogFile.fileExists(path)) {
                //判断日志总长度加上本条是否超过2048
                if ((logSize + totalSizeContent.getBytes().length) > storeSize) {
                    /*追加日志文件*/
                    ReportLogFile.appendLog(appId, clientVersionMax, content);
                    return 2;
                } else {
                    /*追加日志文件*/
                    ReportLogFile.appendLog(appId, clientVersionMax, content);
                    return 0;
                }
            } else {

                ReportLogFile.ensureFile(path);
                // For a new log, going over budget returns 2 without writing the record.
                if ((logSize + partSizeContent.getBytes().length) > storeSize) {
                    return 2;
                } else {
                    ReportLogFile.writeLog(appId, clientVersionMax, content);
                    return 0;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * Example: 01, t, 5 and 9 become 01|t|5|9, with no trailing separator.
     */
    public static String joinWithSeparator(String... args){
        String result = "";
        int i = 0;
        for(String arg:args){
            result += arg;
            i++;
            if(i<args.length){
                result += "|";
            }
        }
        return result;
    }
}
