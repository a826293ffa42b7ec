/*
 * Holds speech-recognition settings in a string-keyed map and exposes typed, defaulted views of
 * them. The LANG entry is required and read once at construction. Every other property reads the
 * map lazily on first access and then keeps that value, so addParam only affects properties not
 * yet read. Timeout values must be stored as Long to be picked up.
 */
package cj.youdao.ydasr

import androidx.annotation.Keep

class AsrParams internal constructor(private val mParas: MutableMap<String, Any>) {

    /**
     * The non-null cast throws on first access if APP_KEY is absent or not a String.
     */
    internal val appKey: String by lazy { mParas[APP_KEY] as String }

    /**
     * Defaults to "long" when unset; a non-String value throws on the nullable cast.
     */
    internal val asrDurationType: String by lazy { (mParas[ASR_DURATION_TYPE] as String?) ?: DEFAULT_ASR_DURATION_TYPE }

    internal val lang: String

    /**
     * Runs at construction, so a map without a String under LANG throws IllegalArgumentException
     * and no instance is created.
     */
    init {
        require(checkNecessaryParam()) { "Asr params must contain key AsrParams.LANG" }
        lang = mParas[LANG] as String
    }

    // 起始静音超时
    internal val timeoutStart: Long by lazy { (mParas[SILENT_TIMEOUT_START] as? Long) ?: internalTimeoutStart ?: DEFAULT_SILENT_TIMEOUT_START }
    // 端点超时
    internal val timeoutEnd: Long by lazy { (mParas[SILENT_TIMEOUT_END] as? Long) ?: internalTimeoutEnd ?: DEFAULT_SILENT_TIMEOUT_END }

    /**
     * timeoutStart and timeoutEnd use a safe cast, so an Int 5000 silently falls back to their
     * defaults of 2000 or 120000 ms; this cast instead throws ClassCastException for any non-Long
     * value.
     */
    internal val sentenceTimeout: Long by lazy { (mParas[SENTENCE_TIMEOUT] as Long?) ?: DEFAULT_SENTENCE_TIMEOUT }

    internal val recordFilePath: String by lazy { (mParas[RECORD_FILE_PATH] as String?) ?: "" }

    internal val recordFileName: String by lazy { (mParas[RECORD_FILE_NAME] as String?) ?: "" }

    /**
     * An "abc" value yields "/abc?"; when unset, the result is "/stream_asropenapi?".
     */
    internal val streamAsrApi: String by lazy {
        "/" + ((mParas[STREAM_ASR_API] as? String) ?: "stream_asropenapi") + "?"
    }

    /**
     * Clamps a Long into 100..10000 ms, so 50000 becomes 10000 and 20 becomes 100; a missing or
     * non-Long value gives null.
     */
    @Deprecated("这个设置项限制逻辑有问题，切勿使用，仅为了兼容旧版api")
    internal val internalTimeoutStart: Long? by lazy {
        (mParas[SILENT_TIMEOUT_START] as? Long)
            ?.let { if (it > MAX_SILENT_TIMEOUT_START_END) MAX_SILENT_TIMEOUT_START_END else it }
            ?.let { if (it < MIN_SILENT_TIMEOUT_START_END) MIN_SILENT_TIMEOUT_START_END else it }
    }

    /**
     * FORCE_SILENT_TIMEOUT_END has the same key string as SILENT_TIMEOUT_END, so a value set under
     * either constant is read here and by timeoutEnd.
     */
    @Deprecated("这个设置项限制逻辑有问题，切勿使用，仅为了兼容旧版api")
    internal val internalTimeoutEnd: Long? by lazy {
        (mParas[SILENT_TIMEOUT_END] as? Long)
            ?.let {
                if (it > MAX_SILENT_TIMEOUT_START_END) MAX_SILENT_TIMEOUT_START_END else it
            }
            ?.let {
                if (it < MIN_SILENT_TIMEOUT_START_END) MIN_SILENT_TIMEOUT_START_END else it
            }
    }

