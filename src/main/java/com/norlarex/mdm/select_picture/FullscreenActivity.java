package com.norlarex.mdm.select_picture;

/**
 * 选图的全屏页面，同大图浏览的全屏页面
 */
public abstract class FullscreenActivity extends com.norlarex.mdm.bigpictureviewer.FullscreenActivity {
}
