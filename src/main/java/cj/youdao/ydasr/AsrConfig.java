/*
 * Holds one shared set of recognition options: debug logging, silence detection and whether
 * server-side detection takes priority, test host choice, log path, punctuation and a free-form
 * map. Callers get the single instance through getInstance and read or change it with the getters
 * and setters, so a change made anywhere is seen by every user of that instance.
 */
package cj.youdao.ydasr;

import java.util.Map;

public class AsrConfig {
    /**
     * Fields are package-private, so classes in this package can read or write them without the
     * accessors. Each default holds until its setter runs.
     */
    boolean           isDebug                 = false;               //是否开启log日志
     boolean      mSilentDetection        = false;               //是否开启静音检测
        boolean         mPriorityUseServerSilent = false;               //是否优先使用服务器静音检测
               boolean isTestUrl                 = false;               //是否是测试域名
        /**
         * Starts as null and nothing here gives it a default, so readers must handle a missing
         * path.
         */
        String        mLogFilePath;                                   //log日志存储路径
        boolean         isPunctuation            = true;                //是否启用标点符号
             /**
              * Stays null until setExtra is called, so getExtra can return null.
              */
             Map<String, Object> extra                   = null;                //预留参数


    /**
     * Private, so the instance built by the holder is the only one.
     */
    private  AsrConfig() {
    }



    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getLogFilePath() {
        return mLogFilePath;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isPriorityUseServerSilent() {
        return mPriorityUseServerSilent;
    }

    public boolean isPunctuation() {
        return isPunctuation;
    }

    public boolean isSilentDetection() {
        return mSilentDetection;
    }

    public boolean isTestUrl() {
        return isTestUrl;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setExtra(Map<String, Object> extra) {
        // Stores the caller's map reference itself, so later changes to that map show through
        // getExtra.
        this.extra = extra;
    }

    public void setLogFilePath(String logFilePath) {
        this.mLogFilePath = logFilePath;
    }

    public void setPriorityUseServerSilent(boolean priorityUseServerSilent) {
        this.mPriorityUseServerSilent = priorityUseServerSilent;
    }

    public void setPunctuation(boolean punctuation) {
        isPunctuation = punctuation;
    }

    public void setSilentDetection(boolean silentDetection) {
        this.mSilentDetection = silentDetection;
    }

    public void setTestUrl(boolean testUrl) {
        isTestUrl = testUrl;
    }

    public static class AsrConfigHolder {
        /**
         * The JVM creates this when the holder class is first initialized, at most once and on the
         * first call to instance(), which gives lazy creation without explicit locking.
         */
        private static AsrConfig INSTANCE = new AsrConfig();

        private AsrConfigHolder() {
        }

        public static AsrConfig instance() {
            return INSTANCE;
        }
    }

    public static AsrConfig getInstance() {
        return AsrConfig.AsrConfigHolder.instance();
    }
}
