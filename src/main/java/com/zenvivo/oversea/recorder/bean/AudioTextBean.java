/*
 * Models a transcription result as a three-level tree. The outer object carries transcript-wide
 * text, status and settings plus a list of AsrResultBean sections. Each section holds a list of
 * Data sentences, and each sentence holds a list of TimeStampData entries with begin and end times
 * and per-unit attributes. Beyond plain accessors, only two methods do work: setAsrResultText
 * replaces one section's text by index, and getHighlightedText builds a Spannable copy of a
 * section's text with every case-insensitive, non-overlapping match of a search string colored
 * red.
 */
package com.zenvivo.oversea.recorder.bean;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.List;

import com.zenvivo.oversea.recorder.util.StringUtils;

public class AudioTextBean {
    private String abstracts;
    private String asrResult; //asr汇总
    private int keywordStatus; //关键词状态
    private String keywords;//关键词
    private String modelCode;//模型code
    private int modelType;//模型类型
    private int separation;//是否分离
    private int showTranslationText; //是否显示翻译文本
    private String spk;
    private int spkNumber;//说话人数量
    private String text;    //转写文本
    private String translateTypeId;
    private int translationStatus;//翻译状态
    /**
     * This is the list that setAsrResultText edits by index. It stays null until set, and the
     * getter returns the same list object, so changes made through it affect this bean.
     */
    private List<AsrResultBean> asrResultBean;  //文本带说话人
    /**
     * Held as a long, whereas AudioPlayInfoBean keeps its updateTime as an int.
     */
    private long updateTime;    //更新时间
    private int version;    //文本版本号
    private boolean canGenerateAbs;//是否可生成摘要

    public String getAbstracts() {
        return abstracts;
    }

    public String getAsrResult() {
        return asrResult;
    }

    public List<AsrResultBean> getAsrResultBean() {
        return asrResultBean;
    }

    public boolean isCanGenerateAbs() {
        return canGenerateAbs;
    }

