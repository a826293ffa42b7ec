/*
 * WebSocket status callbacks whose bodies are all empty, so a subclass overrides only the events
 * it needs: open, text or binary message, reconnect, closing, closed and failure.
 */
package cj.youdao.ydasr.common.ws

import okhttp3.Response
import okio.ByteString

abstract class WsStatusListener {

    open fun onOpen(response: Response?) {}

    open fun onMessage(text: String?) {}

    open fun onReconnect(){}

    open fun onMessage(bytes: ByteString?) {}

    open fun onClosing(code: Int, reason: String?) {}

    open fun onClosed(code: Int, reason: String?) {}

    open fun onFailure(code: Int, reason: String?) {}
}
