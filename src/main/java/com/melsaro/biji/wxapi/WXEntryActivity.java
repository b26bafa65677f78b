/*
 * Puts MWXEntryActivity under this package's wxapi name without adding behaviour.
 */
package com.melsaro.biji.wxapi;

import com.fendatia.club.wxapi.MWXEntryActivity;

public class WXEntryActivity extends MWXEntryActivity {
}
