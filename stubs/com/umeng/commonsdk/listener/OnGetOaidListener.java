// Stand-in for the analytics SDK (com.umeng.commonsdk, not served by any registry here).
package com.umeng.commonsdk.listener;

/** Receives the OAID that UMConfigure.getOaid looked up. */
public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
