/*
 * Declares the steps of composing a question: location control, attaching a tag or voice
 * recording, draft handling through getTemp, saveTmp and cleanTemp, and submission.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IQuestionPresenter {
    void initLocation();

    void startLocation();

    void stopLocation();

    void setTagData(String tag_id, String name, int x, int y);

    void setRecordData(int duration, String voicePath);

    void getTemp();

    void saveTmp();

    void cleanTemp();

    void submit();

    void submit1();

    void doClickTag();

    void doClickBack();

    void doClickVoice();
}
