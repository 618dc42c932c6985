package com.talralix.vfrj.eut.interfaces;

/**
 * Which field a search matches. ALL covers title, content and tag.
 */
public enum SearchType {
    TITLE, // 标题
    
    CONTENT, // 内容
    
    TAG, // 标签
    
    ALL // 全部
}