    public int getKeywordStatus() {
        return keywordStatus;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getModelCode() {
        return modelCode;
    }

    public int getModelType() {
        return modelType;
    }

    public int getSeparation() {
        return separation;
    }

    public int getShowTranslationText() {
        return showTranslationText;
    }

    public String getSpk() {
        return spk;
    }

    public int getSpkNumber() {
        return spkNumber;
    }

    public String getText() {
        return text;
    }

    public String getTranslateTypeId() {
        return translateTypeId;
    }

    public int getTranslationStatus() {
        return translationStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public void setAsrResult(String asrResult) {
        this.asrResult = asrResult;
    }

    public void setAsrResultBean(List<AsrResultBean> asrResultBean) {
        this.asrResultBean = asrResultBean;
    }

    /**
     * 替换asrResult中的文本值
     * @param pos 索引
     * @param afterText 替换文本
     */
    public void setAsrResultText(int pos,String afterText){
        // Throws if asrResultBean is null or if pos is outside 0 to size minus one; nothing is
        // checked beforehand, so callers must pass an index from the current list.
        AsrResultBean mResultBean = asrResultBean.get(pos);
        // The section is changed in place, so any other reference to the same AsrResultBean sees
        // the new text at once. Its Data sentences and translateText are left as they were.
        mResultBean.setText(afterText);
        // Writes the same reference back into the slot, so the list must support set; an
        // unmodifiable list would throw here.
        asrResultBean.set(pos,mResultBean);
    }

    public void setCanGenerateAbs(boolean canGenerateAbs) {
        this.canGenerateAbs = canGenerateAbs;
    }

    public void setKeywordStatus(int keywordStatus) {
        this.keywordStatus = keywordStatus;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setSeparation(int separation) {
        this.separation = separation;
    }

    public void setShowTranslationText(int showTranslationText) {
        this.showTranslationText = showTranslationText;
    }

    public void setSpk(String spk) {
        this.spk = spk;
    }

    public void setSpkNumber(int spkNumber) {
        this.spkNumber = spkNumber;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslateTypeId(String translateTypeId) {
        this.translateTypeId = translateTypeId;
    }

    public void setTranslationStatus(int translationStatus) {
        this.translationStatus = translationStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    /**
     * One section of the transcript, with a time range, speaker name, text, optional translation
     * and the sentence list in data. getHighlightedText reads only text, not the sentences or the
     * translation.
     */
    public static class AsrResultBean {
        /**
         * Sentences of this section; sectionBgTime and sectionEdTime bound the section, but
         * nothing here checks that sentence times fall inside them.
         */
        private List<Data> data; //子句
        private int sectionBgTime; //段落开始时间
        private int sectionEdTime; //段落结束时间
        private long sectionUUID;
        private String spkName;
        private String text;
        private String translateText;

        public List<Data> getData() {
            return data;
        }

        /**
         * 文本高亮
         * @param search 搜索内容
         * @return spannable
         */
        public SpannableString getHighlightedText(String search) {
            // text must be non-null. The returned string keeps the original text; match indices
            // are found in the lower-cased text and applied to it.
            SpannableString spannableString = new SpannableString(text);

            // When StringUtils.isNotEmpty rejects search, no span is added and the text comes back
            // uncolored.
            if (StringUtils.isNotEmpty(search)) {
                // Case is ignored by lower-casing both sides. For text "Hello hello" and search
                // "HELLO", the matches start at 0 and 6, giving red spans 0-5 and 6-11.
                int startIndex = text.toLowerCase().indexOf(search.toLowerCase());
                // toLowerCase can change the length of some strings, so an index found in the
                // lower-cased text may run past the original; this bound ends the loop rather than
                // pass such a range to setSpan.
                while(startIndex != -1 && startIndex + search.length() <= spannableString.length()){
                    int endIndex = startIndex + search.length();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a match
                    // uncolored.
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED),startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Searching resumes at endIndex, so matches never overlap: in "aaaa" with
                    // search "aa" the spans are 0-2 and 2-4, and in "aaa" there is only 0-2.
                    startIndex = text.toLowerCase().indexOf(search.toLowerCase(),endIndex);
                }
            }
            return spannableString;
        }


        public int getSectionBgTime() {
            return sectionBgTime;
        }

        public int getSectionEdTime() {
            return sectionEdTime;
        }

        public long getSectionUUID() {
            return sectionUUID;
        }

        public String getSpkName() {
            return spkName;
        }

        public String getText() {
            return text;
        }

        public String getTranslateText() {
            return translateText;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        public void setSectionBgTime(int sectionBgTime) {
            this.sectionBgTime = sectionBgTime;
        }

        public void setSectionEdTime(int sectionEdTime) {
            this.sectionEdTime = sectionEdTime;
        }

        public void setSectionUUID(long sectionUUID) {
            this.sectionUUID = sectionUUID;
        }

        public void setSpkName(String spkName) {
            this.spkName = spkName;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }

    }

        /**
         * A sentence within a section, with its own time range, speaker and text; its data list
         * holds the TimeStampData entries. It is nested in AudioTextBean, not in AsrResultBean,
         * though AsrResultBean lists it.
         */
        public static class Data {
        private List<TimeStampData> data; //文本时间戳
        private int sentenceBgTime; //子句开始时间
        private int sentenceEdTime;//子句结束时间
        private long sentenceUUID; //子句UUID
        private String spkName; //说话人名称
        private String text; //子句文本

        public List<TimeStampData> getData() {
            return data;
        }

        public int getSentenceBgTime() {
            return sentenceBgTime;
        }

        public int getSentenceEdTime() {
            return sentenceEdTime;
        }

        public long getSentenceUUID() {
            return sentenceUUID;
        }

        public String getSpkName() {
            return spkName;
        }

        public String getText() {
            return text;
        }

        public void setData(List<TimeStampData> data) {
            this.data = data;
        }

        public void setSentenceBgTime(int sentenceBgTime) {
            this.sentenceBgTime = sentenceBgTime;
        }

        public void setSentenceEdTime(int sentenceEdTime) {
            this.sentenceEdTime = sentenceEdTime;
        }

        public void setSentenceUUID(long sentenceUUID) {
            this.sentenceUUID = sentenceUUID;
        }

        public void setSpkName(String spkName) {
            this.spkName = spkName;
        }

        public void setText(String text) {
            this.text = text;
        }
    }


    /**
     * A single timed unit inside a sentence, bounded by bg and ed. The remaining strings and modal
     * are stored and returned as set, with no parsing here.
     */
    public static class TimeStampData {
        private int bg; //开始时间
        private int ed;//结束时間
        private String emotion;
        private String gender;
        private String lang;
        private int modal;
        private String pinyin;
        private String sex;
        private String spk;
        private String text; //文本
        private String type;

        public int getBg() {
            return bg;
        }

        public int getEd() {
            return ed;
        }

        public String getEmotion() {
            return emotion;
        }

        public String getGender() {
            return gender;
        }

        public String getLang() {
            return lang;
        }

        public int getModal() {
            return modal;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getSex() {
            return sex;
        }

        public String getSpk() {
            return spk;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public void setEd(int ed) {
            this.ed = ed;
        }

        public void setEmotion(String emotion) {
            this.emotion = emotion;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setModal(int modal) {
            this.modal = modal;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSpk(String spk) {
            this.spk = spk;
        }

        public void setText(String text) {
            this.text = text;
        }


        public void setType(String type) {
            this.type = type;
        }

    }
}
