/*
 * Payment callback screen with all behaviour inherited from QXWXPayEntryActivity.
 */
package com.draveto.jizhang.wxapi;

import com.draveto.module.smartapp.app.QXWXPayEntryActivity;

public class WXPayEntryActivity extends QXWXPayEntryActivity {
}
