package com.zalsatec.wifi.model;

/**
 * 
 *         事件集合
 * 
 */
public enum EventKey {
    /** 电源键 */
    POWER,
    /** 主页 */
    HOME,
    /** 菜单键 */
    MENU,
    /** 返回键(Back) */
    BACK,
    /** 静音键 */
    MUTE,
    /** 增大音量 */
    VOLUME_UP,
    /** 减小音量 */
    VOLUME_DOWN,
    /** 增大频道 */
    CHANNEL_UP,
    /** 减小频道 */
    CHANNEL_DOWN,
    /** 方向键中 */
    PAD_CENTER,
    /** 方向键上 */
    PAD_UP,
    /** 方向键下 */
    PAD_DOWN,
    /** 方向键左键 */
    PAD_LEFT,
    /** 方向键右键 */
    PAD_RIGHT;
}