    internal val isWaitServerDisconnect: Boolean by lazy {
        (mParas[WAIT_SERVER_DISCONNECT] as Boolean?) ?: DEFAULT_WAIT_SERVER_DISCONNECT
    }

    internal val connectTimeout: Long by lazy {
        (mParas[CONNECT_TIMEOUT] as Long?) ?: DEFAULT_CONNECT_TIMEOUT
    }

    private fun checkNecessaryParam(): Boolean {
        return mParas.contains(LANG) && mParas[LANG] is String
    }

    /**
     * Replaces any earlier value for the key; it has no effect on lang or on a lazy property that
     * has already been read.
     */
    internal fun addParam(key: String, value: Any) {
        mParas[key] = value
    }

    /**
     * Keep retains the companion and its key constants through code shrinking.
     */
    @Keep
    companion object {
        private const val DEFAULT_SILENT_TIMEOUT_START = 2000L

        private const val DEFAULT_SILENT_TIMEOUT_END = 120000L

        private const val DEFAULT_SENTENCE_TIMEOUT = 3000L

        private const val DEFAULT_CONNECT_TIMEOUT = 10000L

        private const val DEFAULT_ASR_DURATION_TYPE = "long"

        // 是否等待服务器断开连接
        private const val WAIT_SERVER_DISCONNECT = "WAIT_SERVER_DISCONNECT"

        /**
         * SDK鉴权
         *
         *
         * @see AsrParams.LANG
         *
         * @see .addParam
         */
        const val APP_KEY = "APP_KEY"

        /**
         * 语种
         *
         *
         * @see AsrParams.addParam
         */
        const val LANG = "LANG"

         // 静音切点的时间参数
        const val FORCE_SILENT_TIMEOUT_START = "SILENT_TIMEOUT_START"
        private const val DEFAULT_WAIT_SERVER_DISCONNECT = true

        // 长语音
        const val ASR_DURATION_TYPE_LONG = "long"
        // 短语音
        const val ASR_DURATION_TYPE_SHORT = "short"

        const val ASR_DURATION_TYPE = "ASR_DURATION_TYPE"

        /**
         * 端点超时(long 或者 short接口下)
         *
         * <p>"end-point timeout"</p>
         *
         */
        @Deprecated("这个设置项限制逻辑有问题，切勿使用，仅为了兼容旧版api")
        const val SILENT_TIMEOUT_END = "SILENT_TIMEOUT_END"

        /**
         *  [.SILENT_TIMEOUT_END]
         */
        const val FORCE_SILENT_TIMEOUT_END = "SILENT_TIMEOUT_END"

        /**
         *  [.SILENT_TIMEOUT_START]
         */
        @Deprecated("这个设置项限制逻辑有问题，切勿使用，仅为了兼容旧版api")
        const val SILENT_TIMEOUT_START = "SILENT_TIMEOUT_START"


        // 最长静音切点时间
        @Deprecated("这个设置项限制逻辑有问题，切勿使用，仅为了兼容旧版api")
        private const val MAX_SILENT_TIMEOUT_START_END = 10000L
        // 最短静音切点时间
        @Deprecated("这个设置项限制逻辑有问题，切勿使用，仅为了兼容旧版api")
        private const val MIN_SILENT_TIMEOUT_START_END = 100L

        /**
         *
         *
         * 分句超时(long接口下 单位：毫秒)
         *
         * <p>"The sentence timeout (long asr)"</p>
         *
         */
        const val SENTENCE_TIMEOUT = "SENTENCE_TIMEOUT"
        /**
         * 指定输出文件路径
         */
        const val RECORD_FILE_PATH = "RECORD_FILE_PATH"
        /**
         * 指定输出文件的名称
         */
        const val RECORD_FILE_NAME = "RECORD_FILE_NAME"
        /**
         * Holds only the path segment; streamAsrApi adds the leading slash and the trailing
         * question mark.
         */
        const val STREAM_ASR_API = "STREAM_ASR_API"
        /**
         * Must be stored as a Long; an Int throws on the first read of connectTimeout.
         */
        const val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"// ms

    }

}
