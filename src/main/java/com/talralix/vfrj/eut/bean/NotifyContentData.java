/*
 * A plain holder filled by whatever parses the list; all four strings are null until set.
 */
package com.talralix.vfrj.eut.bean;

/**
 * One local notification from the remote "notifyLocalJson" list: its title and text, the URL its
 * tap opens, and how BrowserUrlActivity opens it ("go": systemBrowser, alipay or weChat).
 */
public class NotifyContentData {
    public String title;
    public String content;
    public String url;
    public String go;
}
