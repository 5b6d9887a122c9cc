/*
 * Type codes for the framework's own messages. The built-in receivers and messages use these
 * values, and RReceivers routes by the value alone. Each code must therefore differ from every
 * other code in use, or their receivers would share one list.
 */
package com.prinelix.relativity.message;

public class RProtectedMessageType {
  // 显示对话框的Message
  public static final int DIALOG_SHOW = -268435455;
  // 隐藏对话框的Message
  public static final int DIALOG_HIDE = -268435454;
  // 显示吐丝的Message
  public static final int TOAST_SHOW = -268435453;
  // 异步任务执行失败
  public static final int TASK_CALLBACK_FAILED = -268435451;
  // 异步任务执行成功
  public static final int TASK_CALLBACK_SUCCESSED = -268435452;
  // 图片加载器
  public static final int IMAGE_LOADER_MESSSAGE = -268435449;
  // 微信分享
  public static final int WEIXIN_SHARE = -268435450;
  // FragmentFinish
  public static final int FRAGMENT_FINISH_MESSSAGE = -268435448;
}
