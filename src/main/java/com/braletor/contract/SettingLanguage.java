package com.braletor.contract;

/**
 * 设置支持语言列表
 */
public enum SettingLanguage {
    /**
     * 简体中文
     */
    ZH_HANS,

    /**
     * 繁体中文
     */
    ZH_HANT,

    /**
     * 英语
     */
    EN,
}
