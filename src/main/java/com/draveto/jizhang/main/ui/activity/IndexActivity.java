/*
 * Launcher-style entry activity that inherits all behavior from QXIndexActivity.
 */
package com.draveto.jizhang.main.ui.activity;

import com.draveto.module.smartapp.app.QXIndexActivity;

public class IndexActivity extends QXIndexActivity {
}
