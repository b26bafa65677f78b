/*
 * Activity for this package; all behaviour comes from MActivity.
 */
package com.melsaro.biji;

import org.cocos2dx.cpp.MActivity;

public class AppActivity extends MActivity {
}
