/*
 * Data holder for a parsed OCR response: direction, log id, line count and each line's text.
 */
package com.talralix.vfrj.eut.bean;

import java.util.List;

public class BaiDuOcrResult {

    public int direction;
    public long log_id;
    public int words_result_num;
    public List<WordsResultBean> words_result;

    public static class WordsResultBean {

        public String words;
    }
}
